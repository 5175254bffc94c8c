/*
 * Shows an announcer's profile page. onCreate reads the "uid" extra, builds the views with most
 * tappable ones disabled, and requests the announcer detail. Once a successful detail arrives,
 * showAnchor fills the header, re-enables those views and starts four independent requests: photo
 * wall, latest activity, latest program and latest reward. Each request fills or hides its own
 * section. The announcerInfo field is set by showAnchor and read by the click handlers; follow and
 * unfollow update it in place and broadcast MineFragment.INFOCHANGE_ACTION, while an
 * ANCHORINFO_CHANGE broadcast reloads the whole page.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.adapter.PhotoAdapter;
import com.telsario.ladybugfm.android.bean.AnchorAcitivityInfo;
import com.telsario.ladybugfm.android.bean.AnnouncerInfo;
import com.telsario.ladybugfm.android.bean.Comment;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.fragment.MineFragment;
import com.telsario.ladybugfm.android.http.dataInterface.DataListener;
import com.telsario.ladybugfm.android.http.request.AnchorActivityRequest;
import com.telsario.ladybugfm.android.http.request.AnchorActivityRequest.AnchorActivityListener;
import com.telsario.ladybugfm.android.http.request.AnchorPhotosRequest;
import com.telsario.ladybugfm.android.http.request.AnchorPhotosRequest.AnchorPhotosListener;
import com.telsario.ladybugfm.android.http.request.AnchorProgramRequest;
import com.telsario.ladybugfm.android.http.request.AnchorProgramRequest.AnchorProgramListener;
import com.telsario.ladybugfm.android.http.request.CommentlistRequest;
import com.telsario.ladybugfm.android.http.request.GetAnchorDetailRequest;
import com.telsario.ladybugfm.android.http.request.NormalRequest;
import com.telsario.ladybugfm.android.utils.BroadcastComm;
import com.telsario.ladybugfm.android.utils.ImageTools;
import com.telsario.ladybugfm.android.utils.PlayerManager;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * One onClick serves the header and section views registered in initView and picks its action by
 * view id.
 */
public class AnchorActivity extends BaseActivity implements OnClickListener {
	private Context mContext;
	private Activity mActivity;
	public static final int ANCHOR_FLAG = 1;
	private ImageView backIV, playIV;
	private ImageView ivHead,iv_bg;
	private TextView tvNickname, introduceTV, tv1, tv2, tv3, tv4;
	/**
	 * Null until the first successful detail response. Handlers for the views that
	 * setEnabale(false) disables rely on those views staying disabled until showAnchor sets this
	 * field.
	 */
	private AnnouncerInfo announcerInfo;
	private ArrayList<String> photoUrls;// 照片墙
	private List<AnchorAcitivityInfo> acitivityInfos;// 最新活动列表
	private List<FmProgram> anchorPrograms;// 最新节目列表
	private GridView hlvPhoto;
	private PhotoAdapter mPhotoAdapter;
	private RelativeLayout rlActivity, rlPhotos, rlProgram, rl,rlAct,rlPro;
	private TextView tvCount;
	private ImageView ivActivity;
	private TextView tvActivityName, tvActivityTime,tvActivityDays;
	private ImageView ivProgram, ivProgramType;
	private TextView tvProgramName, tvDes, tvDes1;
	private View view_line;
	private LinearLayout llReward;//最新打赏
	private TextView reward_content;
	private RelativeLayout rl_reward;
	private String uid;// 主播ID
	/**
	 * Holds the latest unfollow confirmation dialog. Each CancelAttention call replaces it, and
	 * the OK and Cancel handlers read it when clicked.
	 */
	private Dialog dialog;

