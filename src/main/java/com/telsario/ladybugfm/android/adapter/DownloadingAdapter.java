/*
 * Lists programs that are being downloaded, each with a cover, a title, a progress ring and a
 * start/pause button, plus an edit mode that shows checkboxes. Selection state lives in the
 * inherited checks map, keyed by position. update, add, edit and check all rebuild that map, so
 * every position has an entry before getView reads it. Per-program download state comes from the
 * inherited isDownload map ("1" downloading, "2" paused), and progress comes from
 * downloadProgressMap. Taps on the button switch which row is the current download through
 * currentDownloadIndex and ivCurrentDownload, and report each change to the DownloadListener. A
 * long press opens a shared MyCollectDialog for the row.
 */
package com.telsario.ladybugfm.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.dialog.MyCollectDialog;
import com.telsario.ladybugfm.android.service.DownloadService;
import com.telsario.ladybugfm.android.utils.ImageTools;
import com.telsario.ladybugfm.android.widget.RoundProgressBar;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 正在下载的adapter
 * */
public class DownloadingAdapter extends MyDownloadBaseAdapter{
    /**
     * Starts empty, so getCount and getItem work before any update call.
     */
    private List<FmProgram> myList = new ArrayList<FmProgram>();
    /**
     * Decides whether rows show the checkbox or the right-hand download button, and whether a row
     * tap toggles selection.
     */
    private boolean isEdit = false;//是否进入了编辑状态
    private Context mContext;
    private Activity mActivity;
    private DownloadListener myDownloadListener;
    /**
     * Held as Object and cast back to LayoutInflater in getView.
     */
    private Object inflater;
	/**
	 * Created on the first long press and reused afterwards, with a new listener set each time it
	 * is shown.
	 */
	private MyCollectDialog cDialog;
    
	public DownloadingAdapter(Activity activity,Context context,DownloadListener listener) {
		mContext = context;
		mActivity = activity;
		myDownloadListener = listener;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		
		return myList.size();
	}

