/*
 * Shows gifts an anchor received. Each row's text joins the sender's nickname with the gift count,
 * description and name, followed by the gift icon. The icon has to be downloaded, so getView
 * starts a thread that parses the HTML and loads the image through an ImageGetter, then posts the
 * result to the UI thread. The boundComment in each holder keeps a recycled row from receiving a
 * stale item's text.
 */
package com.telsario.ladybugfm.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.bean.Comment;
import com.telsario.pzlibrary.utils.ToolUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 主播收到礼物
 */
public class AnchorRewardAdapter extends MyDownloadBaseAdapter {

	private List<Comment> myList = new ArrayList<Comment>();
	private Object inflater;
	private Context mContext;

	public AnchorRewardAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Comment getItem(int position) {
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
			convertView = ((LayoutInflater) inflater).inflate(R.layout.layout_anchorreward_item,
					null);
			holder.reward_content = (TextView) convertView.findViewById(R.id.reward_content);
			holder.reward_time = (TextView) convertView.findViewById(R.id.reward_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Comment comment = getItem(position);
		String msg = mContext.getResources().getString(R.string.reward_content);
		// Count, description and name are joined with no separator.
		final String giftDetail = comment.getProps_count() + comment.getProps_description()
				+ comment.getProps_name();
		final ViewHolder rewardHolder = holder;
		// Recorded before the thread starts, so the posted update can check whether the row still
		// shows this comment.
		rewardHolder.boundComment = comment;
		// The nickname is wrapped in single quotes before it fills the first placeholder of
		// reward_content.
		final String msgTxt = String.format(msg, "'" + comment.getNickname() + "'", giftDetail);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The img tag sits between literal quote characters, so quotes appear on either
				// side of the icon in the text.
				final Spanned text= Html.fromHtml(msgTxt + " '<img src='"+comment.getProps_thumb_icon()+"' />'",new Html.ImageGetter() {

					@Override
					public Drawable getDrawable(String source) {
						// Runs on the worker thread during fromHtml and opens the URL
						// synchronously. Any failure returns null instead of throwing, and a
						// loaded image is bounded to a square sized by ToolUtil.pxTOdp(mContext,
						// 30).
						Drawable drawable = null;
						try {
							URL url = new URL(source);
							drawable = Drawable.createFromStream(url.openStream(), "");
						} catch (Exception e) {
							return drawable;
						}

						// set bounds to crop the drawable image
						drawable.setBounds(0, 0, ToolUtil.pxTOdp(mContext, 30), ToolUtil.pxTOdp(
								mContext, 30));

						return drawable;
					}
				},null);
				((Activity)mContext).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The row may have been rebound to another comment while the image loaded;
						// in that case this result is dropped.
						if (rewardHolder.boundComment != comment) {
							return;
						}
						rewardHolder.reward_content.setText(text);
						rewardHolder.reward_time.setText(comment.getAddtime());
					}
				});
			}
		}).start();
		
		return convertView;
	}

	class ViewHolder {
		TextView reward_content;
		TextView reward_time;
		Comment boundComment;
	}

	public List<Comment> getList() {
		return myList;
	}

	/**
	 * A different list clears the old one before replacing it, which also empties it for anyone
	 * else holding it. Passing the current list again only notifies the view.
	 */
	public void setData(List<Comment> list) {
		if (list != null) {
			if (myList != list) {
				myList.clear();
			}
			myList = list;
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends to the current list and notifies.
	 */
	public void addData(List<Comment> list) {
		myList.addAll(list);
		notifyDataSetChanged();
	}
}
