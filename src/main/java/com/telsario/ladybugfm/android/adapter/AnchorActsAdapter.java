/*
 * Binds anchor activity items to rows showing a cover, title, remaining-days text and begin-end
 * time, and opens the item's link in WebviewActivity on tap. Rows are recycled through a
 * ViewHolder kept in the tag. setData swaps in the caller's list without notifying, while addData
 * appends and notifies, so a caller using setData must refresh the view itself.
 */
package com.telsario.ladybugfm.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.activity.WebviewActivity;
import com.telsario.ladybugfm.android.bean.AnchorAcitivityInfo;
import com.telsario.ladybugfm.android.utils.ImageTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 *主播活动
 */
public class AnchorActsAdapter extends MyDownloadBaseAdapter {

	private List<AnchorAcitivityInfo> myList = new ArrayList<AnchorAcitivityInfo>();
	/**
	 * Holds the LayoutInflater typed as Object; getView casts it back each time it inflates.
	 */
	private Object inflater;

	private Context mContext;

	public AnchorActsAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public AnchorAcitivityInfo getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is none to recycle; the holder saved in the tag
		// spares later findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) inflater)
					.inflate(R.layout.anchor_acts_item_layout, null);
			holder.ivActivity = (ImageView) convertView.findViewById(R.id.ivActivity);
			holder.tvActivityName = (TextView) convertView.findViewById(R.id.tvActivityName);
			holder.tvActivityTime = (TextView) convertView.findViewById(R.id.tvActivityTime);
			holder.tvActivityDays = (TextView) convertView.findViewById(R.id.tvActivityDays);
			holder.rlAct = (RelativeLayout) convertView.findViewById(R.id.rlAct);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AnchorAcitivityInfo item = getItem(position);
		ImageLoader.getInstance().displayImage(item.getCover(), holder.ivActivity,
				ImageTools.getFadeOptions(R.drawable.icon_cover_default,
						R.drawable.icon_cover_default, R.drawable.icon_cover_default));
		holder.tvActivityName.setText(item.getTitle());

		// activity_day is a format string that takes the remaining time, and the result is parsed
		// as HTML so markup in that resource is rendered styled.
		String msg = mContext.getResources().getString(R.string.activity_day);
		msg = String.format(msg, item.getLeavetime());
		holder.tvActivityDays.setText(Html.fromHtml(msg));
		holder.tvActivityTime.setText("活动时间：" + item.getBegintime() + "-" + item.getEndtime());

		// The listener is rebound on every call, so a recycled row opens the link of the item it
		// now shows. The cast requires mContext to be an Activity.
		holder.rlAct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WebviewActivity.launchActivity((Activity) mContext, item.getLinkurl());
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView ivActivity;
		TextView tvActivityName;
		TextView tvActivityTime;
		TextView tvActivityDays;
		RelativeLayout rlAct;

	}

	public List<AnchorAcitivityInfo> getList() {
		return myList;
	}

	/**
	 * Keeps the caller's list by reference and ignores null, but does not notify the view.
	 */
	public void setData(List<AnchorAcitivityInfo> list) {
		if (list != null) {
			myList = list;
		}
	}

	/**
	 * Unlike setData there is no null check, and it appends into whatever list is current,
	 * including one passed to setData.
	 */
	public void addData(List<AnchorAcitivityInfo> list) {
		myList.addAll(list);
		notifyDataSetChanged();
	}
}
