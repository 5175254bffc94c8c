/*
 * Lists the current user's unfinished downloads and turns row actions and download broadcasts into
 * DownloadUtil calls, record-store writes and adapter redraws. The receiver is registered in
 * onCreate for the progress and success actions and unregistered in onDestroy, so it spans view
 * recreation. Progress broadcasts store the percent and received bytes for a program id; a success
 * broadcast marks the row "3", saves the final size with status "3", drops the row from cList and
 * asks DownloadUtil for the next download. Row buttons reach the fragment through
 * MyDownloadListener, which forwards each adapter callback to the matching per-position method.
 */
package com.telsario.ladybugfm.android.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.adapter.DownloadingAdapter;
import com.telsario.ladybugfm.android.bean.DownloadRecord;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.bean.UserInfo;
import com.telsario.ladybugfm.android.dao.DownloadRecordDao;
import com.telsario.ladybugfm.android.service.DownloadService;
import com.telsario.ladybugfm.android.utils.DownloadUtil;
import com.telsario.ladybugfm.android.widget.XListview;
import com.telsario.pzlibrary.utils.StringUtil;

import java.util.List;

public class DownloadingFragment extends MyDownloadBaseFragment {

	private View rootView;
	private Activity mActivity;
	private Context mContext;
	private XListview lvDownloading;
	/**
	 * Read once in onCreate; its id is the user key for every record query, write and delete in
	 * this class.
	 */
	private UserInfo uinfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this.getActivity();
		mContext=getActivity();
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("my_download_progress");
		filter.addAction("my_download_success");
		mActivity.registerReceiver(receiver,filter );
		uinfo=UserLoginManager.getInstance().getUser();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_downloading, null);
		initView();
		// 加载数据
		initDownloadData();
		
		// The adapter reports row button taps through MyDownloadListener, back into the
		// position-based methods below.
		mBaseAdapter = new DownloadingAdapter(mActivity,mContext, new MyDownloadListener());
		lvDownloading.setAdapter(mBaseAdapter);
		mBaseAdapter.update(cList);
		return rootView;
	}

	private void initView() {
		lvDownloading = (XListview) rootView.findViewById(R.id.lvDownloading);
	}

	private void initDownloadData() {
		// the user's downloads not finished yet (status "3" is done)
		for (DownloadRecord r : DownloadRecordDao.getInstance(mContext).getAllDownloadRecord(String.valueOf(uinfo.id))) {
			if ("3".equals(r.downloadStatus)) continue;
			// The record fields go to title, daily_title and large_cover here, unlike the finished
			// list's program_title, radio_title and thumb_cover.
			FmProgram data = new FmProgram();
			data.id = r.pid;
			data.linkurl = r.url;
			data.title = r.pName;
			data.daily_title = r.pSubName;
			data.large_cover = r.cover;
			cList.add(data);
		}

	}

	/**
	 * 删除节目
	 * 
	 * @param pos
	 */
	public void deletePro(int pos) {
		// The id is read before the row is removed, since pos no longer points at it afterwards.
		String pid = cList.get(pos).id;
		// Only rows the adapter marks "1" lose their progress entries and stored record and get
		// their download cancelled; any other row only leaves the list.
		if (StringUtil.isNotBlank(mBaseAdapter.isDownload.get(pid))) {
			if (mBaseAdapter.isDownload.get(pid).equals("1")) {
				mBaseAdapter.isDownload.remove(pid);
				mBaseAdapter.downloadProgressMap.remove(pid);
				DownloadRecordDao.getInstance(mContext).delete(pid,
						String.valueOf(uinfo.id));
				DownloadUtil.getInstance().cancel(mActivity, pid, true);
			}
			
		}
		// Rows after pos shift down by one, so adapter positions line up again only after the
		// update.
		cList.remove(pos);
		mBaseAdapter.update(cList);
	}
	/**
	 * 批量删除节目
	 * @param delList
	 */
	public void batchDelete(List<Object> delList) {
		Intent intent = new Intent(mActivity,
				DownloadService.class);
		for (Object object : delList) {
			FmProgram program=(FmProgram) object;
		}
		
	
	}

	/**
	 * 暂停节目
	 * 
	 * @param pos
	 */
	public void pausePro(int pos) {

		// Pause, remove, start and resume only pass the row's id to DownloadUtil; none of them
		// changes cList or the adapter here.
		String pid = cList.get(pos).id;
		DownloadUtil.getInstance().pause(mActivity, pid);
	}

	/**
	 * 移除节目
	 * 
	 * @param pos
	 */
	public void removePro(int pos) {

		String pid = cList.get(pos).id;
		DownloadUtil.getInstance().remove(mActivity, pid);
	}

	/**
	 * 开始节目
	 * 
	 * @param pos
	 */
	public void startPro(int pos) {

		String pid = cList.get(pos).id;
		// Starting and resuming both call resume on DownloadUtil.
		DownloadUtil.getInstance().resume(mActivity, pid);
	}
	/**
	 * 开始下一个
	 * @param pid
	 */
	public void downloadNext(String pid) {
		DownloadUtil.getInstance().downloadNext(mContext, pid);
	}

	/**
	 * 恢复节目
	 * 
	 * @param pos
	 */
	public void resumePro(int pos) {
		String pid = cList.get(pos).id;
		DownloadUtil.getInstance().resume(mActivity, pid);
	}

	/**
	 * Each adapter callback maps one-to-one onto the matching position-based method of the
	 * fragment.
	 */
	private class MyDownloadListener implements DownloadingAdapter.DownloadListener {

		@Override
		public void delete(int position) {
			deletePro(position);
		}

		@Override
		public void pause(int position) {
			pausePro(position);
		}

		@Override
		public void start(int position) {
			startPro(position);
		}

		@Override
		public void resume(int position) {
			resumePro(position);
		}

		@Override
		public void remove(int position) {
			removePro(position);
		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	private MyReceiver receiver;

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A progress update stores the percent in the adapter, marks a row no tap has set as
			// downloading ("1"), saves received bytes with status "1", then redraws.
			if (action.equals("my_download_progress")) {
				String pid=intent.getExtras().getString("pid");
				int pro=intent.getExtras().getInt("progress");
				int receivedBytes=intent.getExtras().getInt("receivedBytes");
				mBaseAdapter.addMap(pid, pro);
				if (mBaseAdapter.isDownload.get(pid) == null) mBaseAdapter.addDownload(pid, "1");
				DownloadRecord item=DownloadRecordDao.getInstance(mContext).getDownloadRecord(pid, String.valueOf(uinfo.id));
				// progress sent before a delete reached the service: the record is gone
				if (item == null) return;
				item.downloadSize=receivedBytes;
				item.downloadStatus="1";
				DownloadRecordDao.getInstance(mContext).insertOrUpdateDownloadRecord(item,String.valueOf(uinfo.id));
				mBaseAdapter.update(cList);
			} else if (action.equals("my_download_success")) {
				String pid=intent.getExtras().getString("pid");
				int receivedBytes=intent.getExtras().getInt("receivedBytes");
				// If no row matches pid, position stays -1 and no row is marked or removed.
				int position=-1;
				// Finds the first row whose id equals pid; the scan is linear in the list size.
				for (int i = 0; i < cList.size(); i++) {
					FmProgram item=cList.get(i);
					if(item.id.equals(pid)){
						position=i;
						break;
					}
				}
				// The row is marked before removal because the mark reads its id from cList at
				// that position.
				if (position >= 0) mBaseAdapter.addDownload(cList.get(position).id, "3");
				DownloadRecord item=DownloadRecordDao.getInstance(mContext).getDownloadRecord(pid, String.valueOf(uinfo.id));
				if (item != null) {
					item.downloadSize=receivedBytes;
					item.downloadStatus="3";
					DownloadRecordDao.getInstance(mContext).insertOrUpdateDownloadRecord(item,String.valueOf(uinfo.id));
				}
				if (position >= 0) cList.remove(position);
				mBaseAdapter.update(cList);
				// The next download is requested even when no row or record matched pid.
				downloadNext(pid);
			}
		}

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		mActivity.unregisterReceiver(receiver);
	}

}
