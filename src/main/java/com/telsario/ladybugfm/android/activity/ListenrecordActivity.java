/*
 * Shows the listen-record history in a list with an edit mode toggled by the title bar's right
 * text. In edit mode a panel with check-all and delete boxes appears; check-all marks every row
 * through the adapter, and checking delete removes the checked records from the backing list and
 * refreshes the adapter. The list is filled with four fixed sample records.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.adapter.ListenrecordAdapter;
import com.telsario.ladybugfm.android.bean.ListenRecord;
import com.telsario.ladybugfm.android.widget.XListview;
import com.telsario.pzlibrary.utils.ToolUtil;

import java.util.ArrayList;
import java.util.List;

public class ListenrecordActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private Activity mActivity;
	private Context mContext;

	private XListview lrecordlist;

	private LinearLayout lrecord_choose;
	private CheckBox lrecordCheckAll, lrecordDelete;
	private ListenrecordAdapter adapter;
	private ArrayList<ListenRecord> listenlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_listenrecord, true);
		mActivity = this;
		mContext = this;

		setTitle("历史记录");
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText("编辑");
		tvRight.setBackgroundResource(R.drawable.txtview_bg);
		tvRight.setOnClickListener(this);

		findbyid();
		init();
	}

	public void findbyid() {
		lrecordlist = (XListview) findViewById(R.id.lrecordlist);
		lrecord_choose = (LinearLayout) findViewById(R.id.lrecord_choose);
		lrecordCheckAll = (CheckBox) findViewById(R.id.lrecordCheckAll);
		lrecordDelete = (CheckBox) findViewById(R.id.lrecordDelete);
		lrecord_choose.setOnClickListener(this);
		lrecordCheckAll.setOnCheckedChangeListener(this);
		lrecordDelete.setOnCheckedChangeListener(this);

	}

	/**
	 * Builds four records with success values 1, 2, 2, 1 and disables pull-to-load, so the list
	 * never asks for more.
	 */
	public void init() {
		listenlist = new ArrayList<ListenRecord>();
		ListenRecord re = new ListenRecord();
		re.setIssuccess(1);
		listenlist.add(re);
		ListenRecord re1 = new ListenRecord();
		re1.setIssuccess(2);
		listenlist.add(re1);
		ListenRecord re2 = new ListenRecord();
		re2.setIssuccess(2);
		listenlist.add(re2);
		ListenRecord re3 = new ListenRecord();
		re3.setIssuccess(1);
		listenlist.add(re3);
		adapter = new ListenrecordAdapter(mActivity);
		adapter.updateData(listenlist);
		lrecordlist.setAdapter(adapter);
		lrecordlist.setPullLoadEnable(false);
	}

	public static void lancherActivity(Context cxt) {
		Intent intent = new Intent(cxt, ListenrecordActivity.class);
		cxt.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvRight:
			// Whether the choose panel is visible is the edit-mode state; each tap flips it, its
			// label and the adapter's edit flag together.
			if (lrecord_choose.getVisibility() != View.GONE) {
				tvRight.setText("编辑");
				lrecord_choose.setVisibility(View.GONE);
				adapter.edit(false);
			} else {
				tvRight.setText("完成");
				lrecord_choose.setVisibility(View.VISIBLE);
				adapter.edit(true);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton cb, boolean checked) {
		switch (cb.getId()) {
		case R.id.lrecordCheckAll:
			adapter.check(checked);
			break;
		case R.id.lrecordDelete:
			// Acts only when the box becomes checked; unchecking it does nothing.
			if (checked) {
				List<Object> delList = new ArrayList<Object>();
				// Relies on the adapter's check list being index-aligned with listenlist, so check
				// i marks listenlist.get(i).
				for (int i = 0; i < adapter.getChecks().size(); i++) {
					if (adapter.getChecks().get(i)) {
						delList.add(listenlist.get(i));
					}
				}
				// delList is never null; when it is empty the user is told to select an item.
				if (delList != null && delList.size() > 0) {
					// For example, checks [true, false, true, false] remove records 0 and 2,
					// leaving two rows.
					listenlist.removeAll(delList);
					adapter.updatelisten(listenlist);
				} else {
					ToolUtil.Toast(mContext, "请选中一项！");
				}
			}

			break;
		default:
			break;
		}

	}
}
