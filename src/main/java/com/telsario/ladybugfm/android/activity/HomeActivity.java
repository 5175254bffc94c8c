/*
 * Runs the app's home screen: a four-page swipeable pager with a dot indicator and a per-page
 * title image, plus a mini player bar that mirrors PlayerManager. onCreate builds the fragment
 * list first, then sizes the dots and title images from it, wires the page listener, registers
 * playerReceiver and starts the player's refresh timer. Player broadcasts re-run initPlayView,
 * which restarts a once-per-second progress loop. onResume consumes a pending launch request held
 * in static HttpResponseComm fields and then clears it. onDestroy undoes the receiver, the
 * progress loop and the refresh timer.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.dialog.ExitAppDialog;
import com.telsario.ladybugfm.android.dialog.FirstComeinDialog;
import com.telsario.ladybugfm.android.dialog.MenuDialog;
import com.telsario.ladybugfm.android.fragment.CategoryFragment;
import com.telsario.ladybugfm.android.fragment.MineFragment;
import com.telsario.ladybugfm.android.fragment.RankFragment;
import com.telsario.ladybugfm.android.fragment.RecommentFlagment;
import com.telsario.ladybugfm.android.http.HttpResponseComm;
import com.telsario.ladybugfm.android.utils.BroadcastComm;
import com.telsario.ladybugfm.android.utils.DateFormatTool;
import com.telsario.ladybugfm.android.utils.ImageTools;
import com.telsario.ladybugfm.android.utils.PlayerManager;
import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements View.OnClickListener{

	private Activity mActivity;
	private Context mContext;
	private ImageView ivSearch;
	private ImageView ivMenu;
	private ImageView ivTitle;
	/**
	 * Page order here fixes the index used by the pager, by the cursor dots and by mTitleRes, so
	 * all three must stay the same length and order.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private List<Integer> mTitleRes = new ArrayList<Integer>();
	private ImageView search_pass;
	private ViewPager mViewPager;
	private LinearLayout cursorLinearLayout;
	private ImageView ivPlay;
	private ProgressBar playProgress;
	private int curPageIndex = 0;
	/**
	 * Set on the first mobile-data toast, so that toast appears at most once per activity
	 * instance.
	 */
	private boolean wifiWarning = false;
	/**
	 * Preference key recording that the search hint overlay has been shown.
	 */
	public static final String FIRSTHome_GUID = "firsthome";
	private RelativeLayout yidao_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home,false);
		mActivity = this;
		mContext = this;
		cursorLinearLayout = (LinearLayout) this.findViewById(R.id.llCursor);
		this.yidao_search = (RelativeLayout) findViewById(R.id.yidao_search);
		this.search_pass = (ImageView) findViewById(R.id.search_pass);
		this.search_pass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				yidao_search.setVisibility(View.GONE);
				
			}
		});
		// The flag is saved as soon as the overlay is shown, so the overlay appears only on the
		// first creation even if search_pass is never tapped.
		if(!PreferenceUtil.getBoolean(HomeActivity.this, FIRSTHome_GUID,false)){
			this.yidao_search.setVisibility(View.VISIBLE);
			PreferenceUtil.putBoolean(this, FIRSTHome_GUID, true);
		}else{
			this.yidao_search.setVisibility(View.GONE);
		}
		ivTitle = (ImageView) findViewById(R.id.ivTitle);
		ivMenu = (ImageView) findViewById(R.id.ivMenu);
		ivSearch = (ImageView) findViewById(R.id.ivSearch);
		ivMenu.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		findViewById(R.id.rlPlay).setOnClickListener(this);
		findViewById(R.id.ivRecentPlay).setOnClickListener(this);
		findViewById(R.id.ivRecentPlay).setOnClickListener(this);
		
		playProgress = (ProgressBar) findViewById(R.id.pbPlay);
		
		mFragments.add(new RecommentFlagment());
        mFragments.add(new CategoryFragment());
        mFragments.add(new RankFragment());
        mFragments.add(new MineFragment());
        
        mViewPager = (ViewPager)findViewById(R.id.viewpage);
        // The limit equals the page count (4), so every fragment stays attached and none is
        // rebuilt when swiping.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setAdapter(new ViewAdapter(getSupportFragmentManager()));
        // Both initializers loop over mFragments.size(), so they must run after the fragments are
        // added.
        initCursor();
        initTitleRes();
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				curPageIndex = position;
				// The layout's tag holds the dot that is currently lit, so only that dot is
				// switched off instead of resetting all of them.
				ImageView ppage = (ImageView)cursorLinearLayout.getTag();
				if(ppage!= null) {
					ppage.setImageResource(R.drawable.square_point_off);
				}
				ImageView cpage = (ImageView)cursorLinearLayout.getChildAt(position);
				cpage.setImageResource(R.drawable.square_point_on);
				cursorLinearLayout.setTag(cpage);
				// For example, position 2 shows the drawable resolved from "ic_home_title2".
				ivTitle.setImageResource(mTitleRes.get(position));
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
        
        mViewPager.setCurrentItem(curPageIndex);
        // The first dot and title are set directly here, mirroring what onPageSelected does for
        // index 0.
        ImageView cpage = (ImageView)cursorLinearLayout.getChildAt(curPageIndex);
        cpage.setImageResource(R.drawable.square_point_on);
        cursorLinearLayout.setTag(cpage);
        
        ivTitle.setImageResource(R.drawable.ic_home_title0);
        
        initPlayView();
        BroadcastComm.rigisterPlayerReceiver(this, playerReceiver);
        
        // Turns on the refresh timer and FM data loading, then starts the timer with no delay;
        // onDestroy turns the timer flag back off.
        PlayerManager.getInstance().isRefreshTimer(true);
        PlayerManager.getInstance().isLoadFmData(true);
        PlayerManager.getInstance().startRefreshTimer(0);
        // "fist_comein" defaults to true, so a fresh install posts the delayed first-run message;
        // mfistHandler then stores false.
        if(PreferenceUtil.getBoolean(this, "fist_comein", true)){
        	mfistHandler.sendEmptyMessageDelayed(0, 500);	
        }
        util.startRedpacketService();	
	}
	
	/**
	 * Sets the play button to one of three states (playing, idle, paused) and restarts the
	 * progress loop. It fills the title, anchor and cover from the playing program, or from
	 * last-played values saved in preferences when nothing is loaded.
	 */
	private void initPlayView(){
		ivPlay = (ImageView) findViewById(R.id.ivHomePlay);
		if(PlayerManager.getInstance().isPlaying()){
			ivPlay.setImageResource(R.drawable.home_playbg);
		}else if(PlayerManager.getInstance().isIdle()){
			ivPlay.setImageResource(R.drawable.home_play_stop_bg);
		}else{
			ivPlay.setImageResource(R.drawable.home_pausebg);
		}
		ivPlay.setOnClickListener(this);
		// Removing before posting keeps repeated calls, one per play, next or previous broadcast,
		// from stacking several self-rescheduling loops.
		mHandler.removeCallbacks(playSeekbarRunnable);
		mHandler.post(playSeekbarRunnable);
		

		FmProgram mProgram =  PlayerManager.getInstance().getPlayingProgram();
		if(mProgram!=null){
			TextView tvTitle = (TextView) findViewById(R.id.tvProgramName);
			tvTitle.setText(PlayerManager.getInstance().getPlayingProgram().daily_title);
			((TextView) findViewById(R.id.tvAnchorName)).setText(PlayerManager.getInstance().getPlayingProgram().radio_title);
			// A "current" daily_type gets the live icon and anything else gets the replay icon;
			// the same test picks wall-clock progress in playSeekbarRunnable.
			if("current".equals(mProgram.daily_type)){
				tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_live_play,0);
			}else{
				tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,  R.drawable.ic_pass_play,0);
			}
			ImageView coverView = (ImageView) findViewById(R.id.ivPlayCover);
			if(StringUtil.isNotBlank(mProgram.thumb_cover)){
				ImageTools.setHeadImage(coverView,mProgram.thumb_cover);
				
			}else{
				coverView.setImageResource(R.drawable.ic_launcher);
			}
			
		}else{
			String lasString = PreferenceUtil.getString(getApplicationContext(), "last_fm_id");
			String lastProgramId = PreferenceUtil.getString(getApplicationContext(), "last_program_id");
			// A non-blank value in either saved id is enough to show the saved name and radio; the
			// cover below is chosen independently.
			if(StringUtil.isNotBlank(lasString) ||StringUtil.isNotBlank(lastProgramId)){
				((TextView) findViewById(R.id.tvProgramName)).setText(PreferenceUtil.getString(getApplicationContext(), "last_name"));
				((TextView) findViewById(R.id.tvAnchorName)).setText(PreferenceUtil.getString(getApplicationContext(), "last_radio"));
			}
			String lasCover = PreferenceUtil.getString(getApplicationContext(), "last_cover");
			ImageView coverView = (ImageView) findViewById(R.id.ivPlayCover);
			if(StringUtil.isNotBlank(lasCover)){
				ImageTools.setHeadImage(coverView,lasCover);
			}else{
				coverView.setImageResource(R.drawable.ic_launcher);
			}
		}
		
	}
	
	/**
	 * Adds one off-state dot per fragment, each with its view id equal to its page index.
	 */
	private void initCursor(){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = ToolUtil.pxTOdp(this, 3);
		lp.rightMargin = ToolUtil.pxTOdp(this, 3);
		for(int i = 0;i<mFragments.size();i++){
			ImageView pageIcon = new ImageView(this);
			pageIcon.setId(i);
			pageIcon.setImageResource(R.drawable.square_point_off);
			cursorLinearLayout.addView(pageIcon,lp);
		}
	}
	
	/**
	 * Resolves drawables named ic_home_title0 to ic_home_title3 by name at runtime; getIdentifier
	 * returns 0 for a name it cannot find.
	 */
	private void initTitleRes(){
		for(int i = 0;i<mFragments.size();i++){
			String souce = "ic_home_title"+i;
			int resid = getResources().getIdentifier(souce, "drawable", getApplicationInfo().packageName);
			mTitleRes.add(resid);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivMenu:
			MenuDialog menu = new MenuDialog(mActivity,mContext,UserLoginManager.getInstance().getUser().icon,
					new  MenuDialog.DialogDismissListener() {
						@Override
						public void onDismiss() {
								ivMenu.setSelected(false);
						}
					}
			);
			menu.show();	
			// The menu icon stays selected while the dialog is open; the dismiss listener clears
			// it.
			ivMenu.setSelected(true);
			break;
		case R.id.ivSearch:
			SearchActivity.LuanchActivity(this);
			break;
		case R.id.rlPlay:
			// Opens the play screen only when a program is loaded; otherwise the tap does nothing.
			if(PlayerManager.getInstance().getPlayingProgram()!=null){
				PlayActivity.launchActivity(this);
			}
			break;
		case R.id.ivRecentPlay:
			MyHislsnActivity.lancherActivity(this);
			break;
		case R.id.ivHomePlay:
			if(PlayerManager.getInstance().getPlayingProgram()!=null){
				// Only the player state changes here; the button image is set by playerReceiver or
				// initPlayView.
				if(PlayerManager.getInstance().isPlaying()){
					PlayerManager.getInstance().poues();
				}else{
					PlayerManager.getInstance().play();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			PreferenceUtil.putBoolean(mContext,UserLoginManager.getInstance().getUser().username+"is_ignore",false);
			PreferenceUtil.putBoolean(mContext,UserLoginManager.getInstance().getUser().username+"is_close",false);
			ExitAppDialog dialog=new ExitAppDialog(mActivity);
			dialog.show();
			return true;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	
	/**
	 * Pause, ready and idle actions only swap the button image. Play, next and previous rebuild
	 * the whole bar because the program may have changed.
	 */
	protected BroadcastReceiver playerReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.player.pause".equals(intent.getAction())){
				ivPlay.setImageResource(R.drawable.home_pausebg);
			}else if(intent.getAction().equals("com.player.play")){
				initPlayView();
				// The notification preference defaults to true, and wifiWarning keeps the toast to
				// once per activity instance.
				boolean warn = PreferenceUtil.getBoolean(HomeActivity.this, "LIULIANG_NOTIFY_"+UserLoginManager.getInstance().getUser().username, true);
				if(warn && !wifiWarning && ToolUtil.isWifi(HomeActivity.this)){
					ConnectivityManager conManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkinfo = conManager.getActiveNetworkInfo();
					if(networkinfo.getType() == ConnectivityManager.TYPE_MOBILE){
						wifiWarning = true;
						ToolUtil.Toast(mContext,"现在没有连接wifi，继续收听要花流量费了！");
					}
				}
			}else if (intent.getAction().equals("com.player.ready")){
				ivPlay.setImageResource(R.drawable.home_playbg);
			}else if (intent.getAction().equals("com.player.nextone")){
				initPlayView();
			}else if (intent.getAction().equals("com.player.lastone")){
				initPlayView();
			}else if (intent.getAction().equals("com.player.idel")){
				ivPlay.setImageResource(R.drawable.home_play_stop_bg);
			}
		}
	};
	
	private Handler mHandler = new Handler();
	private Runnable playSeekbarRunnable = new Runnable() {
		
		@Override
		public void run() {
			FmProgram mProgram = PlayerManager.getInstance().getPlayingProgram();
			if(mProgram != null){
				// The maximum is the program length in seconds; for example, 10:00 to 11:00 gives
				// 3600.
				playProgress.setMax((int)((DateFormatTool.getTimeMillis(mProgram.endtime)-DateFormatTool.getTimeMillis(mProgram.begintime))/1000));
				if("current".equals(mProgram.daily_type)){
					// Live programs show wall-clock seconds since begintime, so 10:15 gives 900.
					// Replays show the player's position in milliseconds divided by 1000.
					int current = (int)((System.currentTimeMillis()-DateFormatTool.getTimeMillis(mProgram.begintime))/1000);
					playProgress.setProgress(current);
				}else{
					playProgress.setProgress((int)(PlayerManager.getInstance().getCurrentPosition()/1000));
				}
				// The loop reschedules only while a program exists; once getPlayingProgram returns
				// null it stops until initPlayView posts it again.
				mHandler.postDelayed(this, 1000);
			}
		}
	};
	
	
	/**
	 * Hands the pager the fragment instances held in mFragments instead of creating new ones.
	 */
	private class ViewAdapter extends FragmentPagerAdapter{


        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        public ViewAdapter(FragmentManager fm){
            super(fm);
        }
    }
	
	
	
	
	/**
	 * Handles a pending launch request from static HttpResponseComm fields: type 1 opens a web
	 * page, 2 builds a program for the detail screen from the four codes, 3 opens the player and 4
	 * opens the anchor screen. Any other type opens nothing.
	 */
	private  void  launchGeTuiPage(){
	  try {
		  FmProgram mProgram = new FmProgram();
		  switch(HttpResponseComm.MLAUNCHTYPE){
		  case 1:  //webview
			  WebviewActivity.launchActivity(HomeActivity.this, HttpResponseComm.MLAUNCHCODE);
			  break;
		  case 2:
			  mProgram.radio_id = HttpResponseComm.MLAUNCHCODE;
			  mProgram.program_id = HttpResponseComm.MLAUNCHCODE1;
			  mProgram.program_date = HttpResponseComm.MLAUNCHCODE2;
			  mProgram.begintime = HttpResponseComm.MLAUNCHCODE3;
			  mProgram.program_daily_id ="";
			  mProgram.radio_daily_id = "";
			  DetailActivity.LauncherActivity(HomeActivity.this, mProgram);
			  break;
		  case 3:
			  PlayActivity.launchActivity(HomeActivity.this, HttpResponseComm.MLAUNCHCODE);
			  break;
		  case 4:
          AnchorActivity.lancherActivity(HomeActivity.this, HttpResponseComm.MLAUNCHCODE);
			  break;
		  }
	} catch (Exception e) {
		e.printStackTrace();
		Log.e("DAI","个推跳转出错");
	}
	  // Resetting after every outcome means each request is handled once, even though onResume
	  // calls this each time.
	  HttpResponseComm.MLAUNCHTYPE = 0;
	  HttpResponseComm.MLAUNCHCODE = "";
	}
	
	
	
	
	
	/**
	 * Shows the first-run dialog 500 ms after onCreate, then stores false so the dialog is not
	 * shown again.
	 */
	Handler mfistHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
        	FirstComeinDialog dialog=new FirstComeinDialog(HomeActivity.this);
        	dialog.show();
			PreferenceUtil.putBoolean(HomeActivity.this, "fist_comein", false);
		}
	};
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume so a launch request that arrives while the screen is in the
		// background is handled on return.
		launchGeTuiPage();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the receiver registration made in onCreate.
		unregisterReceiver(playerReceiver);
		// Stops the progress loop so it does not touch views after destruction.
		mHandler.removeCallbacks(playSeekbarRunnable);
		PlayerManager.getInstance().isRefreshTimer(false);
		util.stopRedpacketService();
	}
	
}
