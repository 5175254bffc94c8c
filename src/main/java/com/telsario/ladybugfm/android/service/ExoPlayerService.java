/*
 * An Android background service that owns one static ExoPlayer-based DemoPlayer and plays whatever
 * program PlayerManager currently holds. Start intents carry a MUSIC_ACTION int that onStart
 * dispatches to play, stop, pause, seek, sleep timer, next or previous. Every switch of stream
 * goes through releasePlayer then preparePlayer, and each change is announced to the UI by
 * broadcast. A foreground notification with close, play/pause and next buttons sends its taps back
 * through notifyWidgetReceiver, and a phone-state receiver pauses during calls and resumes
 * afterwards. Listening progress is reported to a server by addRecard, and player state callbacks
 * drive the buffering and ready broadcasts and a three-strike idle retry.
 */
package com.telsario.ladybugfm.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.demo.player.DemoPlayer;
import com.google.android.exoplayer.demo.player.ExtractorRendererBuilder;
import com.google.android.exoplayer.demo.player.HlsRendererBuilder;
import com.google.android.exoplayer.metadata.GeobMetadata;
import com.google.android.exoplayer.metadata.PrivMetadata;
import com.google.android.exoplayer.metadata.TxxxMetadata;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.util.Util;
import com.telsario.ladybugfm.android.LadyBugFmApplication;
import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.activity.PlayActivity;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.dao.LastPlayingDao;
import com.telsario.ladybugfm.android.fragment.MineFragment;
import com.telsario.ladybugfm.android.http.dataInterface.DataListener;
import com.telsario.ladybugfm.android.http.request.NormalRequest;
import com.telsario.ladybugfm.android.http.request.ProgramDetailRequest;
import com.telsario.ladybugfm.android.utils.BroadcastComm;
import com.telsario.ladybugfm.android.utils.DateFormatTool;
import com.telsario.ladybugfm.android.utils.PlayerManager;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.TelephoneUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestParams;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;
import java.util.Map;