	@Override
	public FmProgram getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView tvChapter,tvLsn,tvTitle;
		ImageView ivCover,ivRight;
		CheckBox ivCheck;
		RoundProgressBar ivDownloading;
		RelativeLayout rl,rlPlay;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater)inflater).inflate(R.layout.layout_downloading_item, null);
			holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
			holder.rlPlay = (RelativeLayout) convertView.findViewById(R.id.rlPlay);
			holder.ivCover = (ImageView) convertView.findViewById(R.id.ivCover);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvChapter = (TextView) convertView.findViewById(R.id.tvChapter);
			holder.tvLsn = (TextView) convertView.findViewById(R.id.tvLsn);
			holder.ivCheck = (CheckBox) convertView.findViewById(R.id.cbCheck);
			holder.ivRight = (ImageView) convertView.findViewById(R.id.ivRight);
			holder.ivDownloading = (RoundProgressBar) convertView.findViewById(R.id.ivDownloading);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (isEdit) {
			holder.ivCheck.setVisibility(View.VISIBLE);
			holder.ivRight.setVisibility(View.GONE);
		} else {
			holder.ivCheck.setVisibility(View.GONE);
			holder.ivRight.setVisibility(View.VISIBLE);
		}
		// Unboxes checks.get(position), so it relies on the map holding an entry for this
		// position.
		holder.ivCheck.setChecked(checks.get(position));
		FmProgram item = getItem(position);
		ImageLoader.getInstance().displayImage(item.large_cover, holder.ivCover,
				ImageTools.getFadeOptions(R.drawable.icon_headbg,R.drawable.icon_headbg,R.drawable.icon_headbg));

		holder.tvTitle.setText(item.title);
		
		holder.tvChapter.setText(item.daily_title);
		holder.tvLsn.setText("共" +item.size);

		holder.rl.setOnClickListener(new ItemOnClickListener(item,holder.ivCheck,position));
		holder.rl.setOnLongClickListener(new ItemOnLongClickListener(item,position));
		holder.ivRight.setOnClickListener(new ItemOnClickListener(item,holder.ivCheck,position));
		
		//根据状态来判断是暂停还是下载
		if("1".equals(isDownload.get(item.id))){
			holder.ivRight.setImageResource(R.drawable.icon_download);
			currentDownloadIndex=position;
		}else{
			holder.ivRight.setImageResource(R.drawable.icon_download_pause);
		}
		// A program with no recorded progress shows 0.
		holder.ivDownloading.setProgress((downloadProgressMap.get(item.id) != null) ? downloadProgressMap.get(item.id) : 0);
		return convertView;
	}
	
	
	/**
	 * Callbacks take list positions; the adapter calls pause and resume for the current row, calls
	 * remove for the previous row when switching downloads, and calls delete from the long-press
	 * dialog.
	 */
	public interface DownloadListener{
		public void remove(int pos);//移除当前正在下载的
		public void pause(int pos);//暂停
		public void resume(int pos);//恢复
		public void start(int pos);
		public void delete(int pos);//删除
	}
	
	/**刷新
	 * @param list 新的下载列表*/
	@Override
	public void update(List<FmProgram> list) {
		// Replaces the list, then check(false) resets every checkbox to unchecked and refreshes
		// the rows.
		if (list != null) {
			myList = list;
			check(false);
		}
	}
	
	
	/**添加
	 * @param list 要添加的列表*/
	public void add(List<FmProgram> list) {
		// Appends the new programs, then clears all selections so the checks map covers the new
		// positions too.
		if (list != null) {
			myList.addAll(list);
			check(false);
		}
	}
	
	
	/**
	 * Rebuilds checks with false for every current position and switches the checkbox mode.
	 */
	@Override
	public void edit(boolean isShow) {
		checks.clear();
		isEdit = isShow;
		for (int i = 0; i < myList.size(); i++) {
			checks.put(i, false);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Sets every position to the same value, e.g. a select-all with true, without changing edit
	 * mode.
	 */
	@Override
	public void check(boolean ischecked) {
		checks.clear();
		for (int i = 0; i < myList.size(); i++) {
			checks.put(i, ischecked);
		}
		this.notifyDataSetChanged();
	}

	
	/**
	 * Shared by the row container and the right-hand button, and tells them apart by view id.
	 */
	private class ItemOnClickListener implements View.OnClickListener{
		private FmProgram mitem;
		private CheckBox mCb;
		private int mpos;
		public ItemOnClickListener(FmProgram item,CheckBox cb,int position){
			mitem=item;
			mCb=cb;
			mpos=position;
		}
		@Override
		public void onClick(View arg) {
			
			switch (arg.getId()) {
			case R.id.rl:
				// In edit mode the checkbox is toggled and its new value is stored under this
				// row's position.
				if (!isEdit) {
					ToolUtil.Toast(mContext, "查看详细");
				}else{
			        mCb.toggle();
			        checks.put(mpos, mCb.isChecked() );
				}
				break;
	        case R.id.ivRight:
	        	ImageView current = (ImageView)arg.findViewById(R.id.ivRight);
	        	// A tap on the current download flips it between "1" and "2" and calls pause or
	        	// resume. The row's own icon is updated at once, without a rebind.
	        	if(mpos == currentDownloadIndex){//点击的是当前正在下载的
	        		if("1".equals(isDownload.get(mitem.id))){//证明下载中
	        			current.setImageResource(R.drawable.icon_download_pause);
	        			addDownload(mitem.id, "2");
	        			myDownloadListener.pause(mpos);
	        		}else{//应该是暂停状态
	        			current.setImageResource(R.drawable.icon_download);
	        			addDownload(mitem.id, "1");
	        			myDownloadListener.resume(mpos);
	        		}
	        	}else{
	        		// Switches downloads only when DownloadService's flag is not 1. It marks the
	        		// previous current row as paused, makes this row current and asks the listener
	        		// to resume it.
	        		if(DownloadService.getInstance().getFlag() != 1){
	        			//把上一个下载的进行暂停
	            		if(ivCurrentDownload == null){
	            			getOldDownloadView(currentDownloadIndex);
	            		}
	            		ivCurrentDownload.setImageResource(R.drawable.icon_download_pause);
	                	current.setImageResource(R.drawable.icon_download);
	            		// A negative index means no row has been current yet, so there is nothing
	            		// to pause or remove.
	            		if(currentDownloadIndex != mpos && currentDownloadIndex >= 0){//第一次点击时候不会发生
	            			addDownload(myList.get(currentDownloadIndex).id,"2");
	            			myDownloadListener.remove(currentDownloadIndex);
	            		}
	            		currentDownloadIndex = mpos;//把点击的下载换成了现在正在下载的
		            	ivCurrentDownload = current;
		        		myDownloadListener.resume(mpos);
	        		}
	        	}
				break;
			}
		}
		
	}
		
	/**
	 * Opens the shared dialog titled with the program name, in its "downloading" mode.
	 */
	private class ItemOnLongClickListener implements View.OnLongClickListener{
		private Object mitem;
		private int mpos;
		public ItemOnLongClickListener(Object item,int position){
			mitem = item;
			mpos = position;
		}
		@Override
		public boolean onLongClick(View arg) {
			if (cDialog == null) {
				cDialog = new MyCollectDialog(mActivity, mContext);
			}
			FmProgram item = (FmProgram)mitem;
			cDialog.setListener(new CollectListener(item,mpos));
			cDialog.show();
			cDialog.setTitle(item.title);
			cDialog.setVisiable("downloading");
			return true;
		}
		
		private class CollectListener implements MyCollectDialog.MyCollectListener{
			

			private int mpos;
			private FmProgram mitem;
			
			public CollectListener(FmProgram item,int position) {
				mpos = position;
				mitem = item;
			}
			@Override
			public void detail() {
				ToolUtil.Toast(mContext, "查看id为" + mitem.id + "的节目的详细信息");
				
			}

			@Override
			public void delete() {
				myDownloadListener.delete(mpos);
			}

			@Override
			public void cancel() {
				// Removes the row at the position captured when the dialog was opened, then
				// refreshes the list.
				ToolUtil.Toast(mContext, "取消预约");
				myList.remove(mpos);
				DownloadingAdapter.this.notifyDataSetChanged();
			}
			@Override
			public void pause() {
				ToolUtil.Toast(mContext, "暂停下载id为" + mitem.id + "的节目");
			}
			
		}
	}
	
	
	/**
	 * Finds the download button for a position by building a new row for it through getView.
	 */
	private void getOldDownloadView(int position){
		ivCurrentDownload = (ImageView) getView(position, null, null).findViewById(R.id.rl).findViewById(R.id.ivRight);
	}
	
	/**
	 * Returns the adapter's own map rather than a copy, so changes made by the caller are seen by
	 * getView.
	 */
	@Override
	public Map<Integer,Boolean> getChecks(){
		return this.checks;
	}
	
}
