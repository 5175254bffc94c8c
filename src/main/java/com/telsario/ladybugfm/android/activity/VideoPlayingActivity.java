/*
 * Plays a program's HLS live video stream through the ExoPlayer demo player, alongside program
 * details, a scrolling comment window, an emoticon picker, a gift dialog and red-packet banners.
 * Start-up reads a program from the intent. Without a stream link it first fetches the program
 * detail. Both paths then parse the stream Uri, post message 0 to mHandler after 200 ms, and load
 * comments and announcers. mHandler decides whether to warn about mobile data before preparePlayer
 * builds the player. onPause releases the player and onResume posts the message again, so a fresh
 * player is built. Comment refreshes loop through commentRun, the comment window's finish callback
 * and a 10-second delay.
 */
package com.telsario.ladybugfm.android.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.accessibility.CaptioningManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.demo.player.DemoPlayer;
import com.google.android.exoplayer.demo.player.HlsRendererBuilder;
import com.google.android.exoplayer.metadata.GeobMetadata;
import com.google.android.exoplayer.metadata.PrivMetadata;
import com.google.android.exoplayer.metadata.TxxxMetadata;
import com.google.android.exoplayer.text.CaptionStyleCompat;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.util.Util;
import com.telsario.ladybugfm.android.LadyBugFmApplication;
import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.adapter.FaceAdapter;
import com.telsario.ladybugfm.android.adapter.MyPagerAdapter;
import com.telsario.ladybugfm.android.bean.AnnouncerInfo;
import com.telsario.ladybugfm.android.bean.Comment;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.bean.RedPacketInfo;
import com.telsario.ladybugfm.android.dialog.NoNetDialog;
import com.telsario.ladybugfm.android.dialog.NodataDialog;
import com.telsario.ladybugfm.android.dialog.SharegiftDialog;
import com.telsario.ladybugfm.android.dialog.WarningDialog;
import com.telsario.ladybugfm.android.http.dataInterface.DataListener;
import com.telsario.ladybugfm.android.http.request.AnchorRequest;
import com.telsario.ladybugfm.android.http.request.CommentlistRequest;
import com.telsario.ladybugfm.android.http.request.NormalRequest;
import com.telsario.ladybugfm.android.http.request.ProgramDetailRequest;
import com.telsario.ladybugfm.android.utils.DateFormatTool;
import com.telsario.ladybugfm.android.utils.EventLogger;
import com.telsario.ladybugfm.android.utils.FaceImage;
import com.telsario.ladybugfm.android.widget.MyGridview;
import com.telsario.ladybugfm.android.widget.MyViewPage;
import com.telsario.ladybugfm.android.window.ProgramCommentWindow;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestParams;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Implements the surface, click, player, caption, metadata, audio-capability and comment-finish
 * callbacks itself, so all of those events arrive on this one instance.
 */