public class ExoPlayerService extends Service implements View.OnClickListener,
		DemoPlayer.Listener, DemoPlayer.CaptionListener, DemoPlayer.Id3MetadataListener,
		AudioCapabilitiesReceiver.Listener {
	/******************* 常量 ************************/
	public static final int TYPE_HLS = 2;
	/**
	 * Values of contentType read by getRendererBuilder; every assignment in this class sets
	 * TYPE_HLS, and any value other than these two makes getRendererBuilder throw.
	 */
	public static final int TYPE_OTHER = 3;
	public static final String LAST_FM_ID = "last_fm_id";
	public static final String LAST_DAILY_FM_ID = "last_daily_fm_id";
	public static final String LAST_PROGEM_ID = "last_program_id";
	public static final String LAST_NAME = "last_name";
	public static final String LAST_COVER = "last_cover";
	public static final String IS_LIVE = "last_is_live";
	public static final String LAST_RADIO = "last_radio";
	/**
	 * Actions sent by the notification buttons and handled only by notifyWidgetReceiver, separate
	 * from the status actions below that this service broadcasts outward.
	 */
	public static final String NOTIFY_PLAY_PAUSE_ACTION = "com.notify.playmusic";
	public static final String NOTIFY_NEXT_ONE_ACTION = "com.notify.nextone";
	private static final String CANCEL_NOTIFY = "com.player.cancel.notify";
	/**
	 * Status actions broadcast through sendPlayerBroadCast so UI components can follow the player.
	 */
	public static final String PLAY_ACTION = "com.player.play";
	public static final String PAUSE_ACTION = "com.player.pause";
	public static final String STOP_ACTION = "com.player.stop";
	public static final String NEXT_ONE_ACTION = "com.player.nextone";
	public static final String READY_PLAY_ACTION = "com.player.ready";
	public static final String PREVIOUS_ACTION = "com.player.previous";
	public static final String BUFFER_ACTION = "com.player.buffer";
	public static final String PLAY_SEEK_TO_ACTION = "com.player.seekto";
	public static final String IDEL_ACTION = "com.player.idel";
	
	public static final String LAST_ONE_ACTION = "com.player.lastone";
	
	/**
	 * Int extra key read in onStart; a missing extra yields -1, which matches no case, so only the
	 * notification is refreshed.
	 */
	public static final String MUSIC_ACTION = "music_action";
	public static final int MUSIC_PLAYING = 1;
	public static final int MUSIC_STOP = 2; 
	public static final int MUSIC_PUSE = 3; 
	public static final int MUSIC_SEEK_TO = 4;
	/**
	 * Long extra for MUSIC_SEEK_TO, passed unchanged to player.seekTo; defaults to 0 when absent.
	 */
	public static final String PROGRESS = "music_progress";
	public static final String POSITION = "music_position";
	public static final int MUSIC_CLOCK = 5;
	/**
	 * Long extra for MUSIC_CLOCK giving the sleep-timer delay for postDelayed; 0 cancels a pending
	 * timer instead.
	 */
	public static final String CLOCK = "music_clock";
	public static final int MUSIC_NEXT_ONE = 6;
	public static final int MUSIC_LAST_ONE = 7;
	public static final String MUSIC_PLAY_STATUS = "play_status";

	/******************* 变量 ************************/
	private final String TAG = "PlayerService2";
	/**
	 * Read only when preparePlayer builds a new player, so they must be set before the
	 * releasePlayer/preparePlayer pair that switches streams.
	 */
	private int contentType;
	private Uri contentUri;
	/**
	 * Set when a new player is built so that prepare runs exactly once per player instance.
	 */
	private boolean playerNeedsPrepare;
	/**
	 * Installed as the process-wide default CookieHandler in onCreate, so java.net URL connections
	 * in this process share its cookies.
	 */
	private static final CookieManager defaultCookieManager;
	public static NotificationManager nm;
	public static Notification notification;
	/**
	 * Kept across updates so updateNotification can reuse its RemoteViews rather than inflating
	 * the layout again.
	 */
	private Notification status;
	/**
	 * URL of the stream now loaded; onStart compares a requested URL against it to decide whether
	 * to keep the current player.
	 */
	private String playingUrl = null;
	private FmProgram currentProgram;
	private String lastProgramId = "";
	/**
	 * Becomes true only after three consecutive idle states; it selects the stop icon in the
	 * notification and forces a rebuild when the same URL is requested again.
	 */
	public static boolean isIdle = false;
	private NormalRequest programRequest;
	
	static {
		// Static, so all instances of the service share one cookie manager.
		defaultCookieManager = new CookieManager();
		defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
	}
	private AudioCapabilitiesReceiver audioCapabilitiesReceiver;

	public ExoPlayerService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Below API 16 the service stops before any receiver is registered; onDestroy relies on
		// audioCapabilitiesReceiver being null to skip unregistering.
		if(TelephoneUtil.getApiLevel() < 16){
			stopSelf();
			return;
		}
		// Calls back onAudioCapabilitiesChanged, which rebuilds a live player.
		audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(this, this);
		
		audioCapabilitiesReceiver.register();
		CookieHandler currentHandler = CookieHandler.getDefault();
		// Replaced only when another handler is installed, so repeated onCreate calls keep the
		// same manager.
		if (currentHandler != defaultCookieManager) {
			CookieHandler.setDefault(defaultCookieManager);
		}
		// Default content until a start intent supplies a program URL; every path that prepares a
		// player sets both fields first.
		contentType = TYPE_HLS;
		contentUri = Uri
				.parse("http://hls.qd.qingting.fm/live/23801.m3u8?bitrate=64&deviceid=YOUR_DEVICE_ID");

		final IntentFilter intent_filter = new IntentFilter();
		intent_filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		// Delivers phone state changes to PhoneListener for the call pause and resume logic.
		registerReceiver(PhoneListener, intent_filter);
		intent_filter.setPriority(Integer.MAX_VALUE);
		
		IntentFilter intent_filter2 = new IntentFilter();
		intent_filter2.addAction(NOTIFY_PLAY_PAUSE_ACTION);
		intent_filter2.addAction(NOTIFY_NEXT_ONE_ACTION);
		intent_filter2.addAction(CANCEL_NOTIFY);
		// com.player.startapp matches neither branch in onReceive, so it only refreshes the
		// notification.
		intent_filter2.addAction("com.player.startapp");
		registerReceiver(notifyWidgetReceiver, intent_filter2);
	}
	/**
	 * CANCEL_NOTIFY saves the playing program with its progress, pauses, exits the app and reports
	 * the record; addRecard(true) stops the service, but only when that request succeeds. Every
	 * other action toggles playback or advances and then redraws the notification.
	 */
	protected BroadcastReceiver notifyWidgetReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (intent.getAction().equals(CANCEL_NOTIFY)) {
				if(status != null){
					stopForeground(true);
				}
				if(PlayerManager.getInstance().getPlayingProgram() != null){
					FmProgram fm = PlayerManager.getInstance().getPlayingProgram();
					fm.progress = (int) PlayerManager.getInstance().getCurrentPosition();
					if("current".equals(fm.daily_type)){
						// For a live program the saved progress is the time elapsed since its
						// start, e.g. a 10:00 start read at 10:05 gives 300000 ms.
						long progress = DateFormatTool.getNowTime() - DateFormatTool.getTimeMillis(fm.begintime);
						fm.progress = (int)progress;
					}
					LastPlayingDao.getInstance().insertOrUpdateLastPlaying(fm);
				}
				pause();
				LadyBugFmApplication.getInstance().exit();
				// 写播放记录
				addRecard(true);
			} else {
				if (NOTIFY_PLAY_PAUSE_ACTION.equals(intent.getAction())) {
					if (player != null) {
						if (player.getPlayerControl().isPlaying()) {
							pause();
						} else {
							play();
						}
					}
				} else if (intent.getAction().equals(NOTIFY_NEXT_ONE_ACTION)) {
					nextOne();
				}
				updateNotification();
			}
		}
	};

	class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);

		}
	}

	/**
	 * Returns early until a program and player exist. The play icon has three states: playing,
	 * idle (after three failed starts) and paused. startForeground with the same id 1 on each call
	 * replaces the shown notification instead of adding another.
	 */
	private void updateNotification() {
		if (currentProgram == null || player == null) {
			return;
		}
		RemoteViews views;
		if(status != null && status.contentView != null){
			views = status.contentView;
		}else{
			status = new Notification();
			views = new RemoteViews(this.getPackageName(), R.layout.play_notify);
		}
		views.setImageViewResource(R.id.icon, R.drawable.ic_launcher);

		views.setTextViewText(R.id.tvTitle, currentProgram.title);

		views.setTextViewText(R.id.tvSinger, currentProgram.radio_title);
		
		int status_icon = R.drawable.ic_launcher;
		if (player.getPlayerControl().isPlaying()) {
			views.setImageViewResource(R.id.ivPlay, R.drawable.icon_playing_red);
		} else {
			if (isIdle) {
				views.setImageViewResource(R.id.ivPlay, R.drawable.notify_stop_bg);
			} else {
				views.setImageViewResource(R.id.ivPlay, R.drawable.icon_play_big);
			}
		}
		
		// Live programs get a greyed next icon; the click is still wired below, so nextOne runs
		// anyway.
		if("current".equals(currentProgram.daily_type)){
			views.setImageViewResource(R.id.ivNext, R.drawable.play_next_false);
		}else{
			views.setImageViewResource(R.id.ivNext, R.drawable.notify_program_next_bg);
		}
		views.setOnClickPendingIntent(R.id.ivClose, cancel_PendingIntent());
		views.setOnClickPendingIntent(R.id.ivPlay, pause_PendingIntent());
		views.setOnClickPendingIntent(R.id.ivNext, next_PendingIntent());

		status.contentView = views;
		// Ongoing flag keeps the notification from being swiped away while the service runs.
		status.flags |= Notification.FLAG_ONGOING_EVENT;
		status.icon = status_icon;
		Intent openIntent = new Intent(getApplicationContext(),
				PlayActivity.class);
		status.contentIntent = PendingIntent.getActivity(ExoPlayerService.this, 0,
				openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		startForeground(1, status);
	}

	/**
	 * All three PendingIntents use request code 0, but their distinct actions keep them from
	 * replacing one another.
	 */
	private PendingIntent cancel_PendingIntent() {
		Intent intent = new Intent(CANCEL_NOTIFY);
		PendingIntent pendIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		return pendIntent;
	}

	private PendingIntent pause_PendingIntent() {
		Intent intent = new Intent(NOTIFY_PLAY_PAUSE_ACTION);
		PendingIntent pendIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		return pendIntent;
	}

	private PendingIntent next_PendingIntent() {
		Intent intent = new Intent(NOTIFY_NEXT_ONE_ACTION);
		PendingIntent pendIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		return pendIntent;
	}
	
	/**
	 * 向UI发送播放状态广播
	 */
	private void sendPlayerBroadCast(String action) {
		Intent intent = new Intent(action);
		sendBroadcast(intent);
	}

	/**
	 * Static and shared; null whenever releasePlayer has run, so every use checks for null.
	 */
	public static DemoPlayer player;
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		FmProgram newProgram = null;
		if (intent != null) {
			// 获取播放地址
			newProgram = PlayerManager.getInstance().getPlayingProgram();
			if(newProgram == null){
				return;
			}
			int pageMode = intent.getIntExtra(MUSIC_ACTION, -1);

			// 控制操作
			switch (pageMode) {
			case MUSIC_PLAYING: {
				String newUrl = newProgram.linkurl;
				// Live programs ('current' daily_type) play daily_linkurl; others play linkurl.
				if("current".equals(newProgram.daily_type)){
					newUrl = newProgram.daily_linkurl;
				}
				
				// The same URL as the loaded one keeps the existing player where possible instead
				// of reloading the stream.
				if(currentProgram != null && newUrl != null && newUrl.equals(playingUrl)){
					currentProgram = newProgram;
					playingUrl = newUrl;
					contentType = TYPE_HLS;
					contentUri = Uri.parse(playingUrl);
					// After the three-strike idle stop the player is merely paused, so it is
					// rebuilt from scratch.
					if(isIdle){
						Log.i(TAG, "isIdle 状态重新播放 MUSIC_PLAYING 相同:" + playingUrl);
						releasePlayer();
						preparePlayer(true);
						sendPlayerBroadCast(PLAY_ACTION);
						break;
					}
					if("current".equals(newProgram.daily_type)){
						Log.i(TAG, "直播状态MUSIC_PLAYING相同:" + playingUrl);
						// A paused live stream is rebuilt rather than resumed; a MUSIC_PUSE on a
						// live program has already released the player anyway.
						if(player != null && player.getPlayerControl().isPlaying()){
							sendPlayerBroadCast(PLAY_ACTION);
						}else{
							releasePlayer();
							preparePlayer(true);
						}
					}else{
						//普通下一首 非网络返回数据
						if(player != null && !player.getPlayerControl().isPlaying()){
							player.getPlayerControl().start();
						}
						sendPlayerBroadCast(PLAY_ACTION);
					}
					break;
				}
				// Reports progress for the outgoing program before currentProgram changes, since
				// addRecard reads currentProgram and the player.
				addRecard(false);
				currentProgram = newProgram;
				playingUrl = newUrl;
				// Returns before releasePlayer, so any earlier player is left as is and the
				// notification is not redrawn.
				if (StringUtil.isBlank(playingUrl)) {
					BroadcastComm.sendBroadCast(ExoPlayerService.this, IDEL_ACTION);
					return;
				}
				contentType = TYPE_HLS;
				contentUri = Uri.parse(playingUrl);

				Log.i(TAG, "MUSIC_PLAYING新地址:" + playingUrl);
				releasePlayer();
				preparePlayer(true);
				
				// Resumes a saved position for non-live programs, e.g. progress 90000 starts 1:30
				// into the recording.
				if(!"current".equals(newProgram.daily_type) && newProgram.progress > 0){
					player.seekTo(newProgram.progress);
				}
				sendPlayerBroadCast(PLAY_ACTION);

			}
				break;
			case MUSIC_STOP: {
				// Reports progress before stop releases the player, because addRecard does nothing
				// once player is null.
				addRecard(false);
				stop();
				stopSelf();
			}
				break;
			case MUSIC_PUSE:{
				pause();
				// Live pause also releases the player, so the next play of the same URL takes the
				// rebuild path.
				if("current".equals(newProgram.daily_type)){
					releasePlayer();
				}
			}
				break;
			case MUSIC_SEEK_TO: {
				long progress = intent.getLongExtra(PROGRESS, 0);
				seekTo(progress);
			}
				break;
			case MUSIC_CLOCK: {
				long clock = intent.getLongExtra(CLOCK, 0);
				// A zero delay cancels the sleep timer; any other value schedules
				// clockStopPlayerRun to pause after that many milliseconds.
				if(clock == 0){
					mHandler.removeCallbacks(clockStopPlayerRun);
					break;
				}
				mHandler.postDelayed(clockStopPlayerRun, clock);
			}
				break;
			case MUSIC_NEXT_ONE:{
				nextOne();
			}break;
			case MUSIC_LAST_ONE:{
				lastOne();
			}break;
			}
			updateNotification();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// onCreate 中低版本直接停止时未注册
		if (audioCapabilitiesReceiver != null) {
			audioCapabilitiesReceiver.unregister();
			unregisterReceiver(notifyWidgetReceiver);
			unregisterReceiver(PhoneListener);
		}

		if (programRequest != null) {
			programRequest.onCancel();
		}
		

		// Cancels a pending sleep timer so it cannot fire after the service is gone.
		mHandler.removeCallbacks(clockStopPlayerRun);
		releasePlayer();
	}

	// Internal methods
	private DemoPlayer.RendererBuilder getRendererBuilder() {
		// Builds the renderer for the current contentType and contentUri; it is called only when
		// preparePlayer creates a new player.
		String userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
		switch (contentType) {
		case TYPE_HLS:
			return new HlsRendererBuilder(this, userAgent, contentUri.toString());
		case TYPE_OTHER:
			return new ExtractorRendererBuilder(this, userAgent, contentUri);
		default:
			throw new IllegalStateException("Unsupported type: " + contentType);
		}
	}

	private void play() {
		// Starts only a paused player; a null player still gets the PLAY_ACTION broadcast.
		if (player != null && !player.getPlayerControl().isPlaying()) {
			player.getPlayerControl().start();
		}
		sendPlayerBroadCast(PLAY_ACTION);
		PlayerManager.getInstance().isLoadFmData(true);
	}

	private void pause() {
		if (player != null) {
			player.getPlayerControl().pause();
		}
		sendPlayerBroadCast(PAUSE_ACTION);
		PlayerManager.getInstance().isLoadFmData(false);
	}

	private void stop() {
		if (player != null) {
			// Pauses, then releases, leaving player null for later calls.
			player.getPlayerControl().pause();
			releasePlayer();
		}
		sendPlayerBroadCast(STOP_ACTION);
		
	}

	/**
	 * Creates a player only when none exists, so callers release first to pick up a new
	 * contentUri. Clears isIdle and reports the listening record on each call.
	 */
	private void preparePlayer(boolean playWhenReady) {
		isIdle = false;
		if (player == null) {
			player = new DemoPlayer(getRendererBuilder());
			player.addListener(this);
			player.setCaptionListener(this);
			player.setMetadataListener(this);
			playerNeedsPrepare = true;
		}
		if (playerNeedsPrepare) {
			player.prepare();
			playerNeedsPrepare = false;
		}
		player.setPlayWhenReady(playWhenReady);
		addRecard(false);
	}

	private void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/**
	 * Advances only when the next index exists, e.g. five entries at position 3 go to 4 while
	 * position 4 does nothing. A next program that has not started yet pauses instead. A live one
	 * without daily_linkurl is fetched asynchronously and played from getProgramDetail.
	 */
	private void nextOne() {
		addRecard(false);
		
		if(PlayerManager.getInstance().getPlaylist() != null){
			int position = PlayerManager.getInstance().getPlayingPosition();
			if (PlayerManager.getInstance().getPlaylist().size() - 1 > position) {
				position += 1;
				FmProgram program = PlayerManager.getInstance().getPlaylist().get(position);
				if(program != null){
					if (DateFormatTool.getTimeMillis(program.begintime) > DateFormatTool
							.getNowTime()) {
						pause();
					} else {
						if(DateFormatTool.isLive(program.begintime, program.endtime)){
							if(StringUtil.isBlank(program.daily_linkurl)){
								getProgramDetail(program);
								return;
							}else{
								// Marking it 'current' makes the URL choice below take
								// daily_linkurl.
								program.daily_type = "current";
							}
						}
						PlayerManager.getInstance().setPlayingPosition(position);
						if("current".equals(program.daily_type)){
							playingUrl = program.daily_linkurl;
						}else{
							playingUrl = program.linkurl;
						}
						
						currentProgram = program;
						contentType = TYPE_HLS;
						contentUri = Uri.parse(playingUrl);

						Log.i(TAG, "下一首"+playingUrl);
						releasePlayer();
						preparePlayer(true);
						sendPlayerBroadCast(NEXT_ONE_ACTION);
					}
				}
			}
		}
		
	}
	/**
	 * Fetches details for the next playlist entry. nextPosition is captured when the request is
	 * built, and a successful non-null result becomes the playing program at that index. A failure
	 * only broadcasts IDEL_ACTION, leaving the old program playing.
	 */
	private void getProgramDetail(final FmProgram program){
		ProgramDetailRequest mProgramRequest = new ProgramDetailRequest();
		final int nextPosition = PlayerManager.getInstance().getPlayingPosition() + 1;
		RequestParams pram = new RequestParams();
		// Falls back to program_daily_id when id is blank.
		pram.add("RadioProgramDailyId", StringUtil.isNotBlank(program.id) ? program.id : program.program_daily_id);
		pram.add("RadioDailyId", program.radio_daily_id);
		pram.add("Date", program.program_date);
		pram.add("time", program.begintime);
		pram.add("ProgramId", program.program_id);
		pram.add("RadioId", program.radio_id);
		pram.add("UN",XorValue.getUsernameEncode(UserLoginManager.getInstance().getUser().username));
		mProgramRequest.setDataListener(new DataListener() {

			@Override
			public void onSuccess(int status, String msg, Object t) {
				
				if (t != null) {
					FmProgram program = (FmProgram) t;
					PlayerManager.getInstance().setPlayingPosition(nextPosition);
					PlayerManager.getInstance().setPlayingProgram(program);
					currentProgram = program;
					contentType = TYPE_HLS;
					if("current".equals(program.daily_type)){
						playingUrl = program.daily_linkurl;
					}else{
						playingUrl = program.linkurl;
					}
					contentUri = Uri.parse(playingUrl);
					
					PlayerManager.getInstance().setPlayingProgram(program);

					Log.i(TAG, "下一首获取信息后:"+playingUrl);
					releasePlayer();
					preparePlayer(true);
					sendPlayerBroadCast(NEXT_ONE_ACTION);
				}
			}

			@Override
			public void onFailure(int status, String error) {
				sendPlayerBroadCast(IDEL_ACTION);
			}
		});
		mProgramRequest.post("http://api.example/Product/Program/Detail.aspx", pram);
	
	}
	
	/**
	 * Steps back only when position is above 0. It pauses when that program starts in the future
	 * and otherwise plays its linkurl, even for live programs.
	 */
	private void lastOne() {
		addRecard(false);
		if(PlayerManager.getInstance().getPlaylist() != null){
			int position = PlayerManager.getInstance().getPlayingPosition();
			if (position > 0) {
				position -= 1;
				FmProgram program = PlayerManager.getInstance().getPlaylist().get(position);
				if (DateFormatTool.getTimeMillis(program.begintime) > System
						.currentTimeMillis()) {
					pause();
				} else {
					playingUrl = program.linkurl;
					currentProgram = program;
					contentType = TYPE_HLS;
					contentUri = Uri.parse(playingUrl);
					Log.i(TAG, "上一首:" + program.linkurl);
					
					PlayerManager.getInstance().setPlayingPosition(position);
					releasePlayer();
					preparePlayer(true);
					sendPlayerBroadCast(LAST_ONE_ACTION);
				}
			}
		}
	}

	/**
	 * Counts consecutive STATE_IDLE callbacks; reset to 0 on the third and on STATE_READY.
	 */
	private int idelTimes = 0;
	/**
	 * 上报收听记录
	 */
	private void addRecard(final boolean isStopSeft) {
		if (player != null && currentProgram != null) {
			programRequest = new NormalRequest();
			RequestParams pram = new RequestParams();
			pram.add("RadioProgramDailyId", currentProgram.id);
			pram.add("UN",XorValue.getUsernameEncode(UserLoginManager.getInstance().getUser().username));
			if("current".equals(currentProgram.daily_type)){
				long progress = DateFormatTool.getNowTime() - DateFormatTool.getTimeMillis(currentProgram.begintime);
				pram.add("ListenProgress", progress + "");
			}else{
				pram.add("ListenProgress", player.getCurrentPosition() + "");
			}
			
			programRequest.setDataListener(new DataListener() {

				@Override
				public void onSuccess(int status, String msg, Object t) {
					if(isStopSeft){
						stopSelf();
					}else{
						sendPlayerBroadCast(MineFragment.LISTENRECORD_CHANGE_ACTION);
					}
				}

				@Override
				public void onFailure(int status, String error) {
				}
			});
			programRequest.get("http://api.example/User/ListenRecord/Add.aspx", pram);

		}
	}
	private Handler mHandler = new Handler();
	private void seekTo(long currentPosition) {
		
		// Seeking is ignored for programs flagged isLive.
		if(player != null && !currentProgram.isLive){
			player.seekTo(currentPosition);
		}
	}
	/**
	 * Ringing records whether music was playing; off-hook ORs into that flag, so a call answered
	 * after ringing keeps the earlier true. Idle resumes only when the flag is set, e.g. playing,
	 * then ringing (true), then off-hook (still true), then idle calls play().
	 */
	protected BroadcastReceiver PhoneListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("android.intent.action.PHONE_STATE")) {
				// 获取电话服务
				TelephonyManager mTelephonyMgr = (TelephonyManager) context
						.getSystemService(Service.TELEPHONY_SERVICE);
				// 具体的状态
				switch (mTelephonyMgr.getCallState()) {
				case TelephonyManager.CALL_STATE_IDLE:
					Log.d(TAG, "CALL_STATE_IDLE");
					if (isPhoneIdlePlaying) {
						isPhoneIdlePlaying = false;
						play();
					}

					break;
				case TelephonyManager.CALL_STATE_RINGING:
					Log.d(TAG, "CALL_STATE_RINGING");
					if (player != null) {
						isPhoneIdlePlaying = player.getPlayerControl()
								.isPlaying();
					}
					pause();

					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					Log.d(TAG, "CALL_STATE_OFFHOOK");
					if (player != null) {
						isPhoneIdlePlaying = isPhoneIdlePlaying || player.getPlayerControl()
								.isPlaying();
					}
					pause();
					break;

				default:
					break;
				}
			}
		}
	};
	private boolean isPhoneIdlePlaying = false;

	/**
	 * Rebuilds the player so new audio capabilities take effect, carrying over playWhenReady and
	 * the backgrounded flag.
	 */
	@Override
	public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
		if (player != null) {
			boolean backgrounded = player.getBackgrounded();
			boolean playWhenReady = player.getPlayWhenReady();
			releasePlayer();
			preparePlayer(playWhenReady);
			player.setBackgrounded(backgrounded);
		}
	}

	@Override
	public void onId3Metadata(Map<String, Object> metadata) {
		// Only logs each ID3 frame, with fields depending on its type; playback is unaffected.
		for (Map.Entry<String, Object> entry : metadata.entrySet()) {
			if (TxxxMetadata.TYPE.equals(entry.getKey())) {
				TxxxMetadata txxxMetadata = (TxxxMetadata) entry.getValue();
				Log.i(TAG, String.format("ID3 TimedMetadata %s: description=%s, value=%s",
						TxxxMetadata.TYPE, txxxMetadata.description,
						txxxMetadata.value));
			} else if (PrivMetadata.TYPE.equals(entry.getKey())) {
				PrivMetadata privMetadata = (PrivMetadata) entry.getValue();
				Log.i(TAG, String.format("ID3 TimedMetadata %s: owner=%s",
						PrivMetadata.TYPE, privMetadata.owner));
			} else if (GeobMetadata.TYPE.equals(entry.getKey())) {
				GeobMetadata geobMetadata = (GeobMetadata) entry.getValue();
				Log.i(TAG, String
						.format("ID3 TimedMetadata %s: mimeType=%s, filename=%s, description=%s",
								GeobMetadata.TYPE, geobMetadata.mimeType,
								geobMetadata.filename, geobMetadata.description));
			} else {
				Log.i(TAG, String.format("ID3 TimedMetadata %s", entry.getKey()));
			}
		}
	}

	@Override
	public void onCues(List<Cue> cues) {

	}

	@Override
	public void onError(Exception e) {

	}

	@Override
	public void onStateChanged(boolean playWhenReady, int playbackState) {
		// Cleared on every state change; only the third consecutive idle sets it again below.
		isIdle = false;
		if (playbackState == ExoPlayer.STATE_ENDED) {
			Log.i(TAG, "STATE_ENDED");
			// At the end of a stream, progress is reported and playback paused; nothing advances
			// to the next program.
			addRecard(false);
			pause();
		} else {
			String text = "playWhenReady=" + playWhenReady
					+ ", playbackState=";
			switch (playbackState) {
			case ExoPlayer.STATE_BUFFERING:
				text += "buffering";
				if (playWhenReady) {
					sendPlayerBroadCast(BUFFER_ACTION);
				}
				break;
			case ExoPlayer.STATE_IDLE:
				text += "idle";
				
				// 连续三次空闲则停止重试
				idelTimes +=1;
				if(idelTimes == 3){
					idelTimes = 0;
					isIdle = true;
					if (player != null) {
						player.getPlayerControl().pause();
					}
					sendPlayerBroadCast(IDEL_ACTION);
					updateNotification();
				}else{
					releasePlayer();
					preparePlayer(true);
				}
				
				break;
			case ExoPlayer.STATE_PREPARING:
				text += "preparing";
				if (playWhenReady) {
					sendPlayerBroadCast(BUFFER_ACTION);
				}
				break;
			case ExoPlayer.STATE_READY:
				text += "ready";
				// Reaching ready proves the stream works, so the idle retry count starts over.
				idelTimes = 0;
				if (playWhenReady) {
					sendPlayerBroadCast(READY_PLAY_ACTION);
					System.out.println("起始时间:"+currentProgram.begintime + " -- " + currentProgram.endtime);
					System.out.println("音乐长度:"+player.getDuration());
				}
				break;
			case ExoPlayer.STATE_ENDED:
				text += "ended";

				break;
			default:
				text += "unknown";
				break;
			}
			Log.i("PlayerService2", text);
		}
	}

	@Override
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

	}

	@Override
	public void onClick(View v) {

	}
	
	/**
	 * Sleep-timer task posted by MUSIC_CLOCK; it pauses only while a player exists.
	 */
	private Runnable clockStopPlayerRun = new Runnable() {
		
		@Override
		public void run() {
			if(player != null){
				pause();
			}
		}
	};
}
