/*
 * Shows a list of radio programs in one of several modes, chosen by the tag string: listening
 * history ("hislsn"), bookmarks ("collect"), a station schedule ("FMProgramActivity"), or any
 * other tag as a ranked program list. Each row gets a click listener that opens playback or
 * details. In edit mode the same click instead toggles a per-row check kept in the inherited
 * checks map. A long-click listener opens a dialog for details or deletion. A deletion is sent to
 * the server; on success the row and its check are removed and one of MineFragment's change
 * actions is broadcast.
 */
package com.telsario.ladybugfm.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.activity.DetailActivity;
import com.telsario.ladybugfm.android.activity.PlayActivity;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.dialog.MyCollectDialog;
import com.telsario.ladybugfm.android.dialog.MyDownloadDialog;
import com.telsario.ladybugfm.android.fragment.MineFragment;
import com.telsario.ladybugfm.android.http.dataInterface.DataListener;
import com.telsario.ladybugfm.android.http.request.NormalRequest;
import com.telsario.ladybugfm.android.utils.PlayerManager;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonAdapter extends MyDownloadBaseAdapter{

	private Context mContext;
	private Activity mActivity;
   	private List<FmProgram> myList=new ArrayList<FmProgram>(); 
    private Object inflater;
    /**
     * Selects the row layout mode and what long-press and delete do; it is compared by exact
     * string.
     */
    private String mtag;
    private ImageView oldPlay;
    private boolean mShowNo;
    /**
     * When true, rows show the check box instead of the right arrow, and clicks toggle the check.
     */
    private boolean isEdit=false;
    /**
     * Created on the first long-press and reused afterwards, with a fresh listener set each time.
     */
    private MyCollectDialog cDialog;
    private MyDownloadDialog dDialog;
    
	public CommonAdapter(Activity fromActivity,Context context,String title,boolean showNo){
		this.mContext=context;
		this.mActivity=fromActivity;
		this.mtag=title;
		this.mShowNo=showNo;
		inflater=LayoutInflater.from(context);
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {  
        ViewHolder holder = null;

        if (convertView == null) {
        	holder=new ViewHolder();
        	convertView=((LayoutInflater) inflater).inflate(R.layout.layout_common_item, null);
        	holder.rl=(RelativeLayout) convertView.findViewById(R.id.rl);
        	holder.rlPlay=(RelativeLayout) convertView.findViewById(R.id.rlPlay);
        	holder.ivCover=(ImageView) convertView.findViewById(R.id.ivCover);
        	holder.tvTitle=(TextView) convertView.findViewById(R.id.tvTitle);
        	holder.tvChapter=(TextView) convertView.findViewById(R.id.tvChapter);
        	holder.tvLsn=(TextView) convertView.findViewById(R.id.tvLsn);
        	holder.ivCheck=(CheckBox) convertView.findViewById(R.id.cbCheck);
        	holder.ivRight=(ImageView) convertView.findViewById(R.id.ivRight);
        	holder.ivTag=(ImageView) convertView.findViewById(R.id.ivTag);
        	holder.ivProgramType=(ImageView) convertView.findViewById(R.id.ivProgramType);
            convertView.setTag(holder);
        } else {
			holder = (ViewHolder) convertView.getTag();
		}

        if(isEdit){
        	holder.ivCheck.setVisibility(View.VISIBLE);
        	holder.ivRight.setVisibility(View.GONE);
        }else{
        	holder.ivCheck.setVisibility(View.GONE);
        	holder.ivRight.setVisibility(View.VISIBLE);  
         }
        // A position with no entry in checks, such as a row added by setData, shows as unchecked.
        holder.ivCheck.setChecked(checks.get(position)!=null?checks.get(position):false);

        final FmProgram item=getItem(position);
        String uri=item.thumb_cover;
        ImageAware iAware=new ImageViewAware(holder.ivCover, false);
        ImageLoader.getInstance().displayImage(uri, iAware);
        if(mtag.equals("hislsn")){
        	holder.tvTitle.setText(item.title);
            holder.tvChapter.setText(item.daily_title);
            // Stays "0" when listen_progress is null or not a number, because the parse error is
            // swallowed. Otherwise the parsed value is formatted by ToolUtil.getPlaytime and
            // inserted into the hislsn_time string.
            String progress="0";
            try{
            	long tempProgress = Long.parseLong(item.listen_progress);
            	progress=ToolUtil.getPlaytime(tempProgress);
            }catch(Exception e){
            	
            }
            String msg=mContext.getResources().getString(R.string.hislsn_time);
            msg=String.format(msg,progress );
            holder.tvLsn.setText(msg);
        }else if(mtag.equals("collect")){
        	holder.tvTitle.setText(item.title);
            holder.tvChapter.setText(item.daily_title);
            holder.tvLsn.setText(item.listen_count+"次收听");
        }else{
        	holder.tvTitle.setText(item.program_title);
            holder.tvChapter.setText(item.radio_title);
            holder.tvLsn.setText(item.short_begintime+"-"+item.short_endtime);
            // The current program gets the live icon, and any other program gets the past-program
            // tag.
            if(item.iscurprogram.equals("yes")){
        		holder.ivProgramType.setImageResource(R.drawable.icon_live);  
        	}else{
        		holder.ivProgramType.setImageResource(R.drawable.tag_wangqi);  
        	}
        	if(mShowNo){
        		holder.ivTag.setVisibility(View.VISIBLE);
        	}
        	// Only the first three rows carry a rank badge: position 0 gets the first-place image,
        	// 1 the second and 2 the third, and rows from 3 on hide the badge.
        	if(position<3){
	        	switch(position){
	        		case 0:holder.ivTag.setImageResource(R.drawable.hot_tag_first);
	        		break;
	        		case 1:holder.ivTag.setImageResource(R.drawable.hot_tag_second);
	        		break;
	        		case 2:holder.ivTag.setImageResource(R.drawable.hot_tag_third);
	        		break;
	        		default:
	        		break;
	        	}
        	}else{
        		holder.ivTag.setVisibility(View.GONE);
        	}
            
        }
        // New listeners are built on every bind because a recycled row must act on the item now at
        // its position.
        View.OnClickListener l = new ItemOnClickListener(item,holder.ivCheck,position);
        holder.rl.setOnClickListener(l);
        View.OnLongClickListener from = new ItemOnLongClickListener(item,position);
        holder.rl.setOnLongClickListener(from);
        return convertView;
    }
    
    public List<FmProgram> getList(){
    	return myList;
    }
    /**
     * Replaces the list and rebuilds checks through check(false), which also redraws.
     */
    @Override
    public void update(List<FmProgram> list){
		if(list!=null){
			myList=list;
			check(false);
		}
	}
    /**
     * Replaces the list but leaves checks as it was, so check states stay keyed to the old
     * positions.
     */
    public void setData(List<FmProgram> list){
		if(list!=null){
			myList=list;
			this.notifyDataSetChanged();
		}
	}
    /**
     * Appends to the list, then writes false into checks under keys 0 up to the size of the added
     * list.
     */
    public void addData(List<FmProgram> list){
		myList.addAll(list);
		checkNew(list,false);
		this.notifyDataSetChanged();
    }
    
    @Override
    public Map<Integer, Boolean> getChecks(){
    	return checks;
    }
    
   	/**
   	 * Resets every row to unchecked before switching mode, so checks covers each position after
   	 * entering or leaving edit mode.
   	 */
   	@Override
   	public void edit(boolean isShow) {
    	checks.clear();
   		isEdit=isShow;
   		for(int i=0;i<myList.size();i++){
   			checks.put(i, false);
   		}
   	   this.notifyDataSetChanged();
   	}
	/**
	 * Builds a fresh checks entry for each row. A row is forced unchecked only when its
	 * program_daily_id equals the player's program id and the player is playing; a paused program
	 * can still be checked.
	 */
	@Override
	public void check(boolean ischecked) {
		checks.clear();
		for(int i=0;i<myList.size();i++){
			//the program that is currently playing can never be checked
			if(PlayerManager.getInstance().getPlayingProgram()!=null
					&&myList.get(i).getProgram_daily_id().equals(PlayerManager.getInstance().getPlayingProgram().getId())&&PlayerManager.getInstance().isPlaying()){
				checks.put(i,false);
			}else{
				checks.put(i,ischecked);
			}
	   	}
		this.notifyDataSetChanged();
	}

    public void checkNew(List<FmProgram> list,boolean ischecked){
    	Map<Integer,Boolean> checksNew = new ArrayMap<Integer,Boolean>();
    	for(int i=0;i<list.size();i++){
    		checksNew.put(i, false);
    		checks.putAll(checksNew);
    	}
    	this.notifyDataSetChanged();
    }
   	
    class ViewHolder {
        RelativeLayout rl;
        RelativeLayout rlPlay;
        ImageView ivCover;
        TextView  tvTitle;
        TextView  tvChapter;
        TextView  tvLsn;
        ImageView ivRight;
        CheckBox ivCheck;
        ImageView ivTag;
        ImageView ivProgramType;
    }
    
	/**
	 * Handles actions from the long-press dialog for the item and position captured at long-press
	 * time.
	 */
	private class CollectListener implements MyCollectDialog.MyCollectListener{
		private FmProgram mitem;
		private int mpos;
		
		public CollectListener(FmProgram item, int position) {
			mitem=item;
			mpos=position;
		}

		@Override
		public void detail() {
			// A JSON round trip through Gson copies the item, so setting id on the copy leaves the
			// row's own id intact.
			FmProgram program=new Gson().fromJson(new Gson().toJson(mitem),FmProgram.class);
			program.id=program.program_daily_id;
			DetailActivity.LauncherActivity(mContext, program);
		}

		@Override
		public void delete() {
			if(mtag.equals("collect")){
				deleteCollectInCloud(mitem,mpos);
			}else if(mtag.equals("hislsn")){
				deleteListRecordInCloud(mitem,mpos);
			}
		}

		@Override
		public void cancel() {
			//取消预约
			ToolUtil.Toast(mContext,"取消预约");
			// Removes the row from the local list only; checks is left unchanged.
			myList.remove(mpos);
			notifyDataSetChanged();

		}

		@Override
		public void pause() {
			//暂停下载
			ToolUtil.Toast(mContext, "暂停下载id为"+mitem.id+"的节目");
			
		}

		
	}
	
	private class DownloadListener implements MyDownloadDialog.MyDownloadListener{
		private FmProgram mitem;
		private int mpos;
		
		public DownloadListener(FmProgram item,int position){
			mpos  = position;
			mitem = item;
		}
		
		@Override
		public void delete() {
			//删除下载
			ToolUtil.Toast(mContext, "删除id为"+mitem.id+"的记录");
			
		}

		@Override
		public void download() {
			//重新下载
			ToolUtil.Toast(mContext, "重新下载id为"+mitem.id+"的节目");
			
		}
	}
	
	private class ItemOnLongClickListener implements View.OnLongClickListener{
		private FmProgram mitem;
		private int mpos;
		public ItemOnLongClickListener(FmProgram item,int position){
			mitem = item;
			mpos  = position;
		}
		

		@Override
		public boolean onLongClick(View v) {
			// Returning false in schedule mode leaves the long-press unconsumed, and no dialog
			// appears there.
			if(!mtag.equals("FMProgramActivity")){
				if(cDialog==null){
					cDialog = new MyCollectDialog(mActivity,mContext);
				}
				// The listener is replaced before show so the shared dialog acts on the row just
				// pressed.
				cDialog.setListener(new CollectListener(mitem,mpos));
				cDialog.show();
				cDialog.setTitle(mitem.title);
				cDialog.setVisiable("collect");
			}
			
			return !mtag.equals("FMProgramActivity");
		}
		
	}
	
	private class ItemOnClickListener implements View.OnClickListener{
		private FmProgram mitem;
		private CheckBox mCb;
		private int mpos;
		
		public ItemOnClickListener(FmProgram item,CheckBox cb,int position){
			mitem = item;
			mCb   = cb;
			mpos  = position;
		}
		
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.rl:
					if(mitem!=null){
						if(!isEdit){
							//nonedit item click
        					if(mtag.equals("hislsn")){
        						// the player gets a copy without the record's id: the row keeps it for deleteListRecordInCloud
        						FmProgram program=new Gson().fromJson(new Gson().toJson(mitem),FmProgram.class);
        						program.id="";
        						PlayActivity.launchActivityByRecordList(mContext,program);
        					}else if(mtag.equals("collect")){
        						// The detail screen receives the list item itself with id
        						// overwritten by program_daily_id, so the row keeps that id
        						// afterwards.
        						myList.get(mpos).id=myList.get(mpos).program_daily_id;
								DetailActivity.LauncherActivity(mContext, myList.get(mpos));
        					}else if(mtag.equals("FMProgramActivity")){
        						// A live program goes straight to the player with its id cleared
        						// on the row's own item; any other program opens the detail
        						// screen.
        						if(mitem.iscurprogram.equals("yes")){
        							mitem.id="";
        							PlayActivity.launchActivityByRecordList(mContext,mitem);
        						}else{
        							myList.get(mpos).id=myList.get(mpos).program_daily_id;
    								DetailActivity.LauncherActivity(mContext, myList.get(mpos));
        						}
        					}
						}else{
							//edit item click

	       					//判断是否在收听，如果收听则不能删除此记录
							if(PlayerManager.getInstance().getPlayingProgram()!=null
									&&mitem.getProgram_daily_id().equals(PlayerManager.getInstance().getPlayingProgram().getId())&&PlayerManager.getInstance().isPlaying()){
								ToolUtil.Toast(mContext, "您正在收听该节目，无法删除此记录！");
							}else{
								// The toggled state is stored so getChecks reflects it; without
								// the put, a redraw would restore the previous check.
								mCb.toggle();
								checks.put(mpos, mCb.isChecked());
							}
						}
					}
					
				break;
				default:
				break;
			}
		}
		
	}
	
	//删除收听记录
	private void deleteListRecordInCloud(final FmProgram program,final int mpos) {
		JsonObject list=new JsonObject();
		JsonArray item=new JsonArray();
		JsonObject json=new JsonObject();
		// The history record is identified by program.id, which must parse as an int, or
		// Integer.parseInt throws before any request is sent. The body is
		// {"list":{"item":[{"id":N}]}}, sent under JsonData with a GET.
		json.addProperty("id", Integer.parseInt(program.id));
		item.add(json);
		list.add("item", item);
		JsonObject base=new JsonObject();
		base.add("list", list);
		
		NormalRequest normalRequest=new NormalRequest();
		RequestParams params=new RequestParams();
		params.add("JsonData", base.toString());
		// The current username is encoded with XorValue and LOGIN_KEY, so getUser must return a
		// user here.
		params.add("UN", XorValue.getEncode(UserLoginManager.getInstance().getUser().username, XorValue.LOGIN_KEY));
		normalRequest.get("http://service.example/User/ListenRecord/Delete.aspx",params);
		normalRequest.setDataListener(new DataListener() {
			
			@Override
			public void onSuccess(int statusCode, String msg, Object obj) {
				ToolUtil.Toast(mContext, msg);
				// mpos is the index captured when the dialog opened; removeCheck drops its entry
				// from checks.
				myList.remove(mpos);
				removeCheck(mpos);
				notifyDataSetChanged();
				//send receiver 
				sendListenRecordChangeReceiver();
			}
			
			// On failure nothing changes: the row stays and no message is shown.
			@Override
			public void onFailure(int statusCode, String msg) {
				
			}
		});
	}

	//删除收藏
	private void deleteCollectInCloud(final FmProgram program,final int mpos) {
		JsonObject list=new JsonObject();
		JsonArray item=new JsonArray();
		JsonObject json=new JsonObject();
		// Bookmarks are identified by program_daily_id rather than id, and are sent under the
		// lowercase jsondata key with a POST.
		json.addProperty("id", Integer.parseInt(program.program_daily_id));
		item.add(json);
		list.add("item", item);
		JsonObject base=new JsonObject();
		base.add("list", list);
		
		NormalRequest normalRequest=new NormalRequest();
		RequestParams params=new RequestParams();
		params.add("jsondata", base.toString());
		params.add("UN", XorValue.getEncode(UserLoginManager.getInstance().getUser().username, XorValue.LOGIN_KEY));
		normalRequest.post("http://service.example/User/Bookmark/Delete.aspx",params);
		normalRequest.setDataListener(new DataListener() {
			
			@Override
			public void onSuccess(int statusCode, String msg, Object obj) {
				ToolUtil.Toast(mContext, msg);
				myList.remove(mpos);
				removeCheck(mpos);
				notifyDataSetChanged();
				//send receiver to mineFragment
				sendCollectChangeReceiver();
			}
			
			@Override
			public void onFailure(int statusCode, String msg) {
				
			}
		});
	}

	//发送收藏改变广播
	public void sendCollectChangeReceiver(){
		// An implicit broadcast with only the action set; any receiver registered for
		// COLLECT_CHANGE_ACTION gets it.
		Intent intent = new Intent();
		intent.setAction(MineFragment.COLLECT_CHANGE_ACTION);
		mContext.sendBroadcast(intent);
	}
	
	//发送历史记录改变广播
	public void sendListenRecordChangeReceiver(){
		// Same broadcast as above, for LISTENRECORD_CHANGE_ACTION.
		Intent intent = new Intent();
		intent.setAction(MineFragment.LISTENRECORD_CHANGE_ACTION);
		mContext.sendBroadcast(intent);
	}
}