	private AnchorInfoChangeReceiver anchorInfoChangeReceiver;
	/**
	 * Action name passed to BroadcastComm.rigisterReceiver in onCreate; a broadcast with it makes
	 * AnchorInfoChangeReceiver call initAnchorData.
	 */
	public static String ANCHORINFO_CHANGE = "anchorinfo_change";
	private TextView playCountTV;
	private Boolean isPlay = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anchor,false);
		mActivity = this;
		mContext = this;
		// Read only here, so a later intent does not change it. It is sent as UserId in the detail
		// request and reused when opening the activities list.
		uid = getIntent().getStringExtra("uid");//获得主播id
		initView();
		// Created after initView because hlvPhoto is only assigned there; initPhotos later pushes
		// the photo URLs into this adapter.
		mPhotoAdapter = new PhotoAdapter(this);
		hlvPhoto.setAdapter(mPhotoAdapter);

		initAnchorData();
		// Registered after the first detail request starts, so each broadcast simply repeats that
		// request.
		anchorInfoChangeReceiver = new AnchorInfoChangeReceiver();
		BroadcastComm.rigisterReceiver(mContext, ANCHORINFO_CHANGE,anchorInfoChangeReceiver);
	}

	private void initView() {
		backIV = (ImageView) findViewById(R.id.backIV);
		playIV = (ImageView) findViewById(R.id.playIV);
		ivHead = (ImageView) findViewById(R.id.ivHead);
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		tvNickname = (TextView) findViewById(R.id.nickNameTV);
		introduceTV = (TextView) findViewById(R.id.introduceTV);
		playCountTV = (TextView) findViewById(R.id.playCountTV);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		view_line = findViewById(R.id.view_line);
		rlPhotos = (RelativeLayout) findViewById(R.id.rlPhotos);
		rlActivity = (RelativeLayout) findViewById(R.id.rlActivity);
		rlProgram = (RelativeLayout) findViewById(R.id.rlProgram);
		rlAct = (RelativeLayout) findViewById(R.id.rlAct);
		rlPro = (RelativeLayout) findViewById(R.id.rlPro);
		tvCount = (TextView) findViewById(R.id.tvCount);
		hlvPhoto = (GridView) findViewById(R.id.photo_gridview);
		ivActivity = (ImageView) findViewById(R.id.ivActivity);
		tvActivityName = (TextView) findViewById(R.id.tvActivityName);
		tvActivityTime = (TextView) findViewById(R.id.tvActivityTime);
		tvActivityDays = (TextView)findViewById(R.id.tvActivityDays);
		rl = (RelativeLayout) findViewById(R.id.rl);
		ivProgram = (ImageView) findViewById(R.id.ivProgram);
		ivProgramType = (ImageView) findViewById(R.id.ivProgramType);
		tvProgramName = (TextView) findViewById(R.id.tvProgramName);
		tvDes = (TextView) findViewById(R.id.tvDes);
		tvDes1 = (TextView) findViewById(R.id.tvDes1);
		llReward = (LinearLayout) findViewById(R.id.llReward);
		reward_content = (TextView) findViewById(R.id.reward_content);
		rl_reward = (RelativeLayout) findViewById(R.id.rl_reward);
		rl_reward.setOnClickListener(this);
		backIV.setOnClickListener(this);
		playIV.setOnClickListener(this);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		tv4.setOnClickListener(this);
		rlActivity.setOnClickListener(this);
		rlPhotos.setOnClickListener(this);
		rl.setOnClickListener(this);
		// Disables the follow, fans, following, gift and section views until showAnchor has data.
		// backIV, playIV and rl_reward are not included.
		setEnabale(false);
		
		// 设置是否正在播放
		if (PlayerManager.getInstance().isPlaying()) {
			// The animated icon is cast to AnimationDrawable and started explicitly, since
			// setImageResource alone does not run the animation. The same check is repeated in
			// onResume.
			playIV.setImageResource(R.anim.anim_playing_white);
			AnimationDrawable anim = (AnimationDrawable) playIV.getDrawable();
			anim.start();
		}else {
			playIV.setImageResource(R.drawable.playing_wihte_1);
		}
	}

	
	/**
	 * 获取这个主播的信息
	 */
	private void initAnchorData() {
		// Both callbacks call cancelLoading, so the loading indicator closes on success and on
		// failure.
		showLoading();
		GetAnchorDetailRequest request = new GetAnchorDetailRequest();
		RequestParams params = new RequestParams();
		params.put("UserId", uid);
		// UN is the logged-in user's username passed through XorValue.getEncode with LOGIN_KEY;
		// the follow and unfollow requests send it the same way.
		params.put("UN", XorValue.getEncode(UserLoginManager.getInstance().getUser().username, XorValue.LOGIN_KEY));
		request.getDetailInfo(params, new GetAnchorDetailRequest.GetAnchorDetailListener() {
			
			@Override
			public void success(int statusCode, String statusMsg, AnnouncerInfo announcerInfo) {
				cancelLoading();
				// Only status 1 with a non-null info updates the page. Any other result just
				// closes the loading indicator, and the views stay disabled.
				if (statusCode == 1) {
					if (announcerInfo != null) {
						showAnchor(announcerInfo);
					} 
				}
				
			}

			@Override
			public void fail(int statusCode, String statusMsg) {
				cancelLoading();
			}
		});
	}

	/**
	 * Stores the info, enables the views and fills the header, then starts the four section
	 * requests. Those requests read ids from the announcerInfo field, so they must run after the
	 * assignment. Every reload runs them all again.
	 */
	private void showAnchor(AnnouncerInfo announcerInfo) {
		if (announcerInfo != null) {
			this.announcerInfo = announcerInfo;
			setEnabale(true);
			ImageTools.setHeadImage(ivHead, announcerInfo.getIcon());
			ImageLoader.getInstance().displayImage(announcerInfo.user_bg, iv_bg, ImageTools.getFadeOptions(R.drawable.icon_headbg, R.drawable.icon_headbg, R.drawable.icon_headbg));
			
			tvNickname.setText(announcerInfo.nickname);
			// Only an exactly empty desc is swapped for the placeholder text; a null desc goes to
			// the else branch.
			introduceTV.setText(("".equals(announcerInfo.desc) ? "该主播很懒，啥信息都没" : announcerInfo.desc  ));
			playCountTV.setText(announcerInfo.getIncomefee());
			
			tv2.setText("粉丝 " + announcerInfo.fans);
			tv3.setText("关注 "+announcerInfo.follower);
			// "none" or an empty string means not followed. Any other value, such as the "single"
			// that AddAttention stores, counts as followed. onClick for tv1 uses the same test.
			if (announcerInfo.follower_status.equals("none") || announcerInfo.follower_status.equals("")) {//没有关注
				tv1.setText("关注他");
			}else {//已关注
				tv1.setText("已关注");
			}
			
			initPhotos();//请求照片墙
			initActivity();//请求最新活动列表
			initProgram();//请求最新节目列表
			initReward();//请求最新打赏信息
		}
	}

	private void setEnabale(boolean b) {
		tv1.setEnabled(b);
		tv2.setEnabled(b);
		tv3.setEnabled(b);
		tv4.setEnabled(b);
		rlActivity.setEnabled(b);
		rlPhotos.setEnabled(b);
		rlProgram.setEnabled(b);
		rl.setEnabled(b);
		rlAct.setEnabled(b);
		rlPro.setEnabled(b);
	}
	
	/**
	 * 照片墙数据
	 */
	private void initPhotos() { 
		AnchorPhotosRequest photosRequest = new AnchorPhotosRequest();
		RequestParams params = new RequestParams();
		// ProgramId uses put and UserId uses add; both values come from the loaded announcer.
		params.put("ProgramId", announcerInfo.getProgramid());
		params.add("UserId", announcerInfo.getUserid());
		photosRequest.getAnchorPhotos("http://api.radio.example/Product/Program/Announcer/AlbumList.aspx", params, new AnchorPhotosListener() {

			@Override
			public void success(String code, String codemessge, int totalPage, int totalCount, Object datas) {
				// datas is cast unchecked to ArrayList<String>. Its size is formatted into the
				// anchor_photo_count resource, and the result is parsed as HTML, so the resource
				// may carry markup. For example, 5 URLs fill the placeholder with 5.
				if (code.equals("1") && datas !=null) {
					photoUrls = (ArrayList<String>) datas;
					String msg = getResources().getString(R.string.anchor_photo_count);
					msg = String.format(msg, photoUrls.size());
					tvCount.setText(Html.fromHtml(msg));
					mPhotoAdapter.update(photoUrls);
				}
			}

			@Override
			public void fail(String code, String codemessge) {
				// On failure the count reads 0 and the adapter keeps whatever it held before.
				String msg = getResources().getString(R.string.anchor_photo_count);
				msg = String.format(msg, 0);
				tvCount.setText(Html.fromHtml(msg));
			}
		});
	}

	/**
	 * 获取最新活动列表数据
	 */
	private void initActivity() {
		AnchorActivityRequest activityRequest = new AnchorActivityRequest();
		RequestParams params = new RequestParams();
		params.put("UserId", announcerInfo.getUserid());
		// PageSize 1 because only the newest activity is displayed.
		params.put("PageSize", 1);
		activityRequest.getAnchorActivitys("http://api.radio.example/Product/Program/Announcer/ActivityList.aspx",
				params, new AnchorActivityListener() {

					@Override
					public void success(String code, String codemessge, int totalPage, int totalCount, Object datas) {
						// A code other than "1" leaves the section's visibility as it was.
						if (code.equals("1")) {//获取最新活动列表成功
							acitivityInfos = (List<AnchorAcitivityInfo>) datas;
							if (acitivityInfos.size() > 0) {
								final AnchorAcitivityInfo acitivityInfo = acitivityInfos.get(0);
								ImageLoader.getInstance().displayImage(acitivityInfo.getCover(), ivActivity, ImageTools.getFadeOptions(R.drawable.icon_cover_default, R.drawable.icon_cover_default, R.drawable.icon_cover_default));
								tvActivityName.setText(acitivityInfo.getTitle());
								String msg = mContext.getResources().getString(R.string.activity_day);
								// getLeavetime is formatted into the activity_day resource and
								// rendered as HTML, the same way as the photo count.
								msg = String.format(msg,acitivityInfo.getLeavetime());
								tvActivityDays.setText(Html.fromHtml(msg));
								tvActivityTime.setText("活动时间："+acitivityInfo.getBegintime() + "-" + acitivityInfo.getEndtime());
								// The listener is set on each successful response and captures
								// this activity's link, so a reload replaces it with the new one.
								rlAct.setOnClickListener(new OnClickListener() {//最新活动布局的点击事件
									
									@Override
									public void onClick(View v) {
										//跳转到H5
										WebviewActivity.launchActivity(mActivity, acitivityInfo.getLinkurl());
									}
								});
								// The activity row, its header and the divider are shown only when
								// the list has at least one entry; otherwise all three are hidden.
								rlActivity.setVisibility(View.VISIBLE);
								rlAct.setVisibility(View.VISIBLE);
								view_line.setVisibility(View.VISIBLE);
							}else {
								rlActivity.setVisibility(View.GONE);
								rlAct.setVisibility(View.GONE);
								view_line.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void fail(String code, String codemessge) {
						rlActivity.setVisibility(View.GONE);
						rlAct.setVisibility(View.GONE);
						view_line.setVisibility(View.GONE);
					}
				});
	}
	
	/**
	 * 最新节目列表
	 */
	private void initProgram() {
		AnchorProgramRequest programsRequest = new AnchorProgramRequest();
		RequestParams params = new RequestParams();
		params.add("UserId", announcerInfo.getUserid());
		// PageSize 1 because only the newest program is displayed.
		params.put("PageSize", 1);
		programsRequest.getAnchorPrograms("http://api.radio.example/Product/Program/Announcer/ProgramList.aspx", params,new AnchorProgramListener() {
					@Override
					public void success(String code, String codemessge, int totalPage, int totalCount, List<FmProgram> datas) {
						if (code.equals("1")) {
							anchorPrograms = datas;
							if (anchorPrograms.size() > 0) {
								final FmProgram program = anchorPrograms.get(0);//获取节目数据
								if (null != program) {
									ImageLoader.getInstance().displayImage(program.thumb_cover, ivProgram, ImageTools.getFadeOptions(R.drawable.icon_loading_thumb, R.drawable.icon_loading_thumb, R.drawable.icon_loading_thumb));
									tvProgramName.setText(program.program_title);
									// "yes" marks a live program and shows icon_live. Any other
									// value shows tag_wangqi. The rlPro click handler makes the
									// same test.
									if (program.iscurprogram.equals("yes")) {
										ivProgramType.setImageResource(R.drawable.icon_live);
									}else {
										ivProgramType.setImageResource(R.drawable.tag_wangqi);
									}
									tvDes1.setText(program.program_daily_title);
									tvDes.setText(program.listen_count+"人参与互动");
									rlProgram.setVisibility(View.VISIBLE);
									rlPro.setVisibility(View.VISIBLE);
									// Reads userid, nickname and programid from announcerInfo when
									// clicked, so it uses whatever the latest reload stored.
									rlProgram.setOnClickListener(new OnClickListener() {//节目列表布局的点击事件
										
										@Override
										public void onClick(View v) {
											//跳转到主播的节目列表
											AnchorProgramActivity.lancherActivity(mContext, announcerInfo.getUserid(), announcerInfo.getNickname(), announcerInfo.getProgramid());
										}
									});
									// A live program opens PlayActivity; any other program opens
									// DetailActivity. Both get the captured program.
									rlPro.setOnClickListener(new OnClickListener() {//最新节目布局的点击事件
										
										@Override
										public void onClick(View v) {
											// 直播，准备播放
											if (program.iscurprogram.equals("yes")) {
												PlayActivity.launchActivity(mContext, program);
											}else {
												// 点播,跳转详情界面
												DetailActivity.LauncherActivity(mContext, program);
											}
										}
									});
								} else {
									rlProgram.setVisibility(View.GONE);
									rlPro.setVisibility(View.GONE);
								}
							}
						}
					}

					@Override
					public void fail(String code, String codemessge) {
						rlProgram.setVisibility(View.GONE);
						rlPro.setVisibility(View.GONE);
					}
				});
	}
	/**
	 * 初始化最新打赏信息
	 */
	private void initReward() {
		CommentlistRequest request = new CommentlistRequest();
        RequestParams params  = new RequestParams();
        // Keyed by announcerInfo.getId rather than getUserid. Page 1 with size 1 fetches only the
        // newest reward comment.
        params.add("AnnouncerId", announcerInfo.getId());
        params.add("pageIndex", "1");
        params.add("pageSize", "1");
        request.post("http://api.radio.example/Product/Comment/List.aspx", params, new CommentlistRequest.CommentlistListener() {
			
        	@Override
        	public void success(final List<Comment> comment,int pagecount) {
        		// A null or empty list hides the whole reward block.
        		if(comment != null && !comment.isEmpty()){
        			llReward.setVisibility(View.VISIBLE);
        			final Comment commentInfo = comment.get(0);
        			String msg = getResources().getString(R.string.reward_content);
        			// Joins count, description and name with no separators. For example, a count
        			// of 3 is followed directly by the description text and then the name.
        			String giftDetail = commentInfo.getProps_count()+commentInfo.getProps_description()+commentInfo.getProps_name();
        			// Both parts are HTML-encoded because the text goes through Html.fromHtml, so
        			// a "<" in a nickname shows as text. String.valueOf turns a null nickname into
        			// "null". The nickname is wrapped in single quotes.
        			final String msgTxt = String.format(msg, "\'"+TextUtils.htmlEncode(String.valueOf(commentInfo.getNickname()))+"\'",TextUtils.htmlEncode(giftDetail));
        			
        			// 礼物图标需联网加载，放到子线程中解析
        			new Thread(new Runnable(){
        				
        				@Override
        				public void run() {
        					// Html.fromHtml calls the ImageGetter synchronously for the appended
        					// img tag, and the getter opens a network stream. That is why the
        					// whole parse runs on this worker thread; Android rejects network
        					// access on the main thread.
        					final Spanned text= Html.fromHtml(msgTxt +" "+"'<img  src=\'"+TextUtils.htmlEncode(String.valueOf(commentInfo.getProps_thumb_icon()))+"\' />'" , new ImageGetter() {
        						
        						@Override
        						public Drawable getDrawable(String source) {
        							
        							Drawable drawable=null;
        							// Any failure while parsing the URL or reading the stream
        							// returns null from the catch, before setBounds is reached.
        							try {
        								URL url = new URL(source);
        								drawable=Drawable.createFromStream(url.openStream(), "");

        							} catch (Exception e) {
        								return drawable;
        							}
        							// Sizes the gift icon to a 30 by 30 box using ToolUtil.pxTOdp.
        							drawable.setBounds(0,0, ToolUtil.pxTOdp(mActivity, 30),ToolUtil.pxTOdp(mActivity, 30));
        							return  drawable;
        						}
        					},null);
        					// Views may only be changed on the UI thread, so the parsed text and
        					// the time are posted there. reward_time has no field and is looked up
        					// here.
        					AnchorActivity.this.runOnUiThread(new Runnable() {
        						
        						@Override
        						public void run() {
        							reward_content.setText(text);
        							TextView reward_time = (TextView)findViewById(R.id.reward_time);
        							reward_time.setText(commentInfo.getAddtime());
        						}
        					});
        				}
        				
        			}).start();
        		}else{
                    llReward.setVisibility(View.GONE);
        		}
        	}

			@Override
			public void fail(int code, String message) {
				llReward.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 启动
	 *
	 * @param cxt
	 */
	public static void lancherActivity(Context cxt, String uid) {
		Intent i = new Intent(cxt, AnchorActivity.class);
		i.putExtra("uid", uid);
		cxt.startActivity(i);
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// The announcer-dependent cases assume announcerInfo is loaded, which the disabled state
		// set in initView enforces for those views.
		switch (v.getId()) {
			case R.id.backIV:
				finish();
				break;
			case R.id.playIV:
				// Opens the player only while something is playing; otherwise shows a toast.
				if (PlayerManager.getInstance().isPlaying()) {
					PlayActivity.launchActivity(mContext);
				}else {
					ToolUtil.Toast(mContext, "当前无播放内容");
				}
				break;
				
			case R.id.tv1:// 关注
				if (announcerInfo.follower_status.equals("none") || announcerInfo.follower_status.equals("")) {
					AddAttention();//添加关注
				}else {
					CancelAttention();//取消关注对话框
				}
				break;
			case R.id.tv4:// 礼物
				GiftListActivity.lancherActivity(mActivity, announcerInfo.getUserid(),"gift");
				break;
			case R.id.tv2:// 粉丝
				FansActivity.LauncherActivity(mActivity,announcerInfo.getUserid(),announcerInfo.nickname,1);
				break;
			case R.id.tv3:// 关注
				FollowersActivity.LauncherActivity(mActivity,announcerInfo.getUserid(),announcerInfo.nickname,1);
				break;
			case R.id.rlPhotos:
				AnchorPhotoActivity.lancherActivity(mContext, announcerInfo.getUserid(),announcerInfo.nickname,announcerInfo.getProgramid());
				break;
			case R.id.rlActivity:
				// Passes the uid from the intent, not announcerInfo's user id, together with the
				// loaded nickname.
				AnchorActsActivity.lancherActivity(mContext, uid,announcerInfo.nickname);
				break;
			case R.id.rlProgram:
				// This case only shows a toast; the rlProgram listener set in initProgram handles
				// taps on that row.
				ToolUtil.Toast(mContext, "最新节目列表");
				break;
			case R.id.rl_reward://最新打赏
				AnchorRewardActivity.lancherActivity(mContext, announcerInfo.getId(),announcerInfo.nickname);
				break;
		}
	}
	
	/**
	 * 添加关注
	 */
	public void AddAttention() {
		// Follows the announcer. The listener is attached right after post and receives the
		// result; a failure toasts the server message.
		NormalRequest normalRequest = new NormalRequest();
		RequestParams params = new RequestParams();
		params.add("UN", XorValue.getEncode(UserLoginManager.getInstance().getUser().username, XorValue.LOGIN_KEY));
		// A null user id is sent as an empty string.
		params.add("FollowerId", announcerInfo.getUserid()!=null?announcerInfo.getUserid() : "");
		String url = "http://api.radio.example/User/Follower/Add.aspx";
		normalRequest.post(url, params);
		normalRequest.setDataListener(new DataListener() {

			@Override
			public void onSuccess(int code, String message, Object data) {
				ToolUtil.Toast(AnchorActivity.this, "关注成功");
				tv1.setText("已关注");
				// "single" makes the follow test in showAnchor and onClick treat the announcer as
				// followed.
				announcerInfo.follower_status = "single";
				// fans is a string that must hold a decimal integer. It is parsed, incremented and
				// stored back, so "41" becomes "42".
				announcerInfo.setFans(Integer.parseInt(announcerInfo.fans) + 1+"");
				tv2.setText("粉丝 " + announcerInfo.fans);
				// Lets MineFragment refresh after the follow state changes.
				sendChangeInfoChangeBroad();
			}

			@Override
			public void onFailure(int code, String message) {
				ToolUtil.Toast(AnchorActivity.this, message);
			}
		});
	}
	/**
	 * 发送个人中心信息修改广播，刷新个人中心界面
	 */
	public void sendChangeInfoChangeBroad() {
		Intent intent = new Intent();
		intent.setAction(MineFragment.INFOCHANGE_ACTION);
		sendBroadcast(intent);
	}
	
	/**
	 * 取消关注
	 */
	public void CancelAttention() {
		// Unfollows only after confirmation. This method just builds and shows the dialog, and the
		// request is sent from its OK button.
		View dialogView = getLayoutInflater().inflate(R.layout.cancel_attention_dialog, null);

		Button btOK = (Button) dialogView.findViewById(R.id.btOK);
		btOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the request only while the dialog is still showing, so a tap on an
				// already-dismissed dialog does nothing.
				if (dialog != null && dialog.isShowing()) {
					NormalRequest normalRequest = new NormalRequest();
					RequestParams params = new RequestParams();
					params.add("UN", XorValue.getEncode(UserLoginManager.getInstance().getUser().username, XorValue.LOGIN_KEY));
					params.add("FollowerId", announcerInfo.getUserid()!=null?announcerInfo.getUserid() : "");
					String url = "http://api.radio.example/User/Follower/Cancel.aspx";
					normalRequest.post(url, params);
					normalRequest.setDataListener(new DataListener() {

						@Override
						public void onSuccess(int code, String message, Object data) {
							ToolUtil.Toast(AnchorActivity.this, "取消关注成功");
							sendChangeInfoChangeBroad();
							// On success the follow state resets to "none" and the dialog closes.
							// On failure the server message is toasted and the dialog stays open.
							announcerInfo.follower_status = "none";
							tv1.setText("关注他");
							dialog.dismiss();
							// Reverse of the follow count: "42" becomes "41". This also requires
							// fans to be a decimal integer string.
							announcerInfo.setFans(Integer.parseInt(announcerInfo.fans) - 1+"");
							tv2.setText("粉丝 " + announcerInfo.fans);
						}

						@Override
						public void onFailure(int code, String message) {
							ToolUtil.Toast(AnchorActivity.this, message);
						}
					});

				}

			}
		});

		Button btCancel = (Button) dialogView.findViewById(R.id.btCancel);
		btCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

		TextView tvHint = (TextView) dialogView.findViewById(R.id.tvHintMessage);
		tvHint.setText("您确认取消关注？");
		// Replaces the field every time, so the button handlers act on the newest dialog.
		dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(dialogView);
		dialog.show();
	}
	
	@Override
	protected void onResume() {
		// Playback may have started or stopped while another screen was on top, so the play icon
		// is synced again here.
		super.onResume();
		// 再次进入检查当前播放状态
		if (PlayerManager.getInstance().isPlaying()) {
			playIV.setImageResource(R.anim.anim_playing_white);
			AnimationDrawable anim = (AnimationDrawable) playIV.getDrawable();
			anim.start();
		}else {
			playIV.setImageResource(R.drawable.playing_wihte_1);
		}
	}
	
	/**
	 * Any broadcast with ANCHORINFO_CHANGE reloads the detail, which then refreshes every section
	 * through showAnchor.
	 */
	public class AnchorInfoChangeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			initAnchorData();
		}
	}
	
	/**
	 * Unregisters anchorInfoChangeReceiver with the Context method before the base teardown.
	 */
	@Override
	protected void onDestroy() {
		// 注销广播监听器
		unregisterReceiver(anchorInfoChangeReceiver);
		super.onDestroy();
	}
	
	
	/**
	 * Only delegates to the base class; no key is handled here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * setIntent makes later getIntent calls return the new intent. uid is read only in onCreate,
	 * so the page keeps showing the same announcer.
	 */
	@Override
	protected void onNewIntent(Intent intest) {
		super.onNewIntent(intest);
		setIntent(intest);
	}
}
