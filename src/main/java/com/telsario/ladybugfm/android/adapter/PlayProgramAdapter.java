/*
 * Shows a program schedule in which each row has a title, announcer, begin-end time and a status
 * cell. The type field chooses the row style. TYPE_APPOINTMENT greys the row and hides the status
 * and announcer. Any other type works out the status from PlayerManager's current program and the
 * program's times: live, playing, upcoming or replay. playingPosition and each item's isPlaying
 * flag are kept by setPlayingPosition and stopPlaying; getView's highlight reads PlayerManager
 * instead of those flags.
 */
package com.telsario.ladybugfm.android.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.utils.DateFormatTool;
import com.telsario.ladybugfm.android.utils.PlayerManager;

import java.util.ArrayList;
import java.util.List;

public class PlayProgramAdapter extends BaseAdapter {

	private List<FmProgram> dataList;
	private Context mContext;
	/**
	 * -1 means no row has been marked as playing.
	 */
	private int playingPosition = -1;
	private boolean isDailyList;

	public PlayProgramAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * getView tests only TYPE_APPOINTMENT, so TYPE_PLAYING and TYPE_RECARDED rows are drawn the
	 * same way.
	 */
	public static int TYPE_PLAYING = 0;
	public static int TYPE_APPOINTMENT = 1;
	public static int TYPE_RECARDED = 2;
	private int type = TYPE_PLAYING;

	// 0 其他类型页面
	// 1 预约页面
	// 2录播列表节目列表
	public PlayProgramAdapter(Context mContext, int type) {
		this.mContext = mContext;
		this.type = type;
	}

