/*
 * Shows a chat-style list of Interaction messages. Each row layout holds both a left and a right
 * bubble, and only one is shown, depending on who sent the message. updateData replaces the list
 * and redraws; a null list is ignored. onFocusChange opens or hides the soft keyboard after a
 * short delay. interAction and liv are only stored and returned here.
 */
package com.telsario.ladybugfm.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.bean.Interaction;
import com.telsario.ladybugfm.android.widget.XListview;

import java.util.List;

/**
 * 对话适配器
 * 
 */
public class PerInteractionAdapter extends BaseAdapter {

	private Activity mAct;
	private List<Interaction> mDataList;

	private Interaction interAction;

	public Interaction getInterAction() {
		return interAction;
	}

	public void setInterAction(Interaction interAction) {
		this.interAction = interAction;
	}

	private XListview liv;

	public void setLiv(XListview liv) {
		this.liv = liv;
	}

	public PerInteractionAdapter(Activity act) {
		mAct = act;
	}

	public void updateData(List<Interaction> data) {
		if (data != null) {
			mDataList = data;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Before the first non-null updateData the list is null, and zero rows are reported.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Interaction getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holer;
		if (convertView == null) {
			holer = new ViewHolder();
			convertView = LayoutInflater.from(mAct).inflate(
					R.layout.per_interaction_item, null);
			holer.per_interaction_right = (RelativeLayout) convertView
					.findViewById(R.id.per_interaction_right);
			holer.per_interaction_left = (RelativeLayout) convertView
					.findViewById(R.id.per_interaction_left);
			holer.per_left_tev = (TextView) convertView
					.findViewById(R.id.per_left_tev);
			holer.per_left_time = (TextView) convertView
					.findViewById(R.id.per_left_time);
			holer.per_left_content = (TextView) convertView
					.findViewById(R.id.per_left_content);
			holer.per_right_tev = (TextView) convertView
					.findViewById(R.id.per_right_tev);
			holer.per_right_time = (TextView) convertView
					.findViewById(R.id.per_right_time);
			holer.per_right_content = (TextView) convertView
					.findViewById(R.id.per_right_content);
			convertView.setTag(holer);
		} else {
			holer = (ViewHolder) convertView.getTag();
		}

		if (mDataList.size() == 0) {
		} else {
			Interaction inter = getItem(position);
			// 自己发的消息显示在右侧，其他人的显示在左侧
			if ("我".equals(inter.nickName)) {
				holer.per_interaction_right.setVisibility(View.VISIBLE);
				holer.per_interaction_left.setVisibility(View.GONE);
				holer.per_right_tev.setText(inter.nickName);
				holer.per_right_content.setText(inter.content);
			} else {
				holer.per_interaction_left.setVisibility(View.VISIBLE);
				holer.per_interaction_right.setVisibility(View.GONE);
				holer.per_left_tev.setText(inter.nickName);
				holer.per_left_content.setText(inter.content);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private RelativeLayout per_interaction_left, per_interaction_right;
		private TextView per_left_tev, per_left_time, per_left_content,
				per_right_tev, per_right_time, per_right_content;
	}

	
	/**
	 * 根据焦点延迟打开或关闭软键盘
	 * 
	 * @param titleInput
	 */
	public void onFocusChange(final boolean hasFocus, final EditText titleInput) {
		final boolean isFocus = hasFocus;
		(new Handler()).postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) titleInput
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (isFocus) {
					// toggleSoftInput switches the keyboard's state, so it opens when hidden.
					// HIDE_NOT_ALWAYS only affects how a later toggle may hide it.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					// Hiding needs the EditText's window token, so the field must still be
					// attached to a window when the delayed task runs.
					imm.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
				}
			}
		}, 100L);
	}

}
