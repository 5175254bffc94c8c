/*
 * Lets the user pick a background from a grid 90% of the screen wide. The list given to the
 * constructor is loaded into a PersonalBgAdapter in onCreate. Tapping a cell sends that item's
 * thumb_cover and id to the ChangeBgListener and then closes the dialog.
 */
package com.telsario.ladybugfm.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.adapter.PersonalBgAdapter;
import com.telsario.ladybugfm.android.bean.PersonalBg;
import com.telsario.ladybugfm.android.widget.MyGridview;
import com.telsario.pzlibrary.data.BaseData;
import com.telsario.pzlibrary.utils.ToolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择背景Dialog
 * 
 */
public class PersonalBgDialog extends Dialog implements AdapterView.OnItemClickListener {

	private Context mContext;
	private Activity mActivity;
	private PersonalBgAdapter mAdapter;
	private MyGridview gvBg;
	private List<PersonalBg> mbgs = new ArrayList<PersonalBg>();

	private ChangeBgListener listener;

	public PersonalBgDialog(Activity act, Context cxt, List<PersonalBg> bgs) {
		super(cxt, R.style.MyDialog);
		mContext = cxt;
		mActivity = act;
		// Replaces the empty list built by the field initializer, so the caller's list is used as
		// passed.
		mbgs = bgs;
		ToolUtil.initDisplayMetrics(mActivity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.width = BaseData.ScreenWidth * 9 / 10;

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View contentView = inflater.inflate(R.layout.dialog_personal_bg, null);

		setContentView(contentView, lp);

		initView();
		// Must come after initView, since gvBg is only assigned there.
		mAdapter = new PersonalBgAdapter(mContext);
		gvBg.setAdapter(mAdapter);
		mAdapter.update(mbgs);
	}

	private void initView() {
		gvBg = (MyGridview) findViewById(R.id.gvBg);
		gvBg.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index,
			long arg3) {
		// index is an adapter position, so the item is read from the adapter rather than from
		// mbgs. The listener must be set, and its callback runs before dismiss.
		listener.changeBg(mAdapter.getItem(index).thumb_cover, mAdapter.getItem(index).id);
		dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rt = true;
		// Back dismisses the dialog and is consumed; other keys keep the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		} else {
			rt = super.onKeyDown(keyCode, event);
		}
		return rt;
	}

	public interface ChangeBgListener {
		public void changeBg(String imgUrl, String id);
	}

	public void setListener(ChangeBgListener listener) {
		this.listener = listener;
	}
}