	public PlayProgramAdapter(Context mContext, int type,
			List<FmProgram> dataList) {
		this.mContext = mContext;
		this.type = type;
		this.dataList = dataList;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * Passing null empties the list view, because getCount then returns 0.
	 */
	public void setData(List<FmProgram> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	public void addData(List<FmProgram> datas) {
		// Appends after the existing rows; when there is no list yet, a new one is created first.
		if (dataList == null)
			dataList = new ArrayList<FmProgram>();
		dataList.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public FmProgram getItem(int position) {
		return dataList != null ? dataList.get(position) : null;
	}

	public void setPlayingPosition(int position) {
		// For example, with playingPosition 2, calling setPlayingPosition(5) clears item 2, flips
		// item 5 to true and stores 5. Calling it again with 5 flips item 5 back to false, and
		// playingPosition stays 5.
		if (playingPosition >= 0 && playingPosition != position)
			dataList.get(playingPosition).isPlaying = false;
		dataList.get(position).isPlaying = !dataList.get(position).isPlaying;
		playingPosition = position;
		notifyDataSetChanged();
	}

	public FmProgram getPlayingProgram() {
		// Valid only after setPlayingPosition; with playingPosition at -1, get throws.
		return dataList.get(playingPosition);
	}

	public void stopPlaying() {
		if (playingPosition >= 0)
			dataList.get(playingPosition).isPlaying = false;
		// Resets to the no-row value, so getPlayingProgram must not be called until a row is set
		// again.
		playingPosition = -1;
		notifyDataSetChanged();
	}

	public int getPlayingPosition() {
		return playingPosition;
	}

	public void isDailyList(boolean isDailyList) {
		this.isDailyList = isDailyList;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.program_item, null);
			vh = new ViewHolder();
			vh.tvTitle = (TextView) convertView.findViewById(R.id.tvProgramName);
			vh.tvDate = (TextView) convertView.findViewById(R.id.tvTime);
			vh.tvAppointment = (TextView) convertView
					.findViewById(R.id.tvAppointment);
			vh.tvStatus = (TextView) convertView
					.findViewById(R.id.tvProgramStatus);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		FmProgram program = dataList.get(position);
		// isDailyList chooses daily_title over title. It only takes effect on the next redraw,
		// because the setter does not notify.
		if (isDailyList) {
			vh.tvTitle.setText(program.daily_title);
		} else {
			vh.tvTitle.setText(program.title);
		}
		vh.tvAppointment.setText(program.announcer_nickname);
		vh.tvDate.setText(program.short_begintime + "-"
				+ program.short_endtime);
		if (type == TYPE_APPOINTMENT) {
			vh.tvStatus.setVisibility(View.GONE);
			vh.tvAppointment.setVisibility(View.GONE);
			vh.tvTitle.setTextColor(mContext.getResources().getColor(
					R.color.gray2));
			vh.tvDate.setTextColor(mContext.getResources().getColor(R.color.gray2));
		} else { // 播放页面
			vh.tvStatus.setVisibility(View.VISIBLE);
			// The row counts as current when its id equals the id of PlayerManager's current
			// program. This works even when the adapter's own playingPosition is unset.
			if (PlayerManager.getInstance().getPlayingProgram() != null
					&& PlayerManager.getInstance().getPlayingProgram().id
							.equals(program.id)) {// 当前正在播放的节目,在gif处设置动画
				// A live program shows the live icon even while the player is paused.
				if (DateFormatTool.isLive(program.begintime, program.endtime)) {
					vh.tvStatus.setBackgroundResource(R.drawable.icon_live);
				} else {
					if (PlayerManager.getInstance().isPlaying()) {
						vh.tvStatus
								.setBackgroundResource(R.anim.anim_playing_red);
						// The anim resource becomes an AnimationDrawable background. It does not
						// run until start() is called.
						AnimationDrawable anim = (AnimationDrawable) vh.tvStatus
								.getBackground();
						anim.start();
					} else {
						vh.tvStatus.setBackgroundResource(R.drawable.program_playing);
					}
				}
				// The text is cleared because a recycled row may still show the replay label.
				vh.tvStatus.setText("");
				vh.tvTitle.setTextColor(mContext.getResources().getColor(
						R.color.red));
				vh.tvDate.setTextColor(mContext.getResources().getColor(R.color.red));
				vh.tvAppointment.setTextColor(mContext.getResources().getColor(
						R.color.red));
			} else {// 不是正在播放的节目
				// Colours are reset to white because a recycled row may have been drawn red or
				// grey.
				vh.tvTitle.setTextColor(mContext.getResources().getColor(
						R.color.white));
				vh.tvDate.setTextColor(mContext.getResources().getColor(R.color.white));
				vh.tvAppointment.setTextColor(mContext.getResources().getColor(
						R.color.white));
				vh.tvStatus.setTextColor(mContext.getResources().getColor(R.color.white));
				if (DateFormatTool.isLive(program.begintime, program.endtime)) {// 标记为直播
					vh.tvStatus.setBackgroundResource(R.drawable.icon_live);
					vh.tvStatus.setText("");
				} else if (DateFormatTool.getTimeMillis(program.begintime) > System
						.currentTimeMillis()) {// 预约状态
					vh.tvStatus.setBackgroundResource(0);
					vh.tvStatus.setText("");
					vh.tvTitle.setTextColor(mContext.getResources().getColor(
							R.color.gray2));
					vh.tvDate.setTextColor(mContext.getResources().getColor(
							R.color.gray2));
					vh.tvAppointment.setTextColor(mContext.getResources().getColor(
							R.color.gray2));
				} else {// 可回听的状态
					// Passing 0 removes any icon left from a recycled row, and only the replay
					// label is shown.
					vh.tvStatus.setBackgroundResource(0);
					vh.tvStatus.setText("回听");
				}
			}

		}
		return convertView;
	}

	/**
	 * Keeps the row position given at construction, so onClick reads dataList at that index, and
	 * the index must still exist then.
	 */
	class ItemOnClick implements View.OnClickListener {
		private int position;

		public ItemOnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// 判断是否是一个合法的对象
			if (dataList.get(position) == null) {
				return;
			}
			switch (v.getId()) {
			default:
				break;
			}
		}

	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvDate;
		TextView tvStatus;
		TextView tvAppointment;
	}
}
