/*
 * An exit confirmation dialog. onCreate picks a warning message depending on whether PlayerManager
 * is playing. On any click, it first stores the playing program's progress and last play list.
 * btCancel then records per-user exit flags, exits the application and sends a listen record,
 * whose success or failure callback runs exitApp to stop playback and end the process. btOK stops
 * DownloadService and exits the application.
 */
package com.telsario.ladybugfm.android.dialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsario.ladybugfm.android.LadyBugFmApplication;
import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.activity.SetActivity;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.dao.LastPlayingDao;
import com.telsario.ladybugfm.android.http.dataInterface.DataListener;
import com.telsario.ladybugfm.android.http.request.NormalRequest;
import com.telsario.ladybugfm.android.service.DownloadService;
import com.telsario.ladybugfm.android.service.ExoPlayerService;
import com.telsario.ladybugfm.android.utils.DateFormatTool;
import com.telsario.ladybugfm.android.utils.LastPlayingSaveUtil;
import com.telsario.ladybugfm.android.utils.PlayerManager;
import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestParams;

public class ExitAppDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	
	public static final String LAST_PLAY_LIST = "LAST_PLAY_LIST";
	

	public ExitAppDialog(Activity cxt) {
		super(cxt, R.style.MyDialog);
		this.mContext = cxt;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup.LayoutParams loyautParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.exit_dialog_layout, null);
		setContentView(view, loyautParams);
		
		String message = "退出后将不能播放节目";
		if(PlayerManager.getInstance().isPlaying()){
			message = "您正在收听节目,退出后将不能播放";
		}
		
		TextView tvHintMessage = (TextView)view.findViewById(R.id.tvHintMessage);
		tvHintMessage.setText(message);
		

		view.findViewById(R.id.btCancel).setOnClickListener(this);
		view.findViewById(R.id.btOK).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		
		// This save runs before the switch, so it happens for either button. progress starts as
		// the player's position. For a "current" program it is replaced by the time since its
		// begin time, and the saved last play list is null instead of the player's playlist.
		if(PlayerManager.getInstance().getPlayingProgram()!=null){
			
			
			FmProgram fm = PlayerManager.getInstance().getPlayingProgram();
			fm.progress = (int) PlayerManager.getInstance().getCurrentPosition();
			
			if("current".equals(fm.daily_type)){
				// For example, a program that began 600000 ms ago gets progress 600000.
				long progress = DateFormatTool.getNowTime()-DateFormatTool.getTimeMillis(fm.begintime);
				fm.progress = (int)progress;
				LastPlayingSaveUtil.saveLastPlayList(mContext, null);
			}else{
				LastPlayingSaveUtil.saveLastPlayList(mContext, PlayerManager.getInstance().getPlaylist());
			}
			
			LastPlayingDao.getInstance().insertOrUpdateLastPlaying(fm);
		}
		
		switch (v.getId()) {
		case R.id.btCancel:
			dismiss();
			SetActivity.isExit = true;
			// Both keys are suffixed with the current username, so the timer and exit flags are
			// kept per account; getUser must return a user here.
			PreferenceUtil.putLong(mContext, "IS_TIME_OPEN"+"_"+UserLoginManager.getInstance().getUser().username, 0l);
			PreferenceUtil.putBoolean(mContext,"IS_EXIT"+ "_"+ UserLoginManager.getInstance().getUser().username, true);
			
			// exitApp is not called directly; it runs from the callbacks in addRecard. When
			// nothing is playing, no record is sent and exitApp is not reached from this branch.
			LadyBugFmApplication.getInstance().exit();
			addRecard();
			break;
		case R.id.btOK:
			dismiss();
			// This branch stops DownloadService but calls neither addRecard nor exitApp.
			mContext.stopService(new Intent(mContext, DownloadService.class));
			LadyBugFmApplication.getInstance().exit();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Playback, its refresh timer, data loading and the player service are stopped first, and then
	 * the process is killed. On API level 7 and below, ActivityManager is asked to restart the
	 * package instead.
	 */
	private void exitApp(){

		PlayerManager.getInstance().stop();
		PlayerManager.getInstance().isRefreshTimer(false);
		PlayerManager.getInstance().isLoadFmData(false);
		mContext.stopService(new Intent(mContext, ExoPlayerService.class));

		if (Build.VERSION.SDK_INT>7) {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}else{
			ActivityManager am=(ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE); 
			am.restartPackage(mContext.getPackageName());
		} 
	}
	
	
	/**
	 * Sends the playing program's listen progress with the username encoded by XorValue. Progress
	 * follows the same rule as onClick: elapsed time since the begin time for "current" programs,
	 * otherwise the player position, sent as text.
	 */
	private void addRecard(){
		FmProgram currentProgram = PlayerManager.getInstance().getPlayingProgram();
		if (currentProgram != null) {
			
			NormalRequest request=new NormalRequest();
			RequestParams params=new RequestParams();
			params.add("RadioProgramDailyId", currentProgram.id);
			params.add("UN", XorValue.getUsernameEncode(UserLoginManager.getInstance().getUser().username));

			if("current".equals(currentProgram.daily_type)){
				long progress = DateFormatTool.getNowTime()-DateFormatTool.getTimeMillis(currentProgram.begintime);
				params.add("ListenProgress", progress+"");
			}else{

				params.add("ListenProgress", PlayerManager.getInstance().getCurrentPosition()+"");
			}
			
			// exitApp runs on both success and failure, so a failed request still ends the exit.
			request.setDataListener(new DataListener() {
	            @Override
	            public void onSuccess(int code,String message,Object data) {

					exitApp();
	            }
	            @Override
	            public void onFailure(int code,String message){

					exitApp();
	            }
	        });
			
			 request.get("http://service.example/User/ListenRecord/Add.aspx", params);
		}
	}
}
