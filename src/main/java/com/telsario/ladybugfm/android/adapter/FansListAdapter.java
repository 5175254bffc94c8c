/*
 * Backs a list of users (FriendInfo) in which each row shows an avatar, a name, an introduction
 * and either a follow or an unfollow button, chosen from the entry's state string. getView binds
 * rows through a ViewHolder cached on the recycled view. Tapping the row opens an anchor or a user
 * page depending on usertype, and the two buttons call AddAttention or CancelAttention. Both post
 * to the server and, on success, swap the buttons, rewrite the entry's state and send a broadcast
 * picked by the flag given at construction. CancelAttention first shows a confirmation dialog kept
 * in the dialog field, and its OK handler only sends the request while that dialog is showing.
 */
package com.telsario.ladybugfm.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.activity.AnchorActivity;
import com.telsario.ladybugfm.android.activity.UserActivity;
import com.telsario.ladybugfm.android.bean.FriendInfo;
import com.telsario.ladybugfm.android.fragment.MineFragment;
import com.telsario.ladybugfm.android.http.dataInterface.DataListener;
import com.telsario.ladybugfm.android.http.request.NormalRequest;
import com.telsario.ladybugfm.android.utils.BroadcastComm;
import com.telsario.ladybugfm.android.utils.ImageTools;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class FansListAdapter extends BaseAdapter{

	/**
	 * Starts empty so getCount and getView work before any data arrives.
	 */
	private List<FriendInfo> fans = new ArrayList<FriendInfo>();
	private LayoutInflater inflater;
	private Context ctx;
	private Dialog dialog;//取消关注确认框
	/**
	 * Picks the extra broadcast after a successful follow or unfollow: 0 for MineFragment, 1 for
	 * AnchorActivity and 2 for UserActivity. Any other value, including the default -1, matches no
	 * case in the switch.
	 */
	private int flag =-1;

	public FansListAdapter(Context ctx,int flag) {
		this.ctx=ctx;
		this.flag = flag;
		inflater = LayoutInflater.from(ctx);
	}

	/**
	 * Appends to whatever list is current and refreshes. datas must be non-null, because addAll
	 * throws on null.
	 */
	public void addData( List<FriendInfo> datas){
		if(fans == null)
			fans = new ArrayList<FriendInfo>();
		fans.addAll(datas);
		notifyDataSetChanged();
	}

	/**
	 * A null argument is ignored. Otherwise the old list's contents are cleared before the field
	 * is pointed at friends, so from then on the adapter shares that list object with the caller
	 * and addData appends into it.
	 */
	public void update(List<FriendInfo> friends){
		if(friends != null){
			fans.clear();
			fans= friends;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Finds the first entry equal to info by FriendInfo.equals and copies only its state across,
	 * then refreshes once and stops. With no match nothing changes and no refresh happens.
	 */
	public void updateItem(FriendInfo info){
		for (int i = 0; i < fans.size(); i++) {
			FriendInfo fin = fans.get(i);
			if(fin.equals(info)){
				fin.setState(info.getState()); 
				notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public int getCount() {
		return fans.size();
	}

	@Override
	public FriendInfo getItem(int position) {
		return fans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated once and its child views are looked up once into a ViewHolder
		// stored as the tag, so recycled rows skip both steps.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.friends_list_item,
					null);
			holder.iv_headicon = (ImageView) convertView
					.findViewById(R.id.iv_headicon);
			holder.iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag);
			holder.tv_attentions = (TextView) convertView.findViewById(R.id.tv_attentions);
			holder.tv_cancel_attentions = (TextView) convertView.findViewById(R.id.tv_cancel_attentions);
			
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.click_rl = (RelativeLayout) convertView
					.findViewById(R.id.click_rl);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FriendInfo friendInfo = getItem(position);
		if (friendInfo != null) {
			ImageTools.setHeadImage(holder.iv_headicon, friendInfo.getIcon());
			// The nickname is shown unless it is exactly the empty string, in which case the
			// username is used.
			holder.tv_name.setText("".equals(friendInfo.getNickname())?friendInfo.getUsername():friendInfo.getNickname());
			// The current user's own entry gets no buttons. INVISIBLE rather than GONE keeps their
			// space, so the row layout does not shift.
			if(friendInfo.getUsername().equals(UserLoginManager.getInstance().getUser().username)){
				//不显示关注按钮
				holder.tv_attentions.setVisibility(View.INVISIBLE);
				holder.tv_cancel_attentions.setVisibility(View.INVISIBLE);
			}else{
				// An empty or "none" state shows the follow button, and "both" or "single" shows
				// the unfollow button. Any other state leaves whatever visibility the recycled row
				// last had.
				if("".equals(friendInfo.getState()) || "none".equals(friendInfo.getState())){
					holder.tv_attentions.setVisibility(View.VISIBLE);
					holder.tv_cancel_attentions.setVisibility(View.GONE);
				}else if("both".equals(friendInfo.getState()) || "single".equals(friendInfo.getState())){
					holder.tv_attentions.setVisibility(View.GONE);
					holder.tv_cancel_attentions.setVisibility(View.VISIBLE);
				}
			}
			
			// Announcers get the tag icon and an anchor placeholder text when introduce is empty;
			// all others hide the tag and get a user placeholder.
			if (friendInfo.getUsertype().equals("announcer")) {
				holder.iv_tag.setVisibility(View.VISIBLE);
				holder.tv_content.setText("".equals(friendInfo.getIntroduce())? "该主播很懒，啥信息都没":friendInfo.getIntroduce());
			} else {
				holder.iv_tag.setVisibility(View.GONE);
				holder.tv_content.setText("".equals(friendInfo.getIntroduce())?"该用户很懒，啥信息都没":friendInfo.getIntroduce());
			}
		}

		// Listeners are set again on every bind so they capture this position's friendInfo and
		// replace the ones left from the row's previous item.
		holder.click_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (friendInfo.getUsertype().equals("announcer")) {
					AnchorActivity.lancherActivity(ctx,friendInfo.getUserid());
				} else {
					UserActivity.lancherActivity(ctx, friendInfo.getUserid(), friendInfo.getNickname());
				}
			}
		});
		// A final copy of holder so the anonymous listeners below can capture it.
		final ViewHolder holder1 = holder ;
		holder.tv_attentions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// The visibility check makes a tap act only while the button is actually shown.
				if(holder1.tv_attentions.getVisibility() == View.VISIBLE){
					AddAttention(holder1,friendInfo);
				}
			}
		});
		holder1.tv_cancel_attentions.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(holder1.tv_cancel_attentions.getVisibility() == View.VISIBLE){
					CancelAttention(holder1,friendInfo);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		RelativeLayout click_rl;
		ImageView iv_headicon, iv_tag;
		TextView tv_name, tv_content,tv_attentions,tv_cancel_attentions;
	}
	
	/**
	 * Posts a follow request with the current username encoded by XorValue.getEncode under
	 * LOGIN_KEY as UN, and the target's user id as FollowerId (an empty string if the id is null).
	 * The outcome arrives through the DataListener.
	 */
	public void AddAttention(final ViewHolder holder , final FriendInfo friendInfo){
		NormalRequest normalRequest = new NormalRequest();
		RequestParams params =new RequestParams();
		
		String un =XorValue.getEncode(UserLoginManager.getInstance().getUser().username, XorValue.LOGIN_KEY);
		params.add("UN", un);
		params.add("FollowerId",friendInfo.getUserid()!=null?friendInfo.getUserid():"");
		
		String url = "http://api.example/User/Follower/Add.aspx";
		normalRequest.post(url, params);
		normalRequest.setDataListener(new DataListener() {
			
			@Override
			public void onSuccess(int code, String message, Object data) {
				ToolUtil.Toast(ctx, "关注成功");
				holder.tv_attentions.setVisibility(View.GONE);
				holder.tv_cancel_attentions.setVisibility(View.VISIBLE);
				// "single" is one of the states getView maps to the unfollow button, so a later
				// rebind of this row keeps the same buttons.
				friendInfo.setState("single");
				// Sent for every flag value; with flag 0 the switch below sends the same action a
				// second time.
				BroadcastComm.sendBroadCast(ctx, MineFragment.INFOCHANGE_ACTION);
				switch(flag){
				case 0://自己
					BroadcastComm.sendBroadCast(ctx, MineFragment.INFOCHANGE_ACTION);
					break;
				case 1://主播
					BroadcastComm.sendBroadCast(ctx, AnchorActivity.ANCHORINFO_CHANGE);
					break;
				case 2://用户
					BroadcastComm.sendBroadCast(ctx, UserActivity.USERINFO_CHANGE);
					break;
				}
			}
			
			@Override
			public void onFailure(int code, String message) {
				ToolUtil.Toast(ctx, message);
			}
		});
	}
	
	/**
	 * Nothing is sent until OK is pressed in the dialog built here. Each call creates a new Dialog
	 * and stores it in the field, and the OK, Cancel and success handlers all reach it through
	 * that field.
	 */
	public void CancelAttention(final ViewHolder holder , final FriendInfo friendInfo){
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View dialogView = inflater.inflate(
				R.layout.cancel_attention_dialog, null);

		Button btOK = (Button) dialogView.findViewById(R.id.btOK);
		btOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Taps are ignored unless the current dialog is showing.
				if (dialog != null && dialog.isShowing()) {
					NormalRequest normalRequest = new NormalRequest();
					RequestParams params =new RequestParams();
					String un =XorValue.getEncode(UserLoginManager.getInstance().getUser().username, XorValue.LOGIN_KEY);
					params.add("UN", un);
				   params.add("FollowerId",friendInfo.getUserid()!=null?friendInfo.getUserid():"");
					String url = "http://api.example/User/Follower/Cancel.aspx";
					normalRequest.post(url, params);
					normalRequest.setDataListener(new DataListener() {

						@Override
						public void onSuccess(int code, String message, Object data) {
							ToolUtil.Toast(ctx, "取消关注成功");
							// "none" maps back to the follow button in getView, so the row stays
							// consistent when it is rebound.
							friendInfo.setState("none");
							holder.tv_attentions.setVisibility(View.VISIBLE);
							holder.tv_cancel_attentions.setVisibility(View.GONE);
							// Dismisses whichever dialog the field holds when the response
							// arrives.
							dialog.dismiss();
							switch(flag){
							case 0://自己
								BroadcastComm.sendBroadCast(ctx, MineFragment.INFOCHANGE_ACTION);
								break;
							case 1://主播
								BroadcastComm.sendBroadCast(ctx, AnchorActivity.ANCHORINFO_CHANGE);
								break;
							case 2://用户
								BroadcastComm.sendBroadCast(ctx, UserActivity.USERINFO_CHANGE);
								break;
							}
						}

						@Override
						public void onFailure(int code, String message) {
							ToolUtil.Toast(ctx,message);
						}
					});
				}
			}
		});

		Button btCancel = (Button) dialogView.findViewById(R.id.btCancel);
		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

		TextView tvHintMessage = (TextView) dialogView
				.findViewById(R.id.tvHintMessage);
		tvHintMessage.setText("您确认取消关注？");

		// Created after the buttons are wired up and shown straight away with the MyDialog style.
		dialog = new Dialog(ctx,R.style.MyDialog);
		dialog.setContentView(dialogView);
		dialog.show();
	}
	
}
