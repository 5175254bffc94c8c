/*
 * Shows a list of programs the user has booked, with an edit mode for selecting and removing
 * entries in memory. onCreate fills cList with 15 generated FmProgram entries and hands them to
 * OrderAdapter. The title-bar toggle shows a bottom bar whose check-all and delete boxes act on
 * the adapter's selection. Deleting changes only cList and the adapter, and no request is sent.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.adapter.OrderAdapter;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.widget.XListview;
import com.telsario.pzlibrary.utils.ToolUtil;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private Activity mActivity;
	private Context mContext;
	/**
	 * Backing list for the adapter; the adapter's check positions index into it.
	 */
	private List<FmProgram> cList = new ArrayList<FmProgram>();
	private XListview lvCollect;
	private OrderAdapter mAdapter;
	private LinearLayout llBottom;
	private CheckBox cbCheckAll, cbDelete;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		super.setContentView(R.layout.activity_mycollect, true);
		mActivity = this;
		mContext = this;
		setTitle("我的预约");
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText("编辑");
		tvRight.setBackgroundResource(R.drawable.txtview_bg);
		tvRight.setOnClickListener(this);
		initView();
		initData();
		mAdapter = new OrderAdapter(mActivity, mContext);
		lvCollect.setAdapter(mAdapter);
		mAdapter.update(cList);
	}

	private void initView() {
		lvCollect = (XListview) findViewById(R.id.lvCollect);
		llBottom = (LinearLayout) findViewById(R.id.llBottom);
		cbCheckAll = (CheckBox) findViewById(R.id.cbCheckAll);
		cbDelete = (CheckBox) findViewById(R.id.cbDelete);
		cbCheckAll.setOnCheckedChangeListener(this);
		cbDelete.setOnCheckedChangeListener(this);
	}

	private void initData() {

		// Builds programs with ids "0" to "14", each with its title, date and time strings built
		// from the same index.
		for (int i = 0; i < 15; i++) {
			FmProgram data = new FmProgram();
			data.id = String.valueOf(i);
			data.title = "逻辑思维" + i;
			data.date = "2015-10-1" + i;
			data.time = "1" + i + ":00";
			cList.add(data);
		}
	}

	public static void lancherActivity(Context cxt) {
		Intent t = new Intent(cxt, MyOrderActivity.class);
		cxt.startActivity(t);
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
	public void onClick(View arg) {
		switch (arg.getId()) {
		case R.id.tvRight:
			// The visibility of llBottom is the edit-mode flag, and each click flips the title
			// text, the bar and the adapter's mode together.
			if (llBottom.getVisibility() == View.GONE) {
				tvRight.setText("完成");
				llBottom.setVisibility(View.VISIBLE);
				mAdapter.edit(true);
			} else {
				tvRight.setText("编辑");
				llBottom.setVisibility(View.GONE);
				mAdapter.edit(false);
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
		switch (cb.getId()) {
		case R.id.cbCheckAll:
			mAdapter.check(isChecked);
			break;
		case R.id.cbDelete:
			// Acts only on the checked transition. The setChecked(false) below fires this listener
			// again with false, and this guard ignores it.
			if (isChecked) {
				List<Object> delList = new ArrayList<Object>();
				// Position i in getChecks() is taken to be position i in cList, because update was
				// given cList.
				for (int i = 0; i < mAdapter.getChecks().size(); i++) {
					if (mAdapter.getChecks().get(i)) {
						delList.add(cList.get(i));
					}
				}
				if (delList != null && delList.size() > 0) {
					// Removes the selected programs and passes the shorter list back to the
					// adapter.
					cList.removeAll(delList);
					mAdapter.update(cList);
				} else {
					ToolUtil.Toast(mContext, "请选中一项！");
				}
				cbDelete.setChecked(false);
			}
			break;
		}
	}
}
