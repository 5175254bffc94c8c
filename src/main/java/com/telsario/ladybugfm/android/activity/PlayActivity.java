/*
 * Shows and controls whatever PlayerManager is playing. The static launchers turn a program, a
 * station or a history record into an FmProgram whose daily_type ("current" for live, "past" for a
 * replay) decides how the page behaves, and pass it to onCreate as an extra. refreshView pulls the
 * current program and play state from PlayerManager on start and on every player broadcast;
 * progressRun updates the seek bar once a second. Comments shown as bullet text are fetched per
 * program and fetched again ten seconds after each animation run ends.
 */
package com.telsario.ladybugfm.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telsario.ladybugfm.android.LadyBugFmApplication;
import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.adapter.MyPagerAdapter;
import com.telsario.ladybugfm.android.bean.Comment;
import com.telsario.ladybugfm.android.bean.DownloadRecord;
import com.telsario.ladybugfm.android.bean.FmInfo;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.bean.RedPacketInfo;
import com.telsario.ladybugfm.android.dao.DownloadRecordDao;
import com.telsario.ladybugfm.android.dialog.PlayMoreDialog;
import com.telsario.ladybugfm.android.dialog.PlayProgramDialog;
import com.telsario.ladybugfm.android.dialog.ShareDialog;
import com.telsario.ladybugfm.android.dialog.SharegiftDialog;
import com.telsario.ladybugfm.android.dialog.XiangqingDialog;
import com.telsario.ladybugfm.android.http.dataInterface.DataListener;
import com.telsario.ladybugfm.android.http.request.CommentlistRequest;
import com.telsario.ladybugfm.android.http.request.NormalRequest;
import com.telsario.ladybugfm.android.utils.BroadcastComm;
import com.telsario.ladybugfm.android.utils.DateFormatTool;
import com.telsario.ladybugfm.android.utils.DownloadUtil;
import com.telsario.ladybugfm.android.utils.PlayerManager;
import com.telsario.ladybugfm.android.widget.ScrollerNumberPicker;
import com.telsario.ladybugfm.android.window.ClockPopupwindow;
import com.telsario.ladybugfm.android.window.ProgramCommentWindow;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 播放页: 显示 PlayerManager 正在播放的节目, 所有播放操作都交给 PlayerManager.
 * 打开时带来的节目 (extra "program") 先交给 PlayerManager.play; 电台 (FmInfo / 电台id) 作为
 * 只有 radio_id 的直播节目交出, 播放地址由 PlayerManager 取节目详情得到.
 */
public class PlayActivity extends BaseActivity implements View.OnClickListener, ProgramCommentWindow.CommentFinishListner {
	/**
	 * The program last seen from PlayerManager; refreshView detects a change by reference, and
	 * onClick ignores every tap while it is null.
	 */
	private FmProgram mProgram;
	private ImageView ivPlay, ivPlayNext, ivPlayBack15s, ivPlayFast15s, ivItem, ivOpenComment;
	private TextView tvProgramName, tvDes, tvTime, tvStartTime, tvTotalTime, tvCanNotPlay;
	private View pdLoading, llSendComment;
	private SeekBar sbPlay;
	/**
	 * True while the user drags the seek bar, so progressRun does not move the thumb under the
	 * finger.
	 */
	private boolean isSeeking;
	private EditText editComment;
	private ProgramCommentWindow commentWindow;
	/**
	 * Null until the comments for the current program arrive; set back to null whenever the
	 * program changes.
	 */
	private List<Comment> commentList;
	private PlayMoreDialog moreDialog;
	private PlayProgramDialog programDialog;
	private ClockPopupwindow clockWindow;
	private ScrollerNumberPicker clockPicker;
	/**
	 * Created on the main thread; it carries progressRun and commentRun, and onDestroy clears
	 * both.
	 */
	private Handler mHandler = new Handler();

	public static void launchActivity(Context ctx) {
		ctx.startActivity(new Intent(ctx, PlayActivity.class));
	}

	public static void launchActivity(Context ctx, FmProgram program) {
		// 正在直播的节目按直播播放
		if ("yes".equals(program.iscurprogram) || DateFormatTool.isLive(program.begintime, program.endtime)) {
			program.daily_type = "current";
		}
		start(ctx, program);
	}

