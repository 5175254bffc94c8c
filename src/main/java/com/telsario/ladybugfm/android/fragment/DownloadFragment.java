/*
 * Lists the current user's finished downloads, read from the download record store each time the
 * view is built. Each record with status "3" becomes an FmProgram appended to the cList inherited
 * from MyDownloadBaseFragment. A CommonAdapter is then attached and given that list, so the update
 * must follow the load for rows to appear.
 */
package com.telsario.ladybugfm.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.bean.DownloadRecord;
import com.telsario.ladybugfm.android.dao.DownloadRecordDao;
import com.telsario.ladybugfm.android.adapter.CommonAdapter;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.widget.XListview;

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
		// Must run before the adapter is attached, since it looks up lvDownload.
		initView();
		// 加载数据
		initDownloadData();

		mBaseAdapter = new CommonAdapter(mActivity,mContext, "download", true);
		lvDownload.setAdapter(mBaseAdapter);
		mBaseAdapter.update(cList);
		return rootView;
	}

	private void initView() {
		lvDownload = (XListview) rootView.findViewById(R.id.lvDownload);
	}

	private void initDownloadData() {
		// the user's finished downloads (status "3")
		for (DownloadRecord r : DownloadRecordDao.getInstance(mContext).getAllDownloadRecord(
				String.valueOf(UserLoginManager.getInstance().getUser().id))) {
			if (!"3".equals(r.downloadStatus)) continue;
			// The record's pid fills both id and program_daily_id; the downloading list maps the
			// same record fields to title, daily_title and large_cover instead.
			FmProgram data = new FmProgram();
			data.id = r.pid;
			data.linkurl = r.url;
			data.program_daily_id = r.pid;
			data.program_title = r.pName;
			data.radio_title = r.pSubName;
			data.thumb_cover = r.cover;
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
