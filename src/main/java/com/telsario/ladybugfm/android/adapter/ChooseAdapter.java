/*
 * Backs a user picker list. updateData swaps in a new list and redraws, and getView recycles row
 * views and fills them through nameOf and ImageTools.setHeadImage. nameOf is public static, so the
 * same display name can be derived without an adapter instance.
 */
package com.telsario.ladybugfm.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.bean.FriendInfo;
import com.telsario.ladybugfm.android.utils.ImageTools;
import com.telsario.pzlibrary.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * "@" 选人列表(我的关注): 头像和名字, 没有昵称时用用户名.
 */
public class ChooseAdapter extends BaseAdapter {

	private Context mContext;
	private List<FriendInfo> friends = new ArrayList<FriendInfo>();

	public ChooseAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Expects a non-null list, since getCount calls size() on it directly; the list is kept by
	 * reference, not copied.
	 */
	public void updateData(List<FriendInfo> list) {
		friends = list;
		notifyDataSetChanged();
	}

	public static String nameOf(FriendInfo info) {
		return StringUtil.isBlank(info.getNickname()) ? info.getUsername() : info.getNickname();
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public FriendInfo getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent and false applies the row's layout params without
			// attaching the view; the list view attaches it itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_choose_item, parent, false);
		}
		FriendInfo info = getItem(position);
		((TextView) convertView.findViewById(R.id.choose_name)).setText(nameOf(info));
		ImageTools.setHeadImage((ImageView) convertView.findViewById(R.id.choose_resource), info.getIcon());
		return convertView;
	}
}