	public static void launchActivity(Context ctx, FmInfo info) {
		// The station becomes a live placeholder program; its title, current show title and cover
		// are copied on for display.
		FmProgram p = radio(info.id);
		p.radio_title = info.title;
		p.daily_title = info.now_programtitle;
		p.thumb_cover = info.thumb_cover;
		start(ctx, p);
	}

	/** 按电台id播放该台直播 */
	public static void launchActivity(Context ctx, String radioId) {
		start(ctx, radio(radioId));
	}

	/** 收听记录: 直播时段内按直播, 否则按往期从记录的收听进度 (毫秒) 续播 */
	public static void launchActivityByRecordList(Context ctx, FmProgram program) {
		if (DateFormatTool.isLive(program.begintime, program.endtime)) {
			program.daily_type = "current";
		} else {
			program.daily_type = "past";
			try {
				// BigDecimal accepts values such as "12345.0", and intValue drops the fraction,
				// giving 12345 ms; an unparseable or null value leaves progress unchanged.
				program.progress = new BigDecimal(program.listen_progress).intValue();
			} catch (Exception e) {
			}
		}
		start(ctx, program);
	}

	private static FmProgram radio(String radioId) {
		FmProgram p = new FmProgram();
		p.radio_id = radioId;
		p.daily_type = "current";
		return p;
	}

