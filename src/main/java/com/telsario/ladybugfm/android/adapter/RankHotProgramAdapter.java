/*
 * Shows FmProgram items as rows with a cover image and the program title. setData replaces the
 * list reference, and a null list gives zero rows. updateData appends to the current list,
 * creating one first if there is none, which suits loading page by page. getView reuses rows
 * through a holder stored in the view tag.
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
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.pzlibrary.utils.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RankHotProgramAdapter extends BaseAdapter {
	private Context mContext;
	private List<FmProgram> datalist;

	public RankHotProgramAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setData(List<FmProgram> datalist) {

		// Unlike updateData, null is accepted here and makes getCount return 0.
		this.datalist = datalist;
		notifyDataSetChanged();
	}

	public void updateData(List<FmProgram> datalist) {
		if (this.datalist == null) {
			this.datalist = new ArrayList<FmProgram>();
		}
		// Appends into whatever list object is held, which after setData is the caller's own list;
		// a null argument throws from addAll.
		this.datalist.addAll(datalist);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datalist != null ? datalist.size() : 0;
	}

	@Override
	public FmProgram getItem(int position) {
		return datalist != null ? datalist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder vh = null;
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fav_item, null);
			vh = new viewHolder();
			vh.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			vh.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(vh);

		} else {
			vh = (viewHolder) convertView.getTag();
		}
		// A non-blank cover URL is loaded asynchronously by ImageLoader. A blank one gets the
		// local default image, which also replaces any image left on a recycled row.
		if (StringUtil.isNotBlank(datalist.get(position).thumb_cover)) {
			ImageLoader.getInstance().displayImage(
					datalist.get(position).thumb_cover, vh.ivIcon);
		} else {
			vh.ivIcon.setImageResource(R.drawable.defuat_bg_200);
		}
		vh.tvTitle.setText(datalist.get(position).program_title);

		return convertView;
	}

	class viewHolder {
		ImageView ivIcon;
		TextView tvTitle;
	}
}
