/*
 * Shows the red-packet popup and keeps the shared packet caches in step with it. Call initContext
 * first, since it stores the Context and loads the drawables that every later step uses, then call
 * setView to attach the views. grabRedPacket fetches a packet's details, and grab sends the open
 * request. The response code picks which panel to show, and the packet is then removed from the
 * application-wide caches. sortRedpackets merges the system packets with the current program's
 * packets and broadcasts the one that sorts first, and hide calls it again so the next pending
 * packet is announced. The RedPacketInfo being handled travels as the tag of llRedpacket1, which
 * grab and the click handler both read.
 */
package com.telsario.ladybugfm.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.LadyBugFmApplication;
import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.activity.RedPacketOpenListActivity;
import com.telsario.ladybugfm.android.bean.RedPacketInfo;
import com.telsario.ladybugfm.android.bean.RedPacketInfoComparator;
import com.telsario.ladybugfm.android.fragment.MineFragment;
import com.telsario.ladybugfm.android.http.dataInterface.DataListener;
import com.telsario.ladybugfm.android.http.request.RedPacketDetailRequest;
import com.telsario.ladybugfm.android.http.request.RedPacketOpenRequest;
import com.telsario.ladybugfm.android.service.RedPacketService;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class GrabRedEnvelopeUtil {

		 private  Context cxt;
		 private RelativeLayout rlRoot;
		 private LinearLayout llRedpacket,llRedpacket1,llGrabed,llNoGrabed;
		 private RelativeLayout rlCover;
		 private TextView tvGrabName,tvGrabDesc,tvName1,tvDesc1;
		 private ImageView ivAuthorHead;
		 private Drawable normalImg,pinImg;
		 /**
		  * Default source label passed to RedPacketOpenListActivity. grabRedPacket replaces it
		  * with the caller's value, so later clicks report the most recent caller.
		  */
		 private String action = "playingActivity_gift";

		 public GrabRedEnvelopeUtil() {
		}
		 
		 /**
		  * setCompoundDrawables draws a drawable within its own bounds, so the bounds are set here
		  * to the minimum size. Without them the icons beside the packet titles would have empty
		  * bounds.
		  */
		 public void initContext(Context cxt){
			 this.cxt = cxt;
			 normalImg = cxt.getResources().getDrawable(R.drawable.icon_redpacket_normal);
			 normalImg.setBounds(0, 0, normalImg.getMinimumWidth(), normalImg.getMinimumHeight());
			 pinImg = cxt.getResources().getDrawable(R.drawable.icon_redpacket_pin);
			 pinImg.setBounds(0, 0, pinImg.getMinimumWidth(), pinImg.getMinimumHeight());
		 }

		 /**
		  * Only non-null views get a click listener, and each gets its own OnClick that routes by
		  * view id. hide and grab still touch every view directly.
		  */
		 public void setView(RelativeLayout rlRoot,LinearLayout llRedpacket,LinearLayout llRedpacket1,RelativeLayout rlCover,
				 										LinearLayout llGrabed,LinearLayout llNoGrabed,TextView tvGrabName,TextView tvGrabDesc,
				 										TextView tvName1,TextView tvDesc1,ImageView ivAuthorHead) {
			 this.rlRoot = rlRoot;
			 this.rlCover = rlCover;
			 this.llRedpacket = llRedpacket;
			 this.llRedpacket1 = llRedpacket1;
			 this.llGrabed = llGrabed;
			 this.llNoGrabed = llNoGrabed;
			 this.tvDesc1 = tvDesc1;
			 this.tvName1 = tvName1;
			 this.ivAuthorHead = ivAuthorHead;
			 this.tvGrabDesc = tvGrabDesc;
			 this.tvGrabName = tvGrabName;
			 if(llRedpacket1 != null){
				 llRedpacket1.setOnClickListener(new OnClick());
			 }
			 if(llGrabed != null){
				 llGrabed.setOnClickListener(new OnClick());
			 }
			 if(llNoGrabed != null){
				 llNoGrabed.setOnClickListener(new OnClick());
			 }
			 if(rlCover != null){
				 rlCover.setOnClickListener(new OnClick());
			 }
		 }
		 
		 /**
		  * Needs no server call: it only broadcasts the best packet already held in the caches.
		  */
		 public void initRedpacket(){
				//第一次进入时检测是否获得了红包
				this.sortRedpackets();//排序并广播
		 }
		 
		 /** 启动红包服务 */
		 public void startRedpacketService(){
			 cxt.startService(new Intent(cxt,RedPacketService.class));
		 }
		 
		 /** 停止红包服务 */
		 public void stopRedpacketService(){
			 cxt.stopService(new Intent(cxt,RedPacketService.class));
		 }
		 
		
			/**
			 * After a packet is opened, grab has already removed it from the cache, so the
			 * re-broadcast here announces the next packet, or a null one if none is left.
			 */
			public void hide(){
				rlCover.setVisibility(View.GONE);
				rlRoot.setVisibility(View.GONE);
				llNoGrabed.setVisibility(View.GONE);
				llGrabed.setVisibility(View.GONE);
				llRedpacket.setVisibility(View.GONE);
				llRedpacket1.setVisibility(View.GONE);
				sortRedpackets();//排序并广播
			}
		
			//以下是处理红包的逻辑************************************************************************************
			
			 /**
			  * 合并系统红包和当前节目的红包并排序，广播排在最前的红包（没有时广播空值）
			  */
			 private void sortRedpackets(){
				 // Example: two system packets and one packet for the current program give a list
				 // of three, and only the packet that RedPacketInfoComparator ranks first is
				 // broadcast.
				 List<RedPacketInfo> list = new ArrayList<RedPacketInfo>();
				 Map<String, RedPacketInfo> systems = LadyBugFmApplication.grabSysPacketInfos;
				 if (systems!=null && systems.size()>0) {
					 String[] keys = systems.keySet().toArray(new String[systems.size()]);
					for (String key : keys) {
						list.add(systems.get(key));
					}
				}
				 // The program map is keyed by program id, and each inner map holds that program's
				 // packets keyed by begintime.
				 Map<String, RedPacketInfo> info2 = LadyBugFmApplication.grabProgramPacketInfos.get(LadyBugFmApplication.current_program_id);
				 if (info2!=null && info2.size()>0) {
					 String[] keys = info2.keySet().toArray(new String[info2.size()]);
					for (String key : keys) {
						list.add(info2.get(key));
					}
				}
				 Intent intent = new Intent("show_redenvelope_broadcast");
					RedPacketInfo info = null;
					// list is never null. The broadcast is sent either way, and an empty list
					// sends it with a null redPacketInfo extra.
					if (list!=null&&list.size()>0) {
						Collections.sort(list, new RedPacketInfoComparator());
						info = list.get(0);
						intent.putExtra("redPacketInfo", info);
						cxt.sendBroadcast(intent);
					}else{
						intent.putExtra("redPacketInfo", info);
						cxt.sendBroadcast(intent);
					}
			 }
			 
			 /** 从服务器获取红包并拆开**/
				public void grabRedPacket(final String packetId,String action){
					this.action = action;
					// Needs a logged-in user, because the request uses the user's username. On
					// failure, or when the result is null, nothing is shown.
					RedPacketDetailRequest.getInstance().get(packetId,UserLoginManager.getInstance().getUser().username,
							new DataListener() {
								@Override
								public void onSuccess(int code, String message, Object obj) {
									if (obj != null) {
										grab(obj);
									}
								}
								@Override
								public void onFailure(int code, String message) {
								}
							});
				}
				 
			/**
			 * Called both after the detail request and when llRedpacket1 is clicked, with the tag
			 * stored on that view.
			 */
			private void grab(Object obj){
				if (obj != null) {
					final RedPacketInfo info = (RedPacketInfo) obj;
					// A program packet with no current_id gets one by joining the four ids as strings
					// with no separator. For example, programid 12, radiodailyid 3, radioid 7 and
					// programdailyid 45 give "123745". System packets have no program and keep none.
					if(StringUtil.isBlank(info.current_id) && StringUtil.isNotBlank(info.programid)){
						info.current_id = String.valueOf(info.programid) + info.radiodailyid +	info.radioid 
													+ info.programdailyid;
					}
					// The tag keeps this packet so that clicks on llRedpacket1, llGrabed and
					// llNoGrabed act on it later.
					llRedpacket1.setTag(info);
					
					RedPacketOpenRequest.getInstance().get(new DataListener() {

						@Override
						public void onSuccess(int code, String message, Object data) {
							// The cover appears for every success code, even when only a toast
							// follows, so that a tap on it runs hide.
							rlCover.setVisibility(View.VISIBLE);
							// Codes 1 and 12140 are both treated as an opened packet.
							if (code == 1 || code == 12140) { // 拆开成功
								rlRoot.setVisibility(View.VISIBLE);
								llGrabed.setVisibility(View.VISIBLE);
								llNoGrabed.setVisibility(View.GONE);
								if(StringUtil.isBlank(info.nickname)){
									info.nickname = "“" + cxt.getResources().getString(R.string.app_name)+"”官方";
								}
									tvGrabName.setText("来自" + info.nickname + "的红包");
									tvGrabDesc.setText(info.description);
									// Only functype "average" gets the normal icon; any other
									// value, blank included, gets the pin icon.
									if (StringUtil.isNotBlank(info.functype) && info.functype.equals("average")) {
										tvGrabName.setCompoundDrawables(null, null,normalImg, null);
									}else{
										tvGrabName.setCompoundDrawables(null, null, pinImg, null);
									}
							} else if (code == 12110) { // 红包已被抢完
								ToolUtil.Toast(cxt, "您来晚了一步，红包已经被抢完啦！");
							} else if (code == 12130) { // 红包已经拆完
								ToolUtil.Toast(cxt, "您来晚了一步，红包已经被抢完啦");
							} else if (code == 12150) { // 未拆开
								// Code 12150 shows the not-yet-opened panel, which adds the
								// sender's head image.
								rlRoot.setVisibility(View.VISIBLE);
								llNoGrabed.setVisibility(View.VISIBLE);
								llGrabed.setVisibility(View.GONE);
								if(StringUtil.isBlank(info.nickname)){
									info.nickname = "“" + cxt.getResources().getString(R.string.app_name)+"”官方";
								}
									tvName1.setText("来自" + info.nickname + "的红包");
									tvDesc1.setText(info.description);
									ImageTools.setHeadImage(ivAuthorHead, info.icon);
									if (StringUtil.isNotBlank(info.functype) && info.functype.equals("average")) {
										tvName1.setCompoundDrawables(null, null, normalImg, null);
									}else{
										tvName1.setCompoundDrawables(null, null, pinImg, null);
									}
							}
							// 通知个人信息变化
							BroadcastComm.sendBroadCast(cxt, MineFragment.INFOCHANGE_ACTION);
							//抢过的红包要从缓存中移除
							if (StringUtil.isNotBlank(info.current_id)&& !(info.usertype.equals("owner"))) {
								Map<String, RedPacketInfo> grabProgramPacketInfos = LadyBugFmApplication.grabProgramPacketInfos.get(info.current_id);
								if (grabProgramPacketInfos != null) {
									grabProgramPacketInfos.remove(info.begintime);
								}
							}else{
								LadyBugFmApplication.grabSysPacketInfos.remove(info.begintime);
							}
						}
						@Override
						public void onFailure(int code, String message) {
							// The cache is left untouched here, so the packet stays pending and is
							// broadcast again.
							ToolUtil.Toast(cxt, "网络不给力，抢红包失败啦！");
						}
					}, info.id);
				}
			}
		
			private  class OnClick implements View.OnClickListener{
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.llRedPacket1: //抢红包
						grab(llRedpacket1.getTag());
						break;
					case R.id.rlCover:
						hide();
						break;
					case R.id.llGrabed://已抢过，查看
						// Opening from the opened panel passes true for both flags, and the
						// not-opened panel below passes false for both. hide runs afterwards in
						// both cases.
						RedPacketOpenListActivity.lancherActivity(cxt, (RedPacketInfo)llRedpacket1.getTag(),action,true,true);
						hide();
						break;
					case R.id.llNoGrabed://未抢过
						RedPacketOpenListActivity.lancherActivity(cxt, (RedPacketInfo)llRedpacket1.getTag(),action,false,false);
						hide();
						break;
					}
				}
			}
	
}