	private static void start(Context ctx, FmProgram program) {
		Intent intent = new Intent(ctx, PlayActivity.class);
		// FmProgram travels as a Serializable extra and is read back under the same key in
		// onCreate.
		intent.putExtra("program", program);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_layout, true);
		initView();
		// 到点的红包浮层, 同视频直播页
		setListener(new GrabRedpacketListener() {
			@Override
			public void show(RedPacketInfo info) {
				rlRoot.setVisibility(View.VISIBLE);
				llRedpacket.setVisibility(View.VISIBLE);
				llRedpacket1.setVisibility(View.VISIBLE);
				if (StringUtil.isBlank(info.title)) {
					info.title = info.nickname + "派送红包啦";
				}
				tvName.setText(info.title);
				tvDesc.setText(info.description);
				llRedpacket1.setTag(info);
			}

			@Override
			public void hide() {
				rlRoot.setVisibility(View.GONE);
				llRedpacket.setVisibility(View.GONE);
				llRedpacket1.setVisibility(View.GONE);
			}
		});
		// One receiver handles both the player state broadcasts and the refresh broadcast; it is
		// unregistered in onDestroy.
		BroadcastComm.rigisterPlayerReceiver(this, playerReceiver);
		BroadcastComm.rigisterReceiver(this, BroadcastComm.REFRESH_PLAYING_VIEW, playerReceiver);
		FmProgram program = (FmProgram) getIntent().getSerializableExtra("program");
		// A recreated activity has saved state, so the program is not handed to PlayerManager
		// again and playback is not restarted.
		if (program != null && savedInstanceState == null) {
			PlayerManager.getInstance().play(program);
		}
		// Draws the current state at once, then starts the one-second progress loop.
		refreshView();
		mHandler.post(progressRun);
	}

	private void initView() {
		// These views get this activity as their click listener; the clock popup buttons are wired
		// in showClock.
		int[] clicks = { R.id.ivPlay, R.id.ivPlayPrevious, R.id.ivPlayNext, R.id.ivPlayBack15s, R.id.ivPlayFast15s,
				R.id.ivPlayProgram, R.id.ivMore, R.id.openComment, R.id.tvSendComment, R.id.hideInput, R.id.btnSend };
		for (int id : clicks) {
			findViewById(id).setOnClickListener(this);
		}
		ivPlay = findViewById(R.id.ivPlay);
		ivPlayNext = findViewById(R.id.ivPlayNext);
		ivPlayBack15s = findViewById(R.id.ivPlayBack15s);
		ivPlayFast15s = findViewById(R.id.ivPlayFast15s);
		ivOpenComment = findViewById(R.id.openComment);
		tvStartTime = findViewById(R.id.tvStartTime);
		tvTotalTime = findViewById(R.id.tvTotalTime);
		tvCanNotPlay = findViewById(R.id.tvCanNotPlay);
		pdLoading = findViewById(R.id.pdLoading);
		llSendComment = findViewById(R.id.llSendComment);
		editComment = findViewById(R.id.editComment);

		// 两页: 封面和节目介绍
		View item1 = LayoutInflater.from(this).inflate(R.layout.play_item1, null);
		View item2 = LayoutInflater.from(this).inflate(R.layout.play_item2, null);
		ivItem = item1.findViewById(R.id.ivItem);
		tvProgramName = item1.findViewById(R.id.tvProgramName);
		tvDes = item2.findViewById(R.id.tvDes);
		tvTime = item2.findViewById(R.id.tvTime);
		((ViewPager) findViewById(R.id.viewPager)).setAdapter(new MyPagerAdapter(Arrays.asList(item1, item2)));

		commentWindow = findViewById(R.id.ccw);
		// The comment window starts open, so the first comment list is shown without a tap.
		commentWindow.open();
		commentWindow.setFinishListner(this);

		sbPlay = findViewById(R.id.sbPlay);
		sbPlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags update the time label here; timed updates write it in progressRun.
				if (fromUser) tvStartTime.setText(ToolUtil.getPlaytime(progress));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isSeeking = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				isSeeking = false;
				// The seek is sent only when the drag ends; the progress value is in milliseconds,
				// since the max is set to the total in milliseconds.
				PlayerManager.getInstance().setPlaySeek(seekBar.getProgress());
			}
		});
	}

	/** 按 PlayerManager 当前的节目和播放状态刷新界面; 换了节目时重新取评论 */
	private void refreshView() {
		FmProgram p = PlayerManager.getInstance().getPlayingProgram();
		if (p == null) return;
		// Same object means same program, so only the labels and buttons are refreshed; a new
		// object also restarts the red packet polling and reloads comments.
		if (p != mProgram) {
			mProgram = p;
			// 当前节目的红包: 四个id拼成节目键, 红包服务按它轮询
			LadyBugFmApplication.ProgramId = p.program_id;
			LadyBugFmApplication.RadioDailyId = p.radio_daily_id;
			LadyBugFmApplication.RadioId = p.radio_id;
			LadyBugFmApplication.RadioProgramDailyId = p.id;
			// The four ids are joined as strings with no separator, e.g. "12", "34", "5" and "6"
			// give "123456".
			LadyBugFmApplication.current_program_id = p.program_id + p.radio_daily_id + p.radio_id + p.id;
			util.initRedpacket();
			util.startRedpacketService();
			// Old comment animations are cleared and the cached list dropped before the new
			// program's comments are fetched.
			commentWindow.cleanAnim();
			commentList = null;
			getCommentList();
		}
		setTitle(p.radio_title);
		tvProgramName.setText(p.daily_title);
		tvDes.setText(p.shortdesc);
		tvTime.setText(DateFormatTool.TimeFormat(p.begintime, "HH:mm") + "-" + DateFormatTool.TimeFormat(p.endtime, "HH:mm"));
		if (StringUtil.isNotBlank(p.large_cover)) {
			ImageLoader.getInstance().displayImage(p.large_cover, ivItem);
		}
		// 直播不能快进快退, 也没有下一个
		boolean live = isLive();
		ivPlayNext.setEnabled(!live);
		ivPlayBack15s.setEnabled(!live);
		ivPlayFast15s.setEnabled(!live);
		sbPlay.setEnabled(!live);
		ivPlay.setImageResource(PlayerManager.getInstance().isPlaying() ? R.drawable.pause_big_white_bg : R.drawable.play_big_white_bg);
	}

	private boolean isLive() {
		// Only "current" counts as live; callers reach this only after mProgram is set.
		return "current".equals(mProgram.daily_type);
	}

	/** 每秒刷新进度: 直播按节目开始到现在, 往期按播放器位置 */
	private Runnable progressRun = new Runnable() {
		@Override
		public void run() {
			if (mProgram != null) {
				long pos, total;
				// For a live show from 20:00 to 21:00 at 20:15, total is 3,600,000 ms and pos is
				// 900,000 ms; after 21:00 pos stays at total.
				if (isLive()) {
					long begin = DateFormatTool.getTimeMillis(mProgram.begintime);
					total = DateFormatTool.getTimeMillis(mProgram.endtime) - begin;
					pos = Math.min(DateFormatTool.getNowTime() - begin, total);
				} else {
					pos = PlayerManager.getInstance().getCurrentPosition();
					total = PlayerManager.getInstance().getDurationg();
					// 回放流不报长度时按节目时长
					if (total <= 0) total = DateFormatTool.getTimeMillis(mProgram.endtime) - DateFormatTool.getTimeMillis(mProgram.begintime);
				}
				// Before a live show's begin time pos is negative and is shown as zero.
				pos = Math.max(pos, 0);
				total = Math.max(total, 0);
				if (!isSeeking) {
					// Values are cast to int, which holds durations of up to about 24 days in
					// milliseconds.
					sbPlay.setMax((int) total);
					sbPlay.setProgress((int) pos);
					tvStartTime.setText(ToolUtil.getPlaytime(pos));
				}
				tvTotalTime.setText(ToolUtil.getPlaytime(total));
			}
			// The runnable posts itself again every second whether or not a program is set; only
			// onDestroy stops it.
			mHandler.postDelayed(this, 1000);
		}
	};

	private BroadcastReceiver playerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The refresh broadcast leaves the buffering and cannot-play indicators as they are;
			// any other player action shows at most one of them.
			if (!BroadcastComm.REFRESH_PLAYING_VIEW.equals(action)) {
				pdLoading.setVisibility("com.player.buffer".equals(action) ? View.VISIBLE : View.GONE);
				tvCanNotPlay.setVisibility("com.player.idel".equals(action) ? View.VISIBLE : View.GONE);
			}
			refreshView();
			// An open program list dialog is refreshed as well, so it follows the playing item.
			if (programDialog != null) programDialog.refresh();
		}
	};

	private void seekBy(long ms) {
		// From 5,000 ms, going back 15 s gives max(-10,000, 0) = 0; going forward is capped at the
		// duration only when the player reports one.
		long to = Math.max(PlayerManager.getInstance().getCurrentPosition() + ms, 0);
		long duration = PlayerManager.getInstance().getDurationg();
		PlayerManager.getInstance().setPlaySeek(duration > 0 ? Math.min(to, duration) : to);
	}

	@Override
	public void onClick(View v) {
		if (mProgram == null) return;
		// Any tap first closes the more dialog, so actions chosen inside it also dismiss it.
		if (moreDialog != null) moreDialog.dismiss();
		switch (v.getId()) {
		case R.id.ivPlay:
			if (PlayerManager.getInstance().isPlaying()) {
				PlayerManager.getInstance().poues();
			} else {
				PlayerManager.getInstance().play();
			}
			break;
		case R.id.ivPlayPrevious:
			PlayerManager.getInstance().playLastOne();
			break;
		case R.id.ivPlayNext:
			PlayerManager.getInstance().playNextOne();
			break;
		case R.id.ivPlayBack15s:
			seekBy(-15000);
			break;
		case R.id.ivPlayFast15s:
			seekBy(15000);
			break;
		case R.id.ivPlayProgram:
		case R.id.tvProgramList:
			if (programDialog == null) programDialog = new PlayProgramDialog(this);
			programDialog.setmProgram(mProgram);
			programDialog.show();
			break;
		case R.id.ivMore:
			if (moreDialog == null) moreDialog = new PlayMoreDialog(this, this);
			moreDialog.setFavStatus("yes".equals(mProgram.bookmark_status));
			moreDialog.setDownLoadStatus(getDownloadStatus());
			moreDialog.show();
			break;
		case R.id.tvProgramDetail:
			XiangqingDialog detail = new XiangqingDialog(this, this);
			detail.setFm(mProgram);
			detail.show();
			break;
		case R.id.tvFaved:
			addBookmark();
			break;
		case R.id.tvDownload:
			download();
			break;
		case R.id.tvShare:
			ShareDialog share = new ShareDialog(this, this);
			share.setShowInfo("嗨，我正在收听“" + mProgram.daily_title + "”，一起来听吧！", mProgram.thumb_cover);
			share.getWindow().setGravity(Gravity.BOTTOM);
			share.show();
			break;
		case R.id.tvGift:
			SharegiftDialog gift = new SharegiftDialog(this, this);
			gift.getWindow().setGravity(Gravity.BOTTOM);
			gift.setprogram(mProgram);
			gift.show();
			break;
		case R.id.tvClock:
			showClock();
			break;
		case R.id.btOK:
			// "不开启" 取消定时, "30分钟" 30 分钟后暂停
			String text = clockPicker.getSelectedText();
			// "30分钟" gives 30 minutes, sent as 1,800,000 ms; "不开启" or no selection gives 0, which
			// turns the timer off.
			long minutes = text != null && text.endsWith("分钟") ? Long.parseLong(text.replace("分钟", "")) : 0;
			PlayerManager.getInstance().setClock(minutes * 60 * 1000);
			ToolUtil.Toast(this, minutes == 0 ? "定时已关闭" : minutes + "分钟后停止播放");
			clockWindow.dismiss();
			break;
		case R.id.btCancel:
			clockWindow.dismiss();
			break;
		case R.id.openComment:
			// Closing cancels a pending comment reload and stops the animation; opening replays
			// the cached list, or loads it when there is none yet.
			if (commentWindow.isOpen()) {
				mHandler.removeCallbacks(commentRun);
				commentWindow.stop();
				ivOpenComment.setImageResource(R.drawable.play_open_comment_bg);
			} else {
				commentWindow.open();
				if (commentList == null) {
					mHandler.post(commentRun);
				} else {
					// A cached list is replayed without a new request.
					commentWindow.InitChapterCommentWindow(commentList);
				}
				ivOpenComment.setImageResource(R.drawable.play_close_comment_bg);
			}
			break;
		case R.id.tvSendComment:
		case R.id.tvSendComment2:
			llSendComment.setVisibility(View.VISIBLE);
			// Only shows the input row and focuses the field; the text is sent from btnSend.
			editComment.requestFocus();
			break;
		case R.id.hideInput:
			ToolUtil.hideInput(this, editComment);
			llSendComment.setVisibility(View.GONE);
			break;
		case R.id.btnSend:
			String message = editComment.getText().toString();
			if (StringUtil.isBlank(message)) {
				ToolUtil.Toast(this, "弹幕内容不能为空!");
			} else {
				ToolUtil.hideInput(this, editComment);
				sendComment(message);
			}
			break;
		}
	}

	private void showClock() {
		if (clockWindow == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.clock_popupwindow, null);
			view.findViewById(R.id.btOK).setOnClickListener(this);
			view.findViewById(R.id.btCancel).setOnClickListener(this);
			clockPicker = view.findViewById(R.id.clockPicker);
			clockWindow = new ClockPopupwindow();
			clockWindow.setContentView(view);
			clockWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			clockWindow.setHeight(ToolUtil.pxTOdp(this, 300));
			clockWindow.setFocusable(true);
			// A translucent black background behind the popup.
			clockWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
			clockWindow.setAnimationStyle(R.style.popwindow_anim_style);
		}
		// The choices and the default are reset on every show, so the picker always opens at
		// "不开启".
		clockWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		clockPicker.setData(new ArrayList<String>(Arrays.asList("不开启", "15分钟", "30分钟", "45分钟", "60分钟")));
		clockPicker.setDefault(0);
	}

	private String programDailyId() {
		// Prefers id and falls back to program_daily_id, so download records and bookmarks use one
		// key whichever field the program carries.
		return StringUtil.isNotBlank(mProgram.id) ? mProgram.id : mProgram.program_daily_id;
	}

	private int getDownloadStatus() {
		// Records are looked up per program and per user.
		DownloadRecord record = DownloadRecordDao.getInstance(this).getDownloadRecord(programDailyId(),
				String.valueOf(UserLoginManager.getInstance().getUser().id));
		if (record == null) return PlayMoreDialog.STATUS_UNDOWNLOAD;
		// Only downloadStatus "3" counts as finished; any other existing record counts as in
		// progress.
		return "3".equals(record.downloadStatus) ? PlayMoreDialog.STATUS_DOWNLOADED : PlayMoreDialog.STATUS_DOWNLOADING;
	}

	/** 往期节目交给 DownloadUtil 下载, 下载列表里可见 */
	private void download() {
		// Live shows and programs without a link are refused.
		if (isLive() || StringUtil.isBlank(mProgram.linkurl)) {
			ToolUtil.Toast(this, "该节目不能下载");
			return;
		}
		int status = getDownloadStatus();
		// A new record is created only when none exists; otherwise only the toast is shown, so
		// repeated taps never queue a second download.
		if (status == PlayMoreDialog.STATUS_UNDOWNLOAD) {
			DownloadRecord record = new DownloadRecord();
			record.pid = programDailyId();
			record.pName = mProgram.daily_title;
			record.pSubName = mProgram.radio_title;
			record.cover = mProgram.thumb_cover;
			record.url = mProgram.linkurl;
			DownloadUtil.getInstance().startDownload(record, this, null);
		}
		ToolUtil.Toast(this, status == PlayMoreDialog.STATUS_DOWNLOADED ? "已下载" : "已加入下载列表");
	}

	private void addBookmark() {
		// An already bookmarked program is not sent again.
		if ("yes".equals(mProgram.bookmark_status)) {
			ToolUtil.Toast(this, "已收藏");
			return;
		}
		// The program is captured so a success marks the one that was bookmarked even if playback
		// has moved on.
		final FmProgram program = mProgram;
		NormalRequest request = new NormalRequest();
		RequestParams params = new RequestParams();
		params.add("UN", XorValue.getUsernameEncode(UserLoginManager.getInstance().getUser().username));
		params.add("RadioProgramDailyId", programDailyId());
		params.add("RadioDailyId", program.radio_daily_id);
		params.add("ProgramId", program.program_id);
		params.add("RadioId", program.radio_id);
		request.setDataListener(new DataListener() {
			@Override
			public void onSuccess(int code, String message, Object data) {
				program.bookmark_status = "yes";
				ToolUtil.Toast(PlayActivity.this, "收藏成功");
			}

			@Override
			public void onFailure(int code, String message) {
				ToolUtil.Toast(PlayActivity.this, message);
			}
		});
		request.post("http://api.example/User/Bookmark/Add.aspx", params);
	}

	private Runnable commentRun = new Runnable() {
		@Override
		public void run() {
			getCommentList();
		}
	};

	/**
	 * Fetches up to 100 comments on page 1 for mProgram; a failure is ignored and leaves
	 * commentList as it was.
	 */
	private void getCommentList() {
		CommentlistRequest request = new CommentlistRequest();
		RequestParams params = new RequestParams();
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
					// A new animation run starts only when the window is open and its previous run
					// has finished; otherwise the list is only handed to setData.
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

	private void sendComment(final String message) {
		NormalRequest request = new NormalRequest();
		RequestParams params = new RequestParams();
		params.add("UN", XorValue.getUsernameEncode(UserLoginManager.getInstance().getUser().username));
		params.add("RadioProgramDailyId", mProgram.id);
		params.add("Message", message);
		params.add("RadioDailyId", mProgram.radio_daily_id);
		params.add("ProgramId", mProgram.program_id);
		request.setDataListener(new DataListener() {
			@Override
			public void onSuccess(int code, String msg, Object data) {
				// 发送成功的评论直接加进弹幕
				Comment comment = new Comment();
				comment.setAddtime(DateFormatTool.getTime(new Date(), "yyyy-MM-dd HH:mm:ss"));
				comment.setUserid(UserLoginManager.getInstance().getUser().id + "");
				comment.setMessage(message);
				comment.setIcon(UserLoginManager.getInstance().getUser().icon);
				comment.setProps_count("0");
				commentWindow.setCommentData(comment);
				editComment.setText("");
				llSendComment.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(int code, String msg) {
				// On failure the typed text and the input row are kept.
				ToolUtil.Toast(PlayActivity.this, "弹幕发送失败!");
			}
		});
		request.post("http://api.example/Product/Comment/Send.aspx", params);
	}

	@Override
	public void commentAnimfinish() {
		// Each finished animation run schedules a reload in 10 s, so comments refresh in a loop
		// while the window is open.
		mHandler.postDelayed(commentRun, 10000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(playerReceiver);
		// Removes progressRun and any pending commentRun so neither runs after the activity is
		// gone.
		mHandler.removeCallbacksAndMessages(null);
		commentWindow.cleanAnim();
	}
}
