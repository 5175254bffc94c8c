/*
 * Lists an anchor's programs with cover, title, daily title, listener count and a tag image
 * marking the current program. Tapping a row opens PlayActivity for the current program and
 * DetailActivity for a past one. Both the tag and the tap target depend on iscurprogram being
 * equal to "yes". update swaps the list and calls the inherited check(false); setData swaps it
 * without notifying; addData appends and notifies.
 */
package com.telsario.ladybugfm.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.activity.DetailActivity;
import com.telsario.ladybugfm.android.activity.PlayActivity;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.utils.ImageTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/* 主播节目
 */
public class AnchorProgramAdapter extends MyDownloadBaseAdapter {

	private List<FmProgram> myList = new ArrayList<FmProgram>();
	private Object inflater;
	private Context mContext;

	public AnchorProgramAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public FmProgram getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) inflater).inflate(R.layout.layout_anchorprogram_item,
					null);
			holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
			holder.rlPlay = (RelativeLayout) convertView.findViewById(R.id.rlPlay);
			holder.ivCover = (ImageView) convertView.findViewById(R.id.ivCover);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.ivProgramType = (ImageView) convertView.findViewById(R.id.ivProgramType);
			holder.tvChapter = (TextView) convertView.findViewById(R.id.tvChapter);
			holder.tvLsn = (TextView) convertView.findViewById(R.id.tvLsn);
			holder.ivCheck = (CheckBox) convertView.findViewById(R.id.cbCheck);
			holder.ivRight = (ImageView) convertView.findViewById(R.id.ivRight);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FmProgram item = getItem(position);
		ImageLoader.getInstance().displayImage(item.thumb_cover,
				holder.ivCover,
				ImageTools.getFadeOptions(R.drawable.icon_loading_thumb,
						R.drawable.icon_loading_thumb, R.drawable.icon_loading_thumb));
		holder.tvTitle.setText(item.program_title);
		// iscurprogram must be non-null or equals throws here. Any value other than "yes",
		// including different case, is treated as a past program.
		if(item.iscurprogram.equals("yes")){
			// 当前节目
			holder.ivProgramType.setImageResource(R.drawable.icon_live);
		}else{
			// 往期节目
			holder.ivProgramType.setImageResource(R.drawable.tag_wangqi);
		}
		
		holder.tvChapter.setText(item.program_daily_title);
		// listen_count is joined straight to the suffix text, so a count of 12 shows as 12
		// followed by the participation wording.
		holder.tvLsn.setText(item.listen_count + "人参与互动");
		// Rebound on every call, so a recycled row launches the program it currently shows and not
		// the one it was built for.
		holder.rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(item.iscurprogram.equals("yes")){
					PlayActivity.launchActivity(mContext, item);
				}else{
					DetailActivity.LauncherActivity(mContext, item);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		RelativeLayout rl;
		RelativeLayout rlPlay;
		TextView tvTitle;
		TextView tvLsn;
		ImageView ivRight;
		ImageView ivCover;
		CheckBox ivCheck;
		ImageView ivProgramType;
		TextView tvChapter;
	}

	public List<FmProgram> getList() {
		return myList;
	}

	/**
	 * After swapping in the caller's list it calls the inherited check(false) instead of notifying
	 * directly; a null list is ignored.
	 */
	@Override
	public void update(List<FmProgram> list) {
		if (list != null) {
			myList = list;
			check(false);
		}
	}

	/**
	 * Unlike update there is no check(false) and no notify, so the caller must refresh the view.
	 */
	public void setData(List<FmProgram> list) {
		if (list != null) {
			myList = list;
		}
	}

	/**
	 * Appends to the current list, which may be the caller's own after update or setData, then
	 * notifies.
	 */
	public void addData(List<FmProgram> list) {
		myList.addAll(list);
		notifyDataSetChanged();
	}
}
