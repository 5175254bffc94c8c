/*
 * Hosts two local download lists in a pager, finished downloads on page 0 and active downloads on
 * page 1, with a tab label and indicator view per page kept in step with the selected page. Tab
 * clicks and page swipes both go through changeFragment, which updates the shared curPageIndex and
 * currFragment. The edit toggle switches every fragment's adapter, while check-all and delete act
 * only on the current fragment, deleting the checked rows and their stored download records.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.dao.DownloadRecordDao;
import com.telsario.ladybugfm.android.fragment.DownloadFragment;
import com.telsario.ladybugfm.android.fragment.DownloadingFragment;
import com.telsario.ladybugfm.android.fragment.MyDownloadBaseFragment;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyDownloadActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener , ViewPager.OnPageChangeListener{

	private Activity mActivity;
	private Context mContext;
	private TextView tvDownloading;
	private TextView tvDownload;
	private MyViewPager vpDownload;
	private LinearLayout llBottom;
	private CheckBox cbCheckAll;
	private CheckBox cbDelete;
	private MyDownloadBaseFragment currFragment;
	private MyDownloadBaseFragment oldFragment;
	/**
	 * mFragments, views and tvs are parallel lists indexed by page position: 0 is DownloadFragment
	 * with view0 and tvDownload, 1 is DownloadingFragment with view1 and tvDownloading.
	 */
	private List<MyDownloadBaseFragment> mFragments = new ArrayList<MyDownloadBaseFragment>();
	private List<View>  views = new ArrayList<View>();
	private List<TextView> tvs = new ArrayList<TextView>();
	/**
	 * Page currently highlighted; changeFragment reads it as the previous page before overwriting
	 * it.
	 */
	private int curPageIndex = 0;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_mydownload,true);
		
		mActivity = this;
		mContext = this;
		
		setTitle("我的下载");
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText("编辑");
		tvRight.setBackgroundResource(R.drawable.txtview_bg);
		tvRight.setOnClickListener(this);
		
		initView();
		initFragments();
		
		// An offscreen limit equal to the fragment count keeps both pages' fragments instantiated
		// while the other page is showing.
		vpDownload.setOffscreenPageLimit(mFragments.size());
		vpDownload.setAdapter(new ViewAdapter(getSupportFragmentManager()));
		vpDownload.setOnPageChangeListener(this);
		vpDownload.setCurrentItem(curPageIndex);
	}
	
	private void initView(){
		vpDownload = (MyViewPager) findViewById(R.id.vpDownload);
		tvDownloading = (TextView) findViewById(R.id.tvDownloading);
		tvDownload = (TextView) findViewById(R.id.tvDownload);
		llBottom = (LinearLayout) findViewById(R.id.llBottom);
		cbCheckAll = (CheckBox) findViewById(R.id.cbCheckAll);
		cbDelete = (CheckBox) findViewById(R.id.cbDelete);
		cbCheckAll.setOnCheckedChangeListener(this);
		cbDelete.setOnCheckedChangeListener(this);
		tvDownloading.setOnClickListener(this);
		tvDownload.setOnClickListener(this);
	}
	
	private void initFragments(){
		mFragments.add(new DownloadFragment());
		mFragments.add(new DownloadingFragment());
		
		currFragment = mFragments.get(0);
		oldFragment = mFragments.get(1);
		
		views.add(findViewById(R.id.view0));
		views.add(findViewById(R.id.view1));
		tvs.add(tvDownload);
		tvs.add(tvDownloading);
	}
	
	public static void lancherActivity(Context cxt) {
		Intent intent = new Intent(cxt, MyDownloadActivity.class);
		cxt.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvRight:
				if (llBottom.getVisibility() == View.GONE) {
					tvRight.setText("完成");
					llBottom.setVisibility(View.VISIBLE);
					// Edit mode is set on every fragment's adapter, so switching tabs while
					// editing keeps checkboxes consistent.
					for(MyDownloadBaseFragment i : mFragments){
						i.getmBaseAdapter().edit(true);
					}
				} else {
					tvRight.setText("编辑");
					llBottom.setVisibility(View.GONE);
					for(MyDownloadBaseFragment i : mFragments){
						i.getmBaseAdapter().edit(false);
					}
				}
				break;
			case R.id.tvDownloading:
			case R.id.tvDownload:
				// The tab view's tag must hold its page index as an integer string; a missing tag
				// or non-numeric text throws here.
				int tag = Integer.parseInt(v.getTag().toString());
				if (curPageIndex != tag) {
					// setCurrentItem then fires onPageSelected, which calls changeFragment again
					// with the same index; that second call leaves the same page highlighted.
					changeFragment(tag);
					vpDownload.setCurrentItem(tag);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.cbCheckAll:
				// Check-all touches only the visible page's adapter, not the other fragment.
				currFragment.getmBaseAdapter().check(isChecked);
				break;
			case R.id.cbDelete:
				// Only the checked transition deletes: the rows and their download records.
				if (isChecked) {
				List<Object> delList = new ArrayList<Object>();
					// Check flags are positional, so flag i selects row i of the current
					// fragment's getcList.
					for (int i = 0; i < currFragment.getmBaseAdapter().getChecks().size(); i++) {
						if (currFragment.getmBaseAdapter().getChecks().get(i)) {
							delList.add(currFragment.getcList().get(i));
						}
					}
					if(delList != null && delList.size() > 0){
						for (Object o : delList) {
							// Each row is cast to FmProgram, and its record is deleted by program
							// id and the logged-in user's id as a string.
							DownloadRecordDao.getInstance(mContext).delete(((FmProgram) o).id, String.valueOf(UserLoginManager.getInstance().getUser().id));
						}
						currFragment.getcList().removeAll(delList);
						currFragment.getmBaseAdapter().update(currFragment.getcList());
					} else {
						ToolUtil.Toast(mContext, "请选中一项！");
					}
					// Unchecking the button re-enters this method with isChecked false, which the
					// guard above ignores, so the button acts as a momentary trigger.
					cbDelete.setChecked(false);
				}
				break;
			default:
				break;
		}
	}
	
	private class ViewAdapter extends FragmentPagerAdapter {
		public ViewAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return (Fragment) mFragments.get(position);
		}
		@Override
		public int getCount() {
			return mFragments.size();
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		changeFragment(index);
	}
	
	/** 根据位置更换Fragment和更换TextView状态 校正CurrentPageIndex TextView状态*/
	private void changeFragment(int index){
		// Example: moving from page 0 to 1 hides view0 and greys tvDownload, sets curPageIndex to
		// 1, then shows view1 and colours tvDownloading red; oldFragment keeps the previously
		// current fragment.
		currFragment = mFragments.get(index);
		oldFragment = mFragments.get(curPageIndex);
		views.get(curPageIndex).setVisibility(View.GONE);
		tvs.get(curPageIndex).setTextColor(getResources().getColor(R.color.gray_text));
		curPageIndex = index;
		views.get(curPageIndex).setVisibility(View.VISIBLE);
		tvs.get(curPageIndex).setTextColor(getResources().getColor(R.color.red));
	}

}
