/*
 * Binds a list of Dynamics records to list rows. The header (icon, nickname, time) is filled at
 * once, and the row body only after a per-row network detail request returns. getView resets the
 * body, stores the record in the holder's bound field, then picks a request by func_type and
 * to_usertype. Each callback redraws the body only while the holder is still bound to that same
 * record, so a row recycled during a pending request keeps its new content. On success,
 * clickRemindTo makes the rl_remind area open a user, announcer or program screen for the fetched
 * object.
 */
package com.telsario.ladybugfm.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.activity.AnchorActivity;
import com.telsario.ladybugfm.android.activity.DetailActivity;
import com.telsario.ladybugfm.android.activity.UserActivity;
import com.telsario.ladybugfm.android.bean.AnnouncerInfo;
import com.telsario.ladybugfm.android.bean.Dynamics;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.bean.UserInfo;
import com.telsario.ladybugfm.android.http.dataInterface.DataListener;
import com.telsario.ladybugfm.android.http.request.GetAnchorDetailRequest;
import com.telsario.ladybugfm.android.http.request.GetUserDetailRequest;
import com.telsario.ladybugfm.android.http.request.ProgramDetailRequest;
import com.telsario.ladybugfm.android.utils.ImageTools;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DynamicsAdapter extends BaseAdapter {
	private Activity mActivity;
	private Context mContext;
	/**
	 * Starts empty so getCount is 0 before any update; update keeps the caller's list object
	 * itself, so a later add appends into that same list.
	 */
	private List<Dynamics> dList = new ArrayList<Dynamics>();

	public DynamicsAdapter(Activity activity, Context context) {
		mActivity = activity;
		mContext = context;
	}

	/**
	 * A null list is ignored and the current rows stay; an empty list leaves the view with no
	 * rows.
	 */
	public void update(List<Dynamics> list) {
		if (list != null) {
			dList = list;
			notifyDataSetChanged();
		}
		Log.e("TAG", "update...");
	}

	/**
	 * Appends after the existing rows, e.g. 10 shown plus 5 added gives getCount 15; null changes
	 * nothing.
	 */
	public void add(List<Dynamics> list) {
		if (list != null) {
			dList.addAll(list);
			notifyDataSetChanged();
		}
		Log.e("TAG", "add...");
	}

	@Override
	public int getCount() {
		return dList.size();
	}

	@Override
	public Dynamics getItem(int position) {
		return dList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder mHolder;
		// Inflates and looks up views only for a new row; a recycled row reuses the holder kept in
		// its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_dynamics_item, null);
			mHolder = new ViewHolder();
			mHolder.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
			mHolder.tvNickname = (TextView) convertView
					.findViewById(R.id.tvName);
			mHolder.tvDynamics = (TextView) convertView
					.findViewById(R.id.tvDynamics);
			mHolder.tvMessage = (TextView) convertView
					.findViewById(R.id.tvMessage);

			mHolder.ivCover = (ImageView) convertView
					.findViewById(R.id.ivCover);
			mHolder.ivCover1 = (ImageView) convertView
					.findViewById(R.id.ivCover1);
			mHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			mHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			mHolder.ivDes = (ImageView) convertView.findViewById(R.id.ivDes);
			mHolder.tvDesc = (TextView) convertView.findViewById(R.id.tvDes);
			mHolder.tvDesc1 = (TextView) convertView.findViewById(R.id.tvDes1);
			mHolder.rl_remind = (RelativeLayout) convertView
					.findViewById(R.id.rl_remind);
			// Storing the holder in the tag lets the else branch reach the child views without
			// repeating the findViewById lookups.
			convertView.setTag(mHolder);
			Log.e("TAG", "getView-----####" + getCount());
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// Only comment rows, and follower rows whose target is user or announcer, send a request.
		// Any other row gets just these three fields and a cleared body.
		ImageTools.setHeadImage(mHolder.ivHead, getItem(position).getIcon());
		mHolder.tvNickname.setText(getItem(position).getNickname());
		mHolder.tvTime.setText(getItem(position).getAddtime());
		// Records which item this holder now shows; each detail callback compares against it by
		// reference, so a reply meant for an earlier position is dropped once the row has been
		// reused.
		mHolder.bound = getItem(position);
		// Resetting the body here matters for recycled rows: until a reply arrives, or if it
		// fails, the row shows no content left over from another item.
		mHolder.tvDynamics.setText("");
		mHolder.tvTitle.setText("");
		mHolder.ivCover.setVisibility(View.GONE);
		mHolder.ivCover1.setVisibility(View.GONE);
		mHolder.ivDes.setVisibility(View.GONE);
		mHolder.tvDesc.setVisibility(View.GONE);
		mHolder.tvDesc1.setVisibility(View.GONE);
		mHolder.tvMessage.setVisibility(View.GONE);
		// Drops the previous item's click target; a new one is set only after a successful detail
		// reply.
		mHolder.rl_remind.setOnClickListener(null);

		// The type strings are compared case-sensitively, and a follower row with any other
		// to_usertype sends no request.
		if (getItem(position).getFunc_type().equals("comment")) {// 评论行为
			getProgramDetail(mHolder, getItem(position));
		} else if (getItem(position).getFunc_type().equals("follower")) {// 关注行为
			if (getItem(position).getTo_usertype().equals("user")) {// 关注用户
				getUserDetail(mHolder, getItem(position));

			} else if (getItem(position).getTo_usertype().equals("announcer")) {// 关注主持人
				getAnchorDetail(mHolder, getItem(position));
			}
		}

		return convertView;
	}

	/**
	 * 节目详情
	 * 
	 * @param mHolder
	 * @param dynamics
	 */
	private void getProgramDetail(final ViewHolder mHolder,
			final Dynamics dynamics) {

		ProgramDetailRequest request = new ProgramDetailRequest();
		RequestParams params = new RequestParams();

		params.add("Time", dynamics.getBegintime());
		// A blank daily id is sent as "0", so the parameter is always present.
		params.add("RadioProgramDailyId",
				(StringUtil.isNotBlank(dynamics.getProgram_daily_id()) ? dynamics
						.getProgram_daily_id() : "0"));
		params.add("Date", dynamics.getProgram_date());
		params.add("ProgramId", dynamics.getProgram_id());
		params.add("RadioId", dynamics.getRadio_id());
		// UN carries the logged-in user's name through XorValue.getUsernameEncode; getAnchorDetail
		// encodes it with getEncode and LOGIN_KEY instead.
		params.add("UN",
				XorValue.getUsernameEncode(UserLoginManager.getInstance()
						.getUser().username));
		request.setDataListener(new DataListener() {

			@Override
			public void onFailure(int code, String message) {

			}

			@Override
			public void onSuccess(int code, String message, Object object) {

				// A null result, or a reply arriving after the holder was rebound to another
				// record, leaves the row untouched.
				if (object != null && mHolder.bound == dynamics) {
					FmProgram mProgram = ((FmProgram) object);

					// Program layout: the large cover, tag icon, message and both description
					// lines are shown, and the head-style ivCover1 is hidden.
					mHolder.ivCover.setVisibility(View.VISIBLE);
					mHolder.ivCover1.setVisibility(View.GONE);
					mHolder.ivDes.setVisibility(View.VISIBLE);
					mHolder.tvDesc.setVisibility(View.VISIBLE);

					mHolder.tvMessage.setVisibility(View.VISIBLE);
					mHolder.tvDesc1.setVisibility(View.VISIBLE);
					// A daily_type of "past" selects tag_wangqi; every other value selects
					// icon_live.
					if (mProgram.daily_type.equals("past")) {
						mHolder.ivDes.setImageResource(R.drawable.tag_wangqi);
					} else {
						mHolder.ivDes.setImageResource(R.drawable.icon_live);
					}
					mHolder.tvDynamics.setText("在《" + mProgram.title
							+ "》节目参与互动");
					mHolder.tvTitle.setText(mProgram.daily_title);
					mHolder.tvMessage.setText("互动信息：" + dynamics.getMessage());
					mHolder.tvDesc.setText(mProgram.radio_title);
					// The second description line reads as a time range built from the short begin
					// and end times.
					mHolder.tvDesc1.setText(mProgram.short_begintime + "-"
							+ mProgram.short_endtime);
					ImageLoader.getInstance().displayImage(
							mProgram.getThumb_cover(), mHolder.ivCover,
							ImageTools.getFadeOptions(R.drawable.icon_loading_thumb,
									R.drawable.icon_loading_thumb, R.drawable.icon_loading_thumb));

					// Type 2 makes a click open DetailActivity with this FmProgram.
					clickRemindTo(mHolder, mProgram, 2);
					mContext.getResources().getString(R.string.activity_day);
				}

			}
		});
		// The parameters built above go out as the body of a POST to the program detail endpoint.
		request.post("http://fm.example/Product/Program/Detail.aspx",
				params);
	}

	/**
	 * 用户详情
	 * 
	 * @param mHolder
	 * @param dynamics
	 */
	private void getUserDetail(final ViewHolder mHolder,
			final Dynamics dynamics) {
		GetUserDetailRequest request = new GetUserDetailRequest();
		// Only the followed user's id from the record is passed to the request.
		request.getDetailInfo(dynamics.getTo_user_id(),
				new GetUserDetailRequest.GetUserDetailListener() {

					@Override
					public void success(int status, String msg, UserInfo userInfo) {
						// Any status other than 1 leaves the cleared body in place.
						if (status == 1) {
							if (mHolder == null) {
								return;
							}
							if (mHolder.bound != dynamics) {
								return;
							}

							// User layout: the round head image replaces the large cover, and only
							// one description line is shown.
							mHolder.ivCover.setVisibility(View.GONE);
							mHolder.ivCover1.setVisibility(View.VISIBLE);
							mHolder.tvDesc.setVisibility(View.VISIBLE);
							mHolder.ivDes.setVisibility(View.GONE);
							mHolder.tvDesc1.setVisibility(View.GONE);
							mHolder.tvMessage.setVisibility(View.GONE);
							mHolder.tvDynamics.setText("关注了" + userInfo.nickname);
							mHolder.tvTitle.setText(userInfo.nickname);
							// An empty introduce falls back to a fixed placeholder sentence.
							mHolder.tvDesc.setText(userInfo.introduce
									.equals("") ? "该用户很懒，啥信息都没" : userInfo.introduce);
							ImageTools.setHeadImage(mHolder.ivCover1,
									userInfo.icon);
							// Type 0 makes a click open UserActivity for this user.
							clickRemindTo(mHolder, userInfo, 0);
						}
					}

					@Override
					public void fail(int status, String msg) {

					}
				});

	}

	/**
	 * 主持人详情
	 * 
	 * @param mHolder
	 * @param dynamics
	 */
	private void getAnchorDetail(final ViewHolder mHolder,
			final Dynamics dynamics) {
		GetAnchorDetailRequest request = new GetAnchorDetailRequest();
		RequestParams params = new RequestParams();
		// The request carries the record's program id, the followed user's id and the encoded
		// login name.
		params.put("ProgramId", dynamics.getProgram_id());
		params.put("UserId", dynamics.getTo_user_id());
		params.put("UN", XorValue.getEncode(UserLoginManager.getInstance()
				.getUser().username, XorValue.LOGIN_KEY));
		request.getDetailInfo(params, new GetAnchorDetailRequest.GetAnchorDetailListener() {

			@Override
			public void success(int status, String msg,
					AnnouncerInfo announcerInfo) {
				if (status == 1) {
					// A null announcer, or a holder now bound to another record, ends the callback
					// without changes.
					if (announcerInfo == null)
						return;
					if (mHolder.bound != dynamics)
						return;

					mHolder.ivCover.setVisibility(View.GONE);
					mHolder.ivCover1.setVisibility(View.VISIBLE);
					mHolder.ivDes.setVisibility(View.VISIBLE);
					mHolder.tvDesc.setVisibility(View.VISIBLE);
					mHolder.tvDesc1.setVisibility(View.GONE);
					mHolder.tvMessage.setVisibility(View.GONE);
					mHolder.tvDynamics.setText("关注了" + announcerInfo.nickname);
					// icon_anchor marks the row as an announcer, unlike the user layout, which
					// hides ivDes.
					mHolder.ivDes.setImageResource(R.drawable.icon_anchor);
					mHolder.tvTitle.setText(announcerInfo.nickname);
					// An empty short description falls back to a fixed placeholder sentence.
					mHolder.tvDesc
							.setText(announcerInfo.getShort_desc().equals("") ? "该主播很懒，啥信息都没"
									: announcerInfo.getShort_desc());
					ImageTools.setHeadImage(mHolder.ivCover1,
							announcerInfo.getIcon());

					clickRemindTo(mHolder, announcerInfo, 1);
				}
			}

			@Override
			public void fail(int status, String msg) {

			}
		});
	}

	/**
	 * 关注信息profile
	 * 
	 * @param mHolder
	 * @param item
	 * @param type 0 用户, 1 主播, 2 节目
	 */
	private void clickRemindTo(final ViewHolder mHolder, final Object item,
			final int type) {
		// Replaces any earlier listener on rl_remind. The type decides how item is cast, so
		// callers must pair 0 with UserInfo, 1 with AnnouncerInfo and 2 with FmProgram, or the
		// cast fails at click time.
		mHolder.rl_remind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (type) {
				case 0:
					UserInfo userInfo = (UserInfo) item;
					// The numeric id is turned into a string by appending "".
					UserActivity.lancherActivity(mContext, userInfo.id + "",
							userInfo.nickname);
					break;

				case 1:
					AnnouncerInfo announcerInfo = (AnnouncerInfo) item;
					AnchorActivity.lancherActivity(mContext, announcerInfo.getUserid());
					break;
				case 2:
					DetailActivity.LauncherActivity(mContext, (FmProgram) item);
					break;

				}
			}
		});

	}

	/**
	 * Holds the row's looked-up views; bound is the Dynamics record the row currently shows and is
	 * checked by each detail callback.
	 */
	class ViewHolder {
		ImageView ivHead, ivCover, ivDes, ivCover1;
		TextView tvNickname, tvDynamics, tvTitle, tvTime, tvDesc, tvDesc1,
				tvMessage;
		RelativeLayout rl_remind;
		Dynamics bound;
	}
}
