/*
 * Full-screen "more" panel for the now-playing page. The constructors inflate and attach the
 * layout at once, so its views can be used before show(). Eight menu entries forward their clicks
 * to an outside View.OnClickListener, and the background view closes the panel. A seek bar reads
 * and writes PlayerManager's volume. Callers refresh the download and favourite entries through
 * setDownLoadStatus and setFavStatus.
 */
package com.telsario.ladybugfm.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.utils.PlayerManager;

/***
 * 正在播放页面，更多点击Dialog
 */

public class PlayMoreDialog extends Dialog implements View.OnClickListener {

	/** 未下载 */
	public static final int STATUS_UNDOWNLOAD  = 0;
	/** 已下载 */
	public static final int STATUS_DOWNLOADED  = 1;
	/** 下载中 */
	public static final int STATUS_DOWNLOADING = 2;

	private Context mContext;
	private View.OnClickListener listener;
	/**
	 * Holds one of the STATUS_ constants, and the same value is stored as the download entry's
	 * view tag.
	 */
	private int downloadStatus = 0;
	private TextView tvFav, tvDownLoad, tvVolume;
	private SeekBar seekBar;
	
	private Activity act;

	/**
	 * No menu listener is given here, so bindMenu binds null until setOnClickListener is called.
	 */
	public PlayMoreDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		initView();
	}

	public PlayMoreDialog(Activity context, View.OnClickListener listener) {
		super(context, R.style.playDialog);
		mContext = context;
		act = context;
		// Assigned before initView, because bindMenu reads this field when it wires the eight
		// entries.
		this.listener = listener;
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.play_more_layout, null);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		bindMenu(view);
		// Tapping the bg view dismisses the panel through onClick below.
		view.findViewById(R.id.bg).setOnClickListener(this);
		
		tvFav = (TextView) view.findViewById(R.id.tvFaved);
		tvDownLoad = (TextView) view.findViewById(R.id.tvDownload);
		
		tvVolume = (TextView) view.findViewById(R.id.tvVolume);
		seekBar = (SeekBar) view.findViewById(R.id.voiceSb);
		// Set before the change listener is attached, so this first value does not write back to
		// PlayerManager.
		seekBar.setProgress(PlayerManager.getInstance().getVoice());
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
				// Every change, whether from the user or from setProgress, sets the player volume
				// and the label; for example, progress 40 shows "40%".
				PlayerManager.getInstance().setVoice(progress);
				tvVolume.setText(progress+"%");
			}
		});

		setContentView(view, layoutParams);
	}

	/**
	 * This stores the listener and rebinds the menu views, which were bound during construction.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
		bindMenu(getWindow().getDecorView());
	}

	/** Hands the menu entries' clicks to listener. */
	private void bindMenu(View view) {
		view.findViewById(R.id.tvSendComment2).setOnClickListener(listener);
		view.findViewById(R.id.tvGift).setOnClickListener(listener);
		view.findViewById(R.id.tvFaved).setOnClickListener(listener);
		view.findViewById(R.id.tvDownload).setOnClickListener(listener);
		view.findViewById(R.id.tvProgramList).setOnClickListener(listener);
		view.findViewById(R.id.tvProgramDetail).setOnClickListener(listener);
		view.findViewById(R.id.tvShare).setOnClickListener(listener);
		view.findViewById(R.id.tvClock).setOnClickListener(listener);
	}

	@Override
	public void show() {
		super.show();
		// setProgress notifies the listener only when the value changes, so the label is set here
		// too, to keep it right when the volume is unchanged.
		seekBar.setProgress(PlayerManager.getInstance().getVoice());
		tvVolume.setText(seekBar.getProgress()+"%");
	}
	
	/** 设置是否已下载和正在下载的一系列操作 */
	public void setDownLoadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
		// Tagging the view exposes the status, via getTag, to whoever receives this entry's
		// clicks.
		tvDownLoad.setTag(Integer.valueOf(downloadStatus));
		switch (downloadStatus) {
			case STATUS_UNDOWNLOAD:
				tvDownLoad.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_play_download,0, 0);
				tvDownLoad.setText("下载");
				break;
			case STATUS_DOWNLOADED:
				tvDownLoad.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_play_downloaded,0, 0);
				tvDownLoad.setText("已下载");
				break;
			// 下载中状态复用已下载的图片
			case STATUS_DOWNLOADING:
				// Only the icon changes, and the text keeps whatever the previous status set.
				// Values outside the three constants are stored and tagged but leave the view as
				// it was.
				tvDownLoad.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_play_downloaded,0, 0);
				break;
	
			default:
				break;
		}
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setFavStatus(Boolean isFaved) {
		// isFaved is unboxed here, so passing null throws NullPointerException.
		if (isFaved) {
			tvFav.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.play_faved_bg, 0, 0);
			tvFav.setText("已收藏");
		} else {
			tvFav.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.play_fav_bg, 0, 0);
			tvFav.setText("收藏");
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bg:
			dismiss();
			break;
		}
	}
}
