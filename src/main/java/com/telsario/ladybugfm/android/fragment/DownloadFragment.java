package com.telsario.ladybugfm.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.adapter.CommonAdapter;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.widget.XListview;

/**
 * Lists finished downloads. Its rows are built locally in initDownloadData.
 */
public class DownloadFragment extends MyDownloadBaseFragment {

	private View rootView;
	private Activity mActivity;
	private Context mContext;
	private XListview lvDownload;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this.getActivity();
		mContext = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_download, null);
		initView();
		// 加载数据
		initDownloadData();

		// mBaseAdapter and cList belong to MyDownloadBaseFragment. cList is filled before the
		// adapter receives it.
		mBaseAdapter = new CommonAdapter(mActivity,mContext, "download", true);
		lvDownload.setAdapter(mBaseAdapter);
		mBaseAdapter.update(cList);
		return rootView;
	}

	private void initView() {
		lvDownload = (XListview) rootView.findViewById(R.id.lvDownload);
	}

	private void initDownloadData() {
		// Adds ten rows with ids "0" to "9" on every call, so each view rebuild appends ten more.
		for (int i = 0; i < 10; i++) {
			FmProgram data = new FmProgram();
			data.id = String.valueOf(i);
			data.large_cover = "http://images.example/Upload/Novel/Image/20150922/20150922101021433341.jpg";
			data.title = "逻辑思维" + i;
			data.daily_title = "<138期> 庸众的破坏";
			data.listen_count = "2000";
			data.size = "100";
			cList.add(data);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