public class VideoPlayingActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener, DemoPlayer.Listener, DemoPlayer.CaptionListener, DemoPlayer.Id3MetadataListener,
		AudioCapabilitiesReceiver.Listener, ProgramCommentWindow.CommentFinishListner {
	private static final String TAG = "VideoPlayingActivity";
	/**
	 * Created with each new player and registered for its state, info and internal-error events.
	 */
	EventLogger eventLogger;
	private MediaController mediaController;
	private SurfaceView surfaceView;
	private TextView tvFmTitle, tvTag;
	AspectRatioFrameLayout videoFrame;
	private FmProgram mProgram;
	private DemoPlayer player;
	/**
	 * True only between creating a player and its first prepare call, so each player instance is
	 * prepared once.
	 */
	private boolean playerNeedsPrepare;
	/**
	 * Stream address. It stays null until a program with a live link is known, and onResume checks
	 * it before posting a start message.
	 */
	private Uri contentUri;
	private ProgressBar pbPlay;
	private AudioCapabilitiesReceiver audioCapabilitiesReceiver;
	private EditText editComment;
	private View detailView;
	private RadioGroup rgTab;
	private MyViewPage groupViewPager;
	/**
	 * X offset of the tab indicator, either 0 (detail tab) or srcWidth / 2 (comment tab). It is
	 * the animation start and lets a move to the current spot be skipped.
	 */
	private int lastX = 0;
	private ImageView ivMoving, tvOpenComment;
	private ProgramCommentWindow commentWindow;
	/**
	 * Last comment list from the server. Null means none loaded yet, which the open-comment toggle
	 * treats as a reason to fetch at once.
	 */
	private List<Comment> commentList;
	/**
	 * Built lazily on the first gift click and discarded by setIninData, so a new program gets a
	 * fresh dialog.
	 */
	private SharegiftDialog giftDialog;
	private List<AnnouncerInfo> listanchor;
	/**
	 * Installed process-wide as the default CookieHandler; created once in the static block and
	 * accepts cookies only from the original server.
	 */
	private static final CookieManager defaultCookieManager;
	private Context mContext;
	/**
	 * True from onCreate until onDestroy; gates dialogs that callbacks could otherwise show after
	 * the activity is gone.
	 */
	private boolean isAcivityShow;
	private NoNetDialog noNetDialog;
	private Drawable ownerDrawable, presenteDrable, userDrable;
	private MyViewPage faceViewPage;
	private List<View> faceviewList;
	private LinearLayout llFacePage;
	/**
	 * Dot currently lit in the emoticon page indicator; swapped on each page change.
	 */
	private ImageView lastPage;
	private ImageView ivFace;
	private RelativeLayout faceView;
	/**
	 * Display size in pixels, captured in onCreate and used for the tab indicator width and to
	 * size the video frame.
	 */
	private int srcWidth;
	private int srcHeight;

	static {
		defaultCookieManager = new CookieManager();
		defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
	}

	/**
	 * Refreshes the comment list. It is posted with delays from the comment toggle and
	 * commentAnimfinish; with no program it just cancels any pending copy of itself.
	 */
	private Runnable commentRun = new Runnable() {

		@Override
		public void run() {
			if (mProgram == null) {
				mHandler.removeCallbacks(this);
			} else {
				getCommentList();
			}
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.vedio_player_layout2, false);
		srcWidth = getWindowManager().getDefaultDisplay().getWidth();
		srcHeight = getWindowManager().getDefaultDisplay().getHeight();
		mContext = this;
		isAcivityShow = true;
		ownerDrawable = getResources().getDrawable(R.drawable.icon_owner);
		presenteDrable = getResources().getDrawable(R.drawable.icon_presente);
		userDrable = getResources().getDrawable(R.drawable.icon_user);
		// Routes red-packet show and hide events to this screen's banner views.
		setListener(new MyGrabRedpackerListener());
		initView();
		initFaceView();
		mediaController = new MediaController(this);
		// Installs the shared cookie manager only when another handler is the current default, so
		// repeated launches reuse the same instance.
		CookieHandler currentHandler = CookieHandler.getDefault();
		if (currentHandler != defaultCookieManager) {
			CookieHandler.setDefault(defaultCookieManager);
		}
		// Registered here and unregistered in onDestroy; its callback rebuilds the player when the
		// device's audio capabilities change.
		audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(this, this);
		audioCapabilitiesReceiver.register();
		mProgram = (FmProgram) getIntent().getSerializableExtra("program");
		// Without a program nothing can load, so a toast is shown and the activity finishes.
		if (mProgram == null) {
			ToolUtil.Toast(this, "抱歉,无法加载节目详情");
			finish();
		} else {
			// An empty live link means the intent lacks the stream address. The detail request
			// fills in the program and then runs the same start-up steps as the else branch.
			if (TextUtils.isEmpty(mProgram.livelinkurl)) {
				getProgramDetail(mProgram);
			} else {
				initProagramInfo();
				Log.d(TAG, "URL" + mProgram.livelinkurl);
				contentUri = Uri.parse(mProgram.livelinkurl);
				// Message 0 starts playback through mHandler after 200 ms. onResume checks for
				// this pending message so it does not queue a second one.
				mHandler.sendEmptyMessageDelayed(0, 200);
				setIninData();
			}
		}
	}

	private void initView() {
		findViewById(R.id.btnSend).setOnClickListener(this);
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.ivRight).setOnClickListener(this);
		findViewById(R.id.ivGift).setOnClickListener(this);
		findViewById(R.id.hideInput).setOnClickListener(this);

		tvFmTitle = (TextView) findViewById(R.id.tvFmTitle);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		pbPlay = (ProgressBar) findViewById(R.id.pdLoading);
		editComment = (EditText) findViewById(R.id.video_editComment);
		// Swaps the send button and the gift icon: any text shows send, an empty field shows the
		// gift icon.
		editComment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.d(TAG, "onTextChanged count=" + count);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.d(TAG, "afterTextChanged s=" + s.length());
				if (s.length() > 0) {
					findViewById(R.id.btnSend).setVisibility(View.VISIBLE);
					findViewById(R.id.ivGift).setVisibility(View.GONE);
				} else {
					findViewById(R.id.btnSend).setVisibility(View.GONE);
					findViewById(R.id.ivGift).setVisibility(View.VISIBLE);
				}
			}
		});

		surfaceView = (SurfaceView) findViewById(R.id.surface_view);
		// Keeps the screen on while the surface is shown. The callback hands the surface to the
		// player when it is created and detaches it when destroyed.
		surfaceView.setKeepScreenOn(true);
		surfaceView.getHolder().addCallback(this);
		videoFrame = (AspectRatioFrameLayout) findViewById(R.id.video_frame);
		initViewPage();
	}

	/**
	 * Sets up a two-page pager, with index 0 for program details and index 1 for the comment
	 * window. A radio group and a sliding indicator stay in step with it in both directions.
	 */
	private void initViewPage() {
		rgTab = (RadioGroup) findViewById(R.id.interaction_Tab);
		ivMoving = (ImageView) findViewById(R.id.iv_moving);
		// The indicator is one tab wide, half the screen. On a 1080-pixel-wide display it is 540
		// wide and sits at x 0 or 540.
		ivMoving.getLayoutParams().width = srcWidth / 2;
		groupViewPager = (MyViewPage) findViewById(R.id.viewPager);
		List<View> viewList = new ArrayList<View>();
		detailView = LayoutInflater.from(this).inflate(R.layout.video_detail, null);
		viewList.add(detailView);
		commentWindow = new ProgramCommentWindow(this);
		commentWindow.setPadding(ToolUtil.pxTOdp(this, 10), 0, ToolUtil.pxTOdp(this, 10), 0);
		// The comment window starts open; the open-comment toggle and the comment-list callback
		// read that through isOpen.
		commentWindow.open();
		commentWindow.setFinishListner(this);
		viewList.add(commentWindow);
		MyPagerAdapter adapter = new MyPagerAdapter(viewList);
		groupViewPager.setAdapter(adapter);
		groupViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					rgTab.check(R.id.interaction_detailt);
					// When check changes the selection, onCheckedChanged runs first, animates and
					// moves lastX, so this test then finds the indicator in place and does not
					// animate twice.
					if (lastX != 0) {
						itemMovingTo(lastX, 0, ivMoving);
					}
					lastX = 0;
				} else if (position == 1) {
					rgTab.check(R.id.interaction_comment);
					if (lastX != srcWidth / 2) {
						itemMovingTo(lastX, srcWidth / 2, ivMoving);
					}
					lastX = srcWidth / 2;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Tab clicks drive the pager. Whichever listener runs second finds lastX already at the
		// target and skips the animation.
		rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.interaction_detailt:
					groupViewPager.setCurrentItem(0);
					if (lastX != 0) {
						itemMovingTo(lastX, 0, ivMoving);
					}
					lastX = 0;
					break;
				case R.id.interaction_comment:
					groupViewPager.setCurrentItem(1);
					if (lastX != srcWidth / 2) {
						itemMovingTo(lastX, srcWidth / 2, ivMoving);
					}
					lastX = srcWidth / 2;
					break;
				}
			}
		});
	}

	/**
	 * Slides the indicator horizontally over 150 ms. Fill-after keeps it drawn at the end
	 * position, because a view animation does not move the view's layout.
	 */
	private void itemMovingTo(float from, float to, ImageView ivMoving) {
		TranslateAnimation anim = new TranslateAnimation(from, to, 0, 0);
		anim.setDuration(150);
		anim.setFillEnabled(true);
		anim.setFillAfter(true);
		ivMoving.startAnimation(anim);
	}

	/**
	 * Restarts the red-packet service for the current program and fills the header and detail page
	 * with its texts.
	 */
	private void initProagramInfo() {
		if (mProgram != null) {
			// Stops any running red-packet service before starting one with this program's ids.
			util.stopRedpacketService();
			startRedpacketService();
			tvTitle.setText(mProgram.radio_title);
			tvFmTitle.setText(mProgram.daily_title);
			((TextView) detailView.findViewById(R.id.tvRadioName)).setText(mProgram.radio_title);
			((TextView) detailView.findViewById(R.id.tvNUm)).setText(mProgram.listen_count);
			((TextView) detailView.findViewById(R.id.tvTime)).setText(mProgram.program_date);
			((TextView) detailView.findViewById(R.id.tvDes)).setText(mProgram.shortdesc);
		}
	}

	private void showControls() {
		// A timeout of 0 keeps the controls visible until they are hidden.
		mediaController.show(0);
	}

	/**
	 * Creates the player on first use or after a release, prepares it once, then attaches the
	 * surface and sets whether playback starts. It needs mProgram and contentUri set, and every
	 * caller reaches it only after the stream Uri is parsed.
	 */
	private void preparePlayer(boolean playWhenReady) {
		Log.d(TAG, "URL" + mProgram.livelinkurl);
		if (player == null) {
			// The HLS renderer builder gets the stream address and a user agent string built by
			// ExoPlayer's Util.
			String userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
			HlsRendererBuilder rendererBuilder = new HlsRendererBuilder(this, userAgent, contentUri.toString());
			player = new DemoPlayer(rendererBuilder);
			player.addListener(this);
			player.setCaptionListener(this);
			player.setMetadataListener(this);
			playerNeedsPrepare = true;
			mediaController.setMediaPlayer(player.getPlayerControl());
			mediaController.setEnabled(true);
			eventLogger = new EventLogger();
			eventLogger.startSession();
			player.addListener(eventLogger);
			player.setInfoListener(eventLogger);
			player.setInternalErrorListener(eventLogger);
		}
		if (playerNeedsPrepare) {
			player.prepare();
			playerNeedsPrepare = false;
		}
		// Setting the surface on every call covers a player rebuilt while the surface already
		// exists, where surfaceCreated will not fire again.
		player.setSurface(surfaceView.getHolder().getSurface());
		player.setPlayWhenReady(playWhenReady);
	}

	/**
	 * Stops and releases the player and drops the reference, so the next preparePlayer builds a
	 * new one. Does nothing when already released.
	 */
	private void releasePlayer() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		configureSubtitleView();
		// Rebuilds playback after onPause released it. This is skipped while contentUri is null,
		// because the pending detail request posts its own message. It is also skipped while
		// onCreate's delayed message is still queued.
		if (player == null && contentUri != null && !mHandler.hasMessages(0)) {
			mHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Every pause frees the player; playback resumes from onResume through mHandler.
		releasePlayer();
	}

	/**
	 * Starts the activity with the program serialized under the "program" extra that onCreate
	 * reads.
	 */
	public static void lauchActivity(Context ctx, FmProgram program) {
		Intent intent = new Intent(ctx, VideoPlayingActivity.class);
		intent.putExtra("program", program);
		ctx.startActivity(intent);
	}

	/**
	 * Same as lauchActivity, but the caller receives a result under the given request code.
	 */
	public static void lauchActivityForResult(Activity ctx, FmProgram program,
			int code) {
		Intent intent = new Intent(ctx, VideoPlayingActivity.class);
		intent.putExtra("program", program);
		ctx.startActivityForResult(intent, code);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		audioCapabilitiesReceiver.unregister();
		releasePlayer();
		isAcivityShow = false;
	}

	// AudioCapabilitiesReceiver.Listener methods

	@Override
	public void onAudioCapabilitiesChanged(AudioCapabilities arg0) {
		// Rebuilds the player so the new audio capabilities take effect, carrying over
		// playWhenReady and the backgrounded flag. Does nothing when no player exists, for example
		// while paused.
		if (player != null) {
			boolean backgrounded = player.getBackgrounded();
			boolean playWhenReady = player.getPlayWhenReady();
			releasePlayer();
			preparePlayer(playWhenReady);
			player.setBackgrounded(backgrounded);
		}
	}

	// DemoPlayer listener implementations

	@Override
	public void onId3Metadata(Map<String, Object> metadata) {
		// Only logs. Each entry's key picks the metadata class its value is cast to; unknown keys
		// log just the key.
		for (Map.Entry<String, Object> entry : metadata.entrySet()) {
			if (TxxxMetadata.TYPE.equals(entry.getKey())) {
				TxxxMetadata txxxMetadata = (TxxxMetadata) entry.getValue();
				Log.i(TAG, String.format("ID3 TimedMetadata %s: description=%s, value=%s", TxxxMetadata.TYPE, txxxMetadata.description, txxxMetadata.value));
			} else if (PrivMetadata.TYPE.equals(entry.getKey())) {
				PrivMetadata privMetadata = (PrivMetadata) entry.getValue();
				Log.i(TAG, String.format("ID3 TimedMetadata %s: owner=%s", PrivMetadata.TYPE, privMetadata.owner));
			} else if (GeobMetadata.TYPE.equals(entry.getKey())) {
				GeobMetadata geobMetadata = (GeobMetadata) entry.getValue();
				Log.i(TAG, String.format("ID3 TimedMetadata %s: mimeType=%s, filename=%s, description=%s", GeobMetadata.TYPE, geobMetadata.mimeType, geobMetadata.filename, geobMetadata.description));
			} else {
				Log.i(TAG, String.format("ID3 TimedMetadata %s", entry.getKey()));
			}
		}
	}

	@Override
	public void onCues(List<Cue> arg0) {

	}

	@Override
	public void onError(Exception arg0) {

	}

	@Override
	public void onStateChanged(boolean playWhenReady, int playbackState) {
		// Player state drives the loading spinner and error handling. An ended stream shows the
		// media controls with no timeout.
		if (playbackState == ExoPlayer.STATE_ENDED) {
			showControls();
		}
		String text = "playWhenReady=" + playWhenReady + ", playbackState=";
		switch (playbackState) {
		case ExoPlayer.STATE_BUFFERING:
			text += "buffering";
			pbPlay.setVisibility(View.VISIBLE);
			break;
		case ExoPlayer.STATE_ENDED:
			text += "ended";
			break;
		case ExoPlayer.STATE_IDLE:
			text += "idle";
			pbPlay.setVisibility(View.GONE);
			// Idle is treated as a load failure. The player is released and, while the activity is
			// alive, a dialog offers retry or exit. Retry calls preparePlayer, which builds a new
			// player because the old reference was cleared.
			releasePlayer();
			if (isAcivityShow) {
				final WarningDialog dialog = new WarningDialog(this, "抱歉,您的视频无法加载!", R.drawable.icon_speech_wran);
				dialog.setOkText("重试");
				dialog.setCancelText("退出");
				dialog.setOkBtnListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						preparePlayer(true);
					}
				});
				dialog.setCancelBtnListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
					}
				});
				dialog.show();
			}
			break;
		case ExoPlayer.STATE_PREPARING:
			pbPlay.setVisibility(View.VISIBLE);
			text += "preparing";
			break;
		case ExoPlayer.STATE_READY:
			text += "ready";
			pbPlay.setVisibility(View.GONE);
			break;
		default:
			text += "unknown";
			break;
		}
		Log.d(TAG, text);
	}

	@Override
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthAspectRatio) {
		Log.d(TAG, "width" + width + "\nheight=" + height + "\nunappliedRotationDegrees=" + unappliedRotationDegrees + "\npixelWidthAspectRatio=" + pixelWidthAspectRatio);
		Log.d(TAG, "surwidth" + surfaceView.getLayoutParams().width + "\nsurheight=" + surfaceView.getLayoutParams().height + "\n");
		// Fits the frame to the full screen width and scales the height by the video's shape. A
		// 1280x720 video on a 1080-wide screen gives 1080 * 720 / 1280 = 607 pixels. The height is
		// capped at srcHeight; rotation and pixel aspect are only logged.
		int hei = (int) ((float) (srcWidth * height) / width);
		if (hei > srcHeight) {
			hei = srcHeight;
		}
		videoFrame.getLayoutParams().width = srcWidth;
		videoFrame.getLayoutParams().height = hei;
		surfaceView.getLayoutParams().width = srcWidth;
		surfaceView.getLayoutParams().height = hei;
		// setFixedSize makes the surface buffer match the computed size.
		surfaceView.getHolder().setFixedSize(srcWidth, hei);
		Log.d(TAG, "surwidth" + surfaceView.getLayoutParams().width + "\nsurheight=" + surfaceView.getLayoutParams().height + "\n");
		Log.d(TAG, "videoFrameW" + videoFrame.getLayoutParams().width + "\nvideoFrameH=" + videoFrame.getLayoutParams().height + "\n");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSend:
			// Send first hides the keyboard and collapses the emoticon panel with inputHandler
			// message 3, then rejects blank text with a toast.
			hideInPutKey();
			inputHandler.sendEmptyMessage(3);
			final String message = editComment.getText().toString();
			if (StringUtil.isBlank(message)) {
				ToolUtil.Toast(this, "弹幕内容不能为空!");
			} else {
				sendCommentData(message);
			}
			break;
		case R.id.ivBack:
			finish();
			break;
		case R.id.ivRight:
			if (mProgram != null) {
				// Releases the stream before opening PlayActivity with the same program and
				// closing this screen.
				releasePlayer();
				PlayActivity.launchActivity(this, mProgram);
				finish();
			}
			break;
		case R.id.ivFace:
			// ivFace's Boolean tag, set in initFaceView before the listener, says whether the
			// panel is showing. A tap closes it; otherwise the keyboard is hidden and message 1
			// opens the panel 500 ms later.
			if ((Boolean) ivFace.getTag()) {
				inputHandler.sendEmptyMessage(3);
			} else {
				hideInPutKey();
				inputHandler.sendEmptyMessageDelayed(1, 500);
			}
			break;
		case R.id.tvSendComment:
			findViewById(R.id.llSendComment).setVisibility(View.VISIBLE);
			showInputKey();
			break;
		case R.id.openComment:
			// Toggles the comment stream. Opening with no list fetches at once. With a cached list
			// it replays it and schedules the next fetch after 400 ms per comment plus 10 s, so 25
			// comments wait 20000 ms. Closing cancels any pending fetch and stops the window.
			if (!commentWindow.isOpen()) {
				commentWindow.open();
				if (commentList == null) {
					mHandler.post(commentRun);
				} else {
					commentWindow.InitChapterCommentWindow(commentList);
					mHandler.postDelayed(commentRun, (commentList.size()) * 400 + 10000);
				}
				tvOpenComment.setImageResource(R.drawable.play_close_comment_bg);
			} else {
				mHandler.removeCallbacks(commentRun);
				tvOpenComment.setImageResource(R.drawable.play_open_comment_bg);
				commentWindow.stop();
			}
			break;
		case R.id.hideInput:
			hideInPutKey();
			findViewById(R.id.llSendComment).setVisibility(View.GONE);
			break;
		case R.id.ivGift:
			// The dialog receives the announcer list only when it is created; setIninData clears
			// it so a new program gets a new one.
			if (giftDialog == null) {
				giftDialog = new SharegiftDialog(this, this);
				giftDialog.getWindow().setGravity(Gravity.BOTTOM);
				if (listanchor != null) {
					giftDialog.setannorch(listanchor);
				}
				giftDialog.setprogram(mProgram);
			}
			giftDialog.show();
			break;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Attaches a recreated surface to a live player. A player created later picks up the
		// surface in preparePlayer instead.
		if (player != null) {
			player.setSurface(holder.getSurface());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.d(TAG, "width" + width + "\nheight=" + height + "\nformat=" + format);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (player != null) {
			// blockingClearSurface waits until the player has let go of the surface before the
			// system destroys it.
			player.blockingClearSurface();
		}
	}

	// Internal methods

	private void configureSubtitleView() {
		CaptionStyleCompat captionStyle;
		if (Util.SDK_INT >= 19) {
			captionStyle = getUserCaptionStyleV19();
			getUserCaptionFontScaleV19();
		} else {
			captionStyle = CaptionStyleCompat.DEFAULT;
		}
	}

	@TargetApi(19)
	private float getUserCaptionFontScaleV19() {
		CaptioningManager captioningManager = (CaptioningManager) getSystemService(Context.CAPTIONING_SERVICE);
		return captioningManager.getFontScale();
	}

	@TargetApi(19)
	private CaptionStyleCompat getUserCaptionStyleV19() {
		CaptioningManager captioningManager = (CaptioningManager) getSystemService(Context.CAPTIONING_SERVICE);
		return CaptionStyleCompat.createFromCaptionStyle(captioningManager.getUserStyle());
	}

	private void hideInPutKey() {
		// Acts only while the comment input bar is visible, dismissing the keyboard through the
		// focused view's window token.
		if (findViewById(R.id.llSendComment).getVisibility() == View.VISIBLE) {
			((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void showInputKey() {
		// The comment field is made focusable and given focus before the input method is asked to
		// show the keyboard for it.
		editComment.setFocusable(true);
		editComment.setFocusableInTouchMode(true);
		editComment.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) editComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(editComment, 0);
	}

	/**
	 * Resets per-program state before loading: clears comment animations and the cached list and
	 * discards any gift dialog. It then requests comments and announcers. Runs from onCreate and
	 * after the detail request succeeds.
	 */
	private void setIninData() {
		if (mProgram != null) {
			commentWindow.cleanAnim();
			commentList = null;
			if (giftDialog != null && giftDialog.isShowing()) {
				giftDialog.dismiss();
			}
			giftDialog = null;
			getCommentList();
			getAnchor();
		}
	}

	private void getAnchor() {
		// Fetches the program's announcers into listanchor for the gift dialog; the loading
		// indicator is cancelled on both outcomes.
		AnchorRequest anchor = new AnchorRequest();
		RequestParams params = new RequestParams();
		params.put("RadioProgramDailyId", mProgram.id);
		params.put("ProgramId", mProgram.program_id);
		params.put("RadioDailyId", mProgram.radio_daily_id);
		params.put("RadioId", mProgram.radio_id);
		anchor.post("http://api.example/Product/Program/Announcer/List.aspx", params, new AnchorRequest.AnchorListener() {
			@Override
			public void success(List<AnnouncerInfo> list) {
				listanchor = list;
				cancelLoading();
			}

			@Override
			public void fail(int statusCode, String statusMsg) {
				cancelLoading();

			}
		});
	}

	private void getCommentList() {

		// Requests the first page of up to 100 comments for the current program. A non-null result
		// replaces commentList. If the window is open and has finished animating it restarts with
		// the new list; otherwise the list is only handed over with setData. Failures and null
		// lists change nothing.
		if (mProgram != null) {
			CommentlistRequest request = new CommentlistRequest();
			RequestParams params = new RequestParams();
			// UN carries the logged-in username encoded by XorValue; the detail and send requests
			// pass it the same way.
			params.add("UN", XorValue.getUsernameEncode(UserLoginManager.getInstance().getUser().username));
			params.add("RadioProgramDailyId", mProgram.id);
			params.add("ProgramId", mProgram.program_id);
			params.add("RadioDailyId", mProgram.radio_daily_id);
			params.add("pageIndex", "1");
			params.add("pageSize", "100");

			request.post("http://api.example/Product/Comment/List.aspx", params, new CommentlistRequest.CommentlistListener() {

				@Override
				public void success(List<Comment> comment, int pagecount) {
					if (comment != null) {
						commentList = comment;
						if (commentWindow.isOpen() && commentWindow.isFinish()) {
							commentWindow.InitChapterCommentWindow(commentList);
						} else {
							commentWindow.setData(commentList);
						}
					}
				}

				@Override
				public void fail(int code, String message) {
				}
			});
		}
	}

	/**
	 * Posts the typed text as a comment. On success, while the window is open, a locally built
	 * Comment is pushed in without waiting for the next fetch. It carries the current time, the
	 * user's id and icon, and zero props. The field is cleared after success; a failure shows a
	 * toast and keeps the text.
	 */
	private void sendCommentData(final String cMsg) {
		NormalRequest request = new NormalRequest();
		RequestParams params = new RequestParams();
		params.add("UN", XorValue.getUsernameEncode(UserLoginManager.getInstance().getUser().username));
		params.add("RadioProgramDailyId", mProgram.id);
		params.add("Message", cMsg);
		params.add("RadioDailyId", mProgram.radio_daily_id);
		params.put("ProgramId", mProgram.program_id);
		request.setDataListener(new DataListener() {

			@Override
			public void onSuccess(int code, String message, Object data) {
				if (commentWindow != null && commentWindow.isOpen()) {
					Comment comment = new Comment();
					comment.setAddtime(DateFormatTool.getTime(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));
					comment.setUserid(UserLoginManager.getInstance().getUser().id + "");
					comment.setMessage(cMsg);
					comment.setIcon(UserLoginManager.getInstance().getUser().icon);
					comment.setProps_count("0");
					commentWindow.setCommentData(comment);
				}
				editComment.setText("");
			}

			@Override
			public void onFailure(int code, String message) {
				ToolUtil.Toast(VideoPlayingActivity.this, "弹幕发送失败!");
			}
		});
		request.post("http://api.example/Product/Comment/Send.aspx", params);
	}

	@Override
	public void commentAnimfinish() {
		// Called by the comment window when its animation ends. The next fetch runs 10 s later,
		// and its result restarts the window, which keeps the refresh loop going.
		mHandler.postDelayed(commentRun, 10000);
	}

	/**
	 * Start-playback handler; every message, whatever its what value, runs the same check. On a
	 * mobile network a dialog asks first: continue prepares the player, back finishes. Otherwise a
	 * missing player is built and an existing one is brought back to the foreground.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (ToolUtil.isMobileNet(VideoPlayingActivity.this)) {
				final WarningDialog warningDialog = new WarningDialog(VideoPlayingActivity.this, "当前无wifi网络，继续收听将要消耗数据流量！", R.drawable.icon_wifi);
				warningDialog.setOkText("继续");
				warningDialog.setCancelText("返回");
				warningDialog.setCancelBtnListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						warningDialog.dismiss();
						finish();
					}
				});

				warningDialog.setOkBtnListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						preparePlayer(true);
						warningDialog.dismiss();
					}
				});
				warningDialog.show();
			} else {
				if (player == null) {
					preparePlayer(true);
				} else {
					player.setBackgrounded(false);
				}
			}
		};
	};

	/**
	 * Fetches the full program when the intent lacked a stream link. On data it replaces mProgram
	 * and runs the same start sequence as onCreate. Null data or a failure shows the no-data
	 * dialog.
	 */
	private void getProgramDetail(FmProgram fmProgram) {
		// ToolUtil.isWifi is true on any connected network, mobile data too. Without one the activity finishes.
		if (!ToolUtil.isWifi(this)) {
			ToolUtil.Toast(mContext, "抱歉,当前无网络连接视频无法加载!");
			finish();
		} else {
			showLoading();
			ProgramDetailRequest request = new ProgramDetailRequest();
			RequestParams params = new RequestParams();
			params.add("Time", fmProgram.begintime);
			// The daily id falls back to program_daily_id when id is blank.
			params.add("RadioProgramDailyId", StringUtil.isNotBlank(fmProgram.id) ? fmProgram.id : fmProgram.program_daily_id);
			params.add("RadioDailyId", fmProgram.radio_daily_id);
			params.add("Date", fmProgram.program_date);
			params.add("ProgramId", fmProgram.program_id);
			params.add("RadioId", fmProgram.radio_id);
			params.add("UN", XorValue.getUsernameEncode(UserLoginManager.getInstance().getUser().username));
			request.setDataListener(new DataListener() {

				@Override
				public void onSuccess(int code, String message, Object data) {
					cancelLoading();
					if (data != null) {
						mProgram = (FmProgram) data;
						initProagramInfo();
						contentUri = Uri.parse(mProgram.livelinkurl);
						mHandler.sendEmptyMessageDelayed(0, 200);
						setIninData();
					} else {
						getProgramDataFail();
					}
				}

				@Override
				public void onFailure(int code, String message) {
					cancelLoading();
					getProgramDataFail();
				}
			});
			request.post("http://api.example/Product/Program/Detail.aspx", params);
		}
	}

	private void getProgramDataFail() {
		// Shown only while the activity is alive; its cancel action closes the activity.
		if (isAcivityShow) {
			NodataDialog nodataDialog = new NodataDialog(this);
			nodataDialog.setCancelListener(new NodataDialog.CancelListener() {

				@Override
				public void cancel() {
					finish();
				}
			});
			nodataDialog.show();
		}
	}

	private void startRedpacketService() {
		// Publishes the program's four ids as static fields on the application class and joins
		// them into current_program_id, so "12", "3", "4" and "56" become "123456". Then it
		// initializes and starts the red-packet service.
		LadyBugFmApplication.ProgramId = mProgram.program_id;
		LadyBugFmApplication.RadioDailyId = mProgram.radio_daily_id;
		LadyBugFmApplication.RadioId = mProgram.radio_id;
		LadyBugFmApplication.RadioProgramDailyId = mProgram.id;
		LadyBugFmApplication.current_program_id = LadyBugFmApplication.ProgramId + LadyBugFmApplication.RadioDailyId + LadyBugFmApplication.RadioId + LadyBugFmApplication.RadioProgramDailyId;
		util.initRedpacket();
		util.startRedpacketService();
	}

	private void showPacketinfo(RedPacketInfo info) {
		rlRoot.setVisibility(View.VISIBLE);
		llRedpacket.setVisibility(View.VISIBLE);
		llRedpacket1.setVisibility(View.VISIBLE);
		// A blank title is replaced by the sender's nickname plus a fixed suffix.
		if (StringUtil.isBlank(info.title)) {
			info.title = info.nickname + "派送红包啦";
		}
		tvName.setText(info.title);
		tvDesc.setText(info.description);
		// The packet is kept as the view's tag.
		llRedpacket1.setTag(info);
		// The sender type picks the icon left of the name. setBounds is needed because
		// setCompoundDrawables draws with the drawable's bounds. A non-blank type other than the
		// three known ones keeps the current icon, and a blank type removes it.
		if (StringUtil.isNotBlank(info.usertype)) {
			if (info.usertype.equals("announcer")) {
				presenteDrable.setBounds(0, 0, presenteDrable.getMinimumWidth(), presenteDrable.getMinimumHeight());
				tvName.setCompoundDrawables(presenteDrable, null, null, null);
			} else if (info.usertype.equals("owner")) {
				ownerDrawable.setBounds(0, 0, ownerDrawable.getMinimumWidth(), ownerDrawable.getMinimumHeight());
				tvName.setCompoundDrawables(ownerDrawable, null, null, null);
			} else if (info.usertype.equals("user")) {
				userDrable.setBounds(0, 0, userDrable.getMinimumWidth(), userDrable.getMinimumHeight());
				tvName.setCompoundDrawables(userDrable, null, null, null);
			}
		} else {
			tvName.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * Bridges red-packet events to this screen's banner views; hide collapses all three.
	 */
	private class MyGrabRedpackerListener implements GrabRedpacketListener {

		@Override
		public void show(RedPacketInfo info) {
			showPacketinfo(info);
		}

		@Override
		public void hide() {
			rlRoot.setVisibility(View.GONE);
			llRedpacket.setVisibility(View.GONE);
			llRedpacket1.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one emoticon grid page and one indicator dot per group returned by getFaceText, then
	 * lights the first dot.
	 */
	private void initFaceView() {

		llFacePage = (LinearLayout) findViewById(R.id.llFacePage);
		faceView = (RelativeLayout) findViewById(R.id.face_view);
		ivFace = (ImageView) findViewById(R.id.ivFace);
		ivFace.setTag(false);
		ivFace.setOnClickListener(this);
		faceViewPage = (MyViewPage) findViewById(R.id.facePageView);
		faceviewList = new ArrayList<View>();
		LinearLayout.LayoutParams pageLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		pageLp.rightMargin = ToolUtil.pxTOdp(this, 5);
		for (int i = 0; i < FaceImage.getInstance().getFaceText().length; i++) {
			final MyGridview pageView = (MyGridview) LayoutInflater.from(this).inflate(R.layout.grid_view, null);
			final FaceAdapter adapter = new FaceAdapter(this, FaceImage.getInstance().getFaceText()[i]);
			pageView.setAdapter(adapter);
			pageView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Appends the tapped face's text in brackets and converts the whole text
					// through FaceImage.replace. The cursor is then moved to the end, because
					// setText resets it.
					String commentMessage = editComment.getText().toString() + "[" + adapter.getItem(position) + "]";
					CharSequence msg = FaceImage.getInstance().replace(VideoPlayingActivity.this, commentMessage);
					editComment.setText(msg);
					Editable ea = editComment.getText();
					editComment.setSelection((ea.length()));
				}
			});
			faceviewList.add(pageView);
			ImageView page = new ImageView(this);
			page.setImageResource(R.drawable.round_point_off);
			llFacePage.addView(page, pageLp);
		}
		lastPage = (ImageView) llFacePage.getChildAt(0);
		lastPage.setImageResource(R.drawable.round_point_on);
		faceViewPage.setAdapter(new MyPagerAdapter(faceviewList));
		faceViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int positon) {
				// Moves the lit dot from the previous page to the selected one.
				lastPage.setImageResource(R.drawable.round_point_off);
				lastPage = (ImageView) llFacePage.getChildAt(positon);
				lastPage.setImageResource(R.drawable.round_point_on);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Emoticon panel states by message what. 0 unmarks the panel and hides it but keeps its space;
	 * 1 marks and shows it; 2 only shows it; 3 unmarks it and removes it from layout. The tag on
	 * ivFace mirrors the marked state that the face button reads.
	 */
	private Handler inputHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				ivFace.setTag(false);
				ivFace.setImageResource(R.drawable.face_uncheck);
				faceView.setVisibility(View.INVISIBLE);
				break;
			case 1:
				ivFace.setTag(true);
				ivFace.setImageResource(R.drawable.face_checked);
				faceView.setVisibility(View.VISIBLE);
				break;
			case 2:
				faceView.setVisibility(View.VISIBLE);
				break;
			case 3:
				ivFace.setTag(false);
				ivFace.setImageResource(R.drawable.face_uncheck);
				faceView.setVisibility(View.GONE);
				break;
			}
		};
	};
}
