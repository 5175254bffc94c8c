/*
 * Splash screen that loads the saved user, tags the shared HTTP client with a ClientId header, and
 * checks for a new version before handing over to HomeActivity. onCreate loads mUser from UserDao
 * and reads userName and cId from an XML file. It then sets the header and registers the user and
 * push settings before calling VersonChecked. The version-check response refreshes the client id,
 * the stored user and the push alias. It then leads to an update dialog, the first-run guide pager
 * or, through mHandler, HomeActivity. Without wifi a NoNetDialog is created instead, and the check
 * reruns in onResume once that dialog's listener has set isLoadAgain.
 */
package com.telsario.ladybugfm.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsario.ladybugfm.android.LadyBugFmApplication;
import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.adapter.MyPagerAdapter;
import com.telsario.ladybugfm.android.bean.UserInfo;
import com.telsario.ladybugfm.android.bean.VersonCheckData;
import com.telsario.ladybugfm.android.dao.UserDao;
import com.telsario.ladybugfm.android.dialog.NoNetDialog;
import com.telsario.ladybugfm.android.dialog.UpdateDialog;
import com.telsario.ladybugfm.android.http.dataInterface.DataListener;
import com.telsario.ladybugfm.android.http.request.VersonCheckRequest;
import com.telsario.ladybugfm.android.utils.ApkUpdateTool;
import com.telsario.ladybugfm.android.utils.IGetuiPushUtil;
import com.telsario.ladybugfm.android.utils.LoadingCoverTool;
import com.telsario.pzlibrary.utils.BitmapUtil;
import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.utils.XmlUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.telsario.pzlibrary.widget.MyViewPager;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoadingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Page last selected in the guide pager; showGuid reapplies it with setCurrentItem.
	 */
	private int curPageIndex;
	private MyViewPager guidViewPage;
	/**
	 * Preference key that defaults to true and is set to false just before the guide is shown, so
	 * the guide appears only once.
	 */
	private static final String APP_FIRST_COME_IN = "app_first_come_in";
	private TextView tvComeIn;
	private ImageView ivRound1,ivRound2,ivRound3;
	/**
	 * Counts the retries made when the response has no userinfo: checks run at 0, 1 and 2, so at
	 * most four requests are sent before the code moves on.
	 */
	private int checkNum=0;
	private String userName;
	private String cId;
	/**
	 * FILE, FILE_NAME and the two keys are shared by getUserData and writeUserData, so a value
	 * written after one launch is read back on the next.
	 */
	private static final String FILE="/ladybugfm/user/";
	private static final String FILE_NAME="user.xml";
	private static final String KEY_UN="username";
	private static final String KEY_CID="cid";
	private UserInfo mUser;
	/**
	 * Read per username in onCreate with a default of true, and also passed to
	 * IGetuiPushUtil.bindAlias after the check.
	 */
	private boolean isOpenPush=false;
	/**
	 * Set only by the offline dialog's listener; onResume reads it to rerun the check.
	 */
	private boolean isLoadAgain=false;
	private NoNetDialog noNetdialog=null;
	/**
	 * Gates creation of the failure dialog; onDestroy clears it and onResume sets it again.
	 */
	private boolean isActivityShow=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_layout,false);
		isActivityShow=true;
		guidViewPage=(MyViewPager)findViewById(R.id.viewPager);
		tvComeIn=(TextView)findViewById(R.id.tvComeIn2);
		tvComeIn.setOnClickListener(this);
		ivRound1=(ImageView)findViewById(R.id.ivRound1);
		ivRound2=(ImageView)findViewById(R.id.ivRound2);
		ivRound3=(ImageView)findViewById(R.id.ivRound3);
		// With a stored cover, the llLoad block is hidden; without one, it stays visible over the
		// default drawable.
		Bitmap bg=LoadingCoverTool.getInstance().getLoadingCover(this);
		ImageView loadingBg=(ImageView)findViewById(R.id.LoadingBackGround);
		if(bg!=null){
			loadingBg.setBackgroundDrawable(BitmapUtil.getDrawable(bg));
			findViewById(R.id.llLoad).setVisibility(View.GONE);
		}else{
			findViewById(R.id.llLoad).setVisibility(View.VISIBLE);
			loadingBg.setBackgroundResource(R.drawable.loading_default);
		}
		
		// Loaded before VersonChecked because the request parameters come from this user.
		mUser= UserDao.getInstance(this).getUser();
		
		// Fills userName and cId from the XML file; if the file gives nothing, cId stays null and
		// the header falls back to "0".
		getUserData();
		if(!StringUtil.isBlank(cId)){
			((LadyBugFmApplication)getApplication()).httpClient.addHeader("ClientId", cId);
		}else{
			((LadyBugFmApplication)getApplication()).httpClient.addHeader("ClientId", "0");
		}
		
		// Must come before the push preference lookup, which reads the username back from
		// UserLoginManager.
		UserLoginManager.getInstance().setUser(mUser);
		VersonChecked();
		
		
		PushManager.getInstance().initialize(this.getApplicationContext());
		// The key joins a fixed prefix with the username, so each account keeps its own push
		// switch.
		isOpenPush=PreferenceUtil.getBoolean(this, "SEND_SET_"+UserLoginManager.getInstance().getUser().username, true);
		if(isOpenPush){
			PushManager.getInstance().turnOnPush(this);
		}else{
			PushManager.getInstance().turnOffPush(this);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Cleared after use so later resumes do not send the request again.
		if(isLoadAgain){
			VersonChecked();
			isLoadAgain=false;
		}
		isActivityShow=true;
	}
	private void VersonChecked(){
		// The request is sent only when ToolUtil.isWifi returns true; otherwise the else branch
		// builds the offline dialog.
		if(ToolUtil.isWifi(this, false)){
			VersonCheckRequest request=new VersonCheckRequest();
			RequestParams params=new RequestParams();
			// Three credential cases. A third-party login sends Platform, Token and OpenId.
			// Otherwise the stored user's UN and PWD are sent encoded. With no stored user, only
			// the saved userName is sent, encoded with LOGIN_KEY.
			if(mUser!=null){
				if(mUser.lastIsThirdLogin){
					params.put("Platform", mUser.platform);
					params.put("Token", mUser.token);
					params.put("OpenId", mUser.openId);
				}else{
					String pwd=mUser.pwd;
					String un=mUser.username;
					// Blank values skip encoding and are put as they are.
					if(StringUtil.isNotBlank(pwd)){
						pwd=XorValue.getPassWordEncode(pwd);
					}
					if(StringUtil.isNotBlank(un)){
						un=XorValue.getUsernameEncode(un);
					}
					params.put("UN",un);
					params.put("PWD", pwd);
				}
			}else{
				if(StringUtil.isNotBlank(userName)){
					params.put("UN", XorValue.getEncode(userName,XorValue.LOGIN_KEY));
				}
			}
			request.get("http://api.example/User/VersionCheck.aspx", params);
			request.setDataListener(new DataListener() {
				
				@Override
				public void onSuccess(int code, String msg, Object obj) {
					if(obj!=null){
						VersonCheckData vd=(VersonCheckData)obj;
						// The returned client id replaces the header at once, even when the branch
						// below goes on to retry.
						cId=new StringBuilder(String.valueOf(vd.clientid)).toString();
						((LadyBugFmApplication)getApplication()).httpClient.addHeader("ClientId", cId);
						if(vd.userinfo!=null){
							// Copies the local login fields onto the server's user, so a
							// third-party login's token and openId survive the refresh.
							if(mUser!=null){
								vd.userinfo.lastLoginType=mUser.lastLoginType;
								vd.userinfo.platform=mUser.platform;
								vd.userinfo.openId=mUser.openId;
								vd.userinfo.token=mUser.token;
							}
							UserLoginManager.getInstance().setUser(vd.userinfo);
							cId=new StringBuilder(String.valueOf(vd.clientid)).toString();
							// Persisting the username and client id lets the next launch's
							// getUserData send them.
							writeUserData(vd.userinfo.username, cId);
						}else{
							// With no userinfo, this clears cId, userName and mUser, so the retry
							// sends no credentials. Once checkNum reaches 3, control falls through
							// and keeps the user set in onCreate.
							if(checkNum<3){
								cId="0";
								((LadyBugFmApplication)getApplication()).httpClient.addHeader("ClientId", cId);
								userName="";
								mUser=null;
								checkNum++;
								VersonChecked();
								return;
							}
						}
						// Reads whichever user UserLoginManager holds now, either the server's or
						// the one set in onCreate.
						int userid=UserLoginManager.getInstance().getUser().id;
						IGetuiPushUtil.bindAlias(isOpenPush, LoadingActivity.this, userid);
						if(vd.version!=null){
							// For status "1", cancelling finishes the activity, so the user cannot
							// reach home without updating. For "2", cancel goes on to home. For
							// "3" or any other value, the first-run check decides between the
							// guide and home.
							switch (vd.version.updatestatus) {
							case "1":
								new UpdateDialog(LoadingActivity.this, R.style.MyDialog, new StringBuilder(String.valueOf(vd.version.updatestatus)).toString(),
										vd.version.comment, vd.version.download, new UpdateDialog.UpdateDialogOK() {
									
									@Override
									public void updateDialogOK() {
										ApkUpdateTool.startDownload(LoadingActivity.this, vd.version.download);
										mHandler.sendEmptyMessage(0);
									}
								}, new UpdateDialog.UpdateDialogCancel() {
									
									@Override
									public void updateDialogCancel() {
										LoadingActivity.this.finish();
									}
								}).show();
								break;
							case "2":
								new UpdateDialog(LoadingActivity.this, R.style.MyDialog, new StringBuilder(String.valueOf(vd.version.updatestatus)).toString(),
										vd.version.comment, vd.version.download, new UpdateDialog.UpdateDialogOK() {
									
									@Override
									public void updateDialogOK() {
										ApkUpdateTool.startDownload(LoadingActivity.this, vd.version.download);
										// Unlike case "1", the move to home here is posted with a
										// 200 ms delay after the download starts.
										mHandler.sendEmptyMessageDelayed(0, 200);
									}
								}, new UpdateDialog.UpdateDialogCancel() {
									
									@Override
									public void updateDialogCancel() {
										mHandler.sendEmptyMessage(0);
									}
								}).show();
								break;
							case "3":
							default:
								if(PreferenceUtil.getBoolean(getApplicationContext(),APP_FIRST_COME_IN, true )){
									PreferenceUtil.putBoolean(getApplicationContext(), APP_FIRST_COME_IN, false);
									showGuid();
								}else{
									mHandler.sendEmptyMessage(0);
								}
								break;
							}
						}else{
							// Same first-run choice as the default case, used when the response
							// carries no version block.
							if(PreferenceUtil.getBoolean(getApplicationContext(),APP_FIRST_COME_IN, true )){
								PreferenceUtil.putBoolean(getApplicationContext(), APP_FIRST_COME_IN, false);
								showGuid();
							}else{
								mHandler.sendEmptyMessage(0);
							}
						}
						
					}else{
						// A response without data still proceeds to HomeActivity.
						mHandler.sendEmptyMessage(0);
					}
				}
				
				@Override
				public void onFailure(int code, String msg) {
					// The retry listener here calls VersonChecked directly, unlike the offline
					// path, which waits for onResume.
					if(isActivityShow){
						noNetdialog=new NoNetDialog(LoadingActivity.this);
						noNetdialog.setLoadAginListener(1,new NoNetDialog.LoadAgainListener() {
							
							@Override
							public void LoadAgin(boolean isload) {
								VersonChecked();
							}
						});
					}
				}
			});	
		}else{
			noNetdialog=new NoNetDialog(this);
			noNetdialog.setLoadAginListener(0,new NoNetDialog.LoadAgainListener() {
				@Override
				public void LoadAgin(boolean isload) {
					// Only records the flag; the actual retry happens on the next onResume.
					isLoadAgain=isload;
				}
			});
		}
	}
	
	/**
	 * 显示引导页
	 */
	private void showGuid(){
		guidViewPage.setVisibility(View.VISIBLE);
		List<View> viewList=new ArrayList<View>();
		
		// One ImageView per drawable; the pager pages through them, and tvComeIn leads out to home
		// via onClick.
		final int[]	guidRes=new int[]{R.drawable.guid_1,R.drawable.guid_2,R.drawable.guid_3,R.drawable.guid_4};
		for(int i=0;i<guidRes.length;i++){
			ImageView img=new ImageView(this);
			img.setAdjustViewBounds(true);
			img.setBackgroundResource(guidRes[i]);
			viewList.add(img);
		}
		MyPagerAdapter pageAdapter=new MyPagerAdapter(viewList);
		guidViewPage.setAdapter(pageAdapter);
		guidViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pageIndex) {
				curPageIndex=pageIndex;
				if(curPageIndex==guidRes.length-1){
					tvComeIn.setVisibility(View.VISIBLE);
				}else{
					tvComeIn.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		// Restores the last selected page, which is 0 on the first show.
		guidViewPage.setCurrentItem(curPageIndex);
	}
	
	
	/**
	 * Every message, whatever its what value, opens HomeActivity and finishes this screen; all
	 * paths to home go through here.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			startActivity(new Intent(LoadingActivity.this,HomeActivity.class));
			finish();
		};
	};
	/**
	 * 动画轮询
	 */
	private class AnimRunnable implements Runnable{
		private  View view;
		private  int index=0;
		public AnimRunnable(View view) {
			super();
			this.view = view;
		}
		@Override
		public void run() {
			AlphaAnimation mAlphaAnimation;
			if(index%2==0){
				mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
			}else{
				mAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
			}
	        mAlphaAnimation.setDuration(1500);
	        mAlphaAnimation.setStartOffset(200);
	        mAlphaAnimation.setFillAfter(true);
	        view.startAnimation(mAlphaAnimation);
	        mHandler.postDelayed(this, 1500);
	        index++;
		}
	}
	
	private void getUserData(){
		String[] keys={KEY_UN,KEY_CID};
		Map<String,String> values=XmlUtil.readXML(FILE, FILE_NAME, keys);
		// A null or empty result leaves userName and cId unchanged.
		if(values!=null && values.size()>0){
			userName=values.get(KEY_UN);
			cId=values.get(KEY_CID);
		}
	}
	
	private void writeUserData(String userName,String cid){
		// Both keys are written together, replacing the file's earlier values.
		Map<String,String> map=new ArrayMap<String,String>();
		map.put(KEY_UN, userName);
		map.put(KEY_CID, cid);
		XmlUtil.createXML(FILE, FILE_NAME, map);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvComeIn2:
			mHandler.sendEmptyMessage(0);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the dialog is not left showing over a destroyed activity.
		if(noNetdialog!=null && noNetdialog.isShowing()){
			noNetdialog.dismiss();
		}
		isActivityShow=false;
	}
}
