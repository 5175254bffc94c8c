/*
 * Polls the server for system and program red packets every two minutes and broadcasts a popup
 * request for each one shortly before its begin time. Each poll's result goes through
 * initRedpacket. When LadyBugFmApplication.diffTime is still 0, it first fetches the server clock
 * offset. It then keys packets by begintime in shared maps on LadyBugFmApplication and posts one
 * timed SendBroastRunnable per new key. The runnable records the packet as grabbed and sends the
 * broadcast. Opened or vanished packets lose their map entries and timers, and onDestroy stops
 * polling and clears all timers.
 */
package com.telsario.ladybugfm.android.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.ArrayMap;
import android.util.Log;

import com.telsario.ladybugfm.android.LadyBugFmApplication;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.bean.RedPacketInfo;
import com.telsario.ladybugfm.android.http.dataInterface.DataListListener;
import com.telsario.ladybugfm.android.http.dataInterface.DataListener;
import com.telsario.ladybugfm.android.http.request.ProgramRedpacketListRequest;
import com.telsario.ladybugfm.android.http.request.SysRedpacketListRequest;
import com.telsario.ladybugfm.android.http.request.SystemTimeRequest;
import com.telsario.pzlibrary.utils.DateUtil;
import com.telsario.pzlibrary.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class RedPacketService extends Service {
	private static long GRAB_TIME = 1000; //比弹红包提前的时间
	private static long CK_TIME = (1000 * 60 * 2); //两分钟检查一次
	/**
	 * Created with the service, so both polling runnables run on the main thread's looper.
	 */
	Handler handler = new Handler();
	private Runnable programRedPackets = new Runnable() {
		@Override
		public void run() {
			getProgramRedpacket();
			// Each run reposts itself, forming a loop every CK_TIME until onDestroy removes it.
			handler.postDelayed(programRedPackets, CK_TIME);
		}
	};
	private Runnable sysRedPackets = new Runnable() {
		@Override
		public void run() {
			getSysRedpacket();
			handler.postDelayed(sysRedPackets, CK_TIME);
		}
	};
	
	/**
	 * 获取系统红包
	 */
	private void getSysRedpacket() {
		SysRedpacketListRequest.getInstance().getData(UserLoginManager.getInstance().getUser().username,
				new DataListListener() {
					@SuppressLint("NewApi")
					@Override
					public void onSuccess(int errorCode, String msg, Object objList, int pageIndex, int total,
							int totalCount) {
						if (objList != null) {
							// The shared map is created lazily on the first successful reply.
							if(LadyBugFmApplication.sysPacketInfos==null){
								LadyBugFmApplication.sysPacketInfos = new ArrayMap<String, RedPacketInfo>();
							}
							//系统js
							List<RedPacketInfo> articleList = (List<RedPacketInfo>) objList;
							initRedpacket(true,articleList,LadyBugFmApplication.sysPacketInfos,LadyBugFmApplication.grabSysPacketInfos);
						}
					}

					@Override
					public void onFailure(int errorCode, String msg) {
					}
				});
	}
	
	/**
	 * 获取节目红包
	 */
	private void getProgramRedpacket() {
		// With no current program there is nothing to ask for, so this poll is skipped. The loop
		// still reposts itself.
		if(StringUtil.isBlank(LadyBugFmApplication.current_program_id)){
			return;
		}
		ProgramRedpacketListRequest.getInstance().getData(
				LadyBugFmApplication.RadioProgramDailyId,
				LadyBugFmApplication.ProgramId,
				LadyBugFmApplication.RadioDailyId,
				LadyBugFmApplication.RadioId,
				UserLoginManager.getInstance().getUser().username,
				new DataListListener() {
					@SuppressLint("NewApi")
					@Override
					public void onSuccess(int errorCode, String msg,Object objList, int pageIndex, int total,int totalCount) {
						if (objList != null) {
							List<RedPacketInfo> articleList = (List<RedPacketInfo>) objList;
							if(LadyBugFmApplication.programPacketInfos==null){
								LadyBugFmApplication.programPacketInfos = new ArrayMap<String, Map<String, RedPacketInfo>>();
							}
							if(LadyBugFmApplication.programPacketInfos.get(LadyBugFmApplication.current_program_id)==null){
								LadyBugFmApplication.programPacketInfos.put(LadyBugFmApplication.current_program_id,
										new ArrayMap<String, RedPacketInfo>());
							}
							// The grabbed map for this program may not exist yet, and
							// initRedpacket accepts a null grabMapObj.
							initRedpacket(false,articleList,LadyBugFmApplication.programPacketInfos.get(LadyBugFmApplication.current_program_id),LadyBugFmApplication.grabProgramPacketInfos.get(LadyBugFmApplication.current_program_id));
						}
					}
					
					@Override
					public void onFailure(int errorCode, String msg) {
					}
				});
	}
	
	/**
	 * 获取个人红包列表
	 */
	private void getUserRedpacket() {
		
		
	}
	
	/**
	 *  初始化定时发送红包 到时候弹出
	 * @param isSys  是否为系统js
	 * @param articleList 红包列表
	 * @param mapObj    上级数据结果提
	 * @param grabMapObj   上级数据已抢提
	 */
	private void initRedpacket(boolean isSys,List<RedPacketInfo> articleList,Map<String, RedPacketInfo> mapObj,Map<String, RedPacketInfo> grabMapObj) {
		// 0 means the server offset is not known yet. getSysTime fetches it and then calls this
		// method again with the same arguments.
		if(LadyBugFmApplication.diffTime==0L){
			getSysTime(isSys,articleList,mapObj,grabMapObj);
		}else{
			if (articleList != null && articleList.size() > 0) {
				List<String> serviceTimes = new ArrayList<String>();
				for (RedPacketInfo info : articleList) {
					// An opened packet needs no popup. The entry removed from mapObj is the token
					// its timer was posted with, so that timer is cancelled, and the packet stays
					// out of serviceTimes.
					if(info.isopen.equals("yes")){
						cancelPopup(mapObj.remove(info.begintime));
						if(grabMapObj!=null){
							grabMapObj.remove(info.begintime);
						}
						continue;
					}
					serviceTimes.add(info.begintime); //放入服务器时间
					if(!isSys){
						// Only program packets get current_id, built by joining the four ids.
						// SendBroastRunnable uses it to tell program packets from system ones.
						info.current_id = new StringBuilder().append(info.programid).append(info.radiodailyid).append(info.radioid).append(info.programdailyid).toString();
					}
					// begintime is the key, so a packet already scheduled by an earlier poll is
					// not posted twice.
					if(!mapObj.containsKey(info.begintime)){
						SendBroastRunnable runnable = new SendBroastRunnable();
						runnable.setInfo(info);
						mapObj.put(info.begintime, info);
						// The info object is the token, so cancelPopup can remove this timer
						// later. The timer fires GRAB_TIME early: with getDiffTime of 30000 it
						// runs at current uptime plus 29000 ms.
						sendBroastHandler.postAtTime(runnable, info, SystemClock.uptimeMillis()+getDiffTime(info.begintime)-GRAB_TIME);
					}
				}
				// Keys the server no longer returns are removed from both maps, but only when the
				// list held at least one unopened packet. Timers already posted for them are
				// removed as well.
				if(serviceTimes!=null && !serviceTimes.isEmpty() && serviceTimes.size()>0 && mapObj!=null && !mapObj.isEmpty() && mapObj.size()>0){
					// Keys are copied to an array so entries can be removed while iterating.
					String[] keys = mapObj.keySet().toArray(new String[mapObj.size()]);
					for (String key : keys) {
						if(!serviceTimes.contains(key)){
							cancelPopup(mapObj.remove(key));
							if(grabMapObj!=null){
								grabMapObj.remove(key);
							}
						}
					}
				}
				
			}
		}
	}
	
	/**
	 * Holds one timed popup per scheduled packet, each posted with its RedPacketInfo as token.
	 */
	Handler sendBroastHandler = new Handler();
	private void cancelPopup(RedPacketInfo info){
		if(info!=null){
			sendBroastHandler.removeCallbacksAndMessages(info);
		}
	}
	private void dropPending(Map<String, RedPacketInfo> mapObj){
		if(mapObj==null){
			return;
		}
		// onDestroy has cleared the timers for keys whose getDiffTime is still above GRAB_TIME, so
		// those keys are dropped. Otherwise the containsKey check in initRedpacket would skip
		// rescheduling them on the next start.
		for (String key : mapObj.keySet().toArray(new String[mapObj.size()])) {
			if(getDiffTime(key)>GRAB_TIME){
				mapObj.remove(key);
			}
		}
	}
	private class SendBroastRunnable implements Runnable{
		private RedPacketInfo info;
		public void setInfo(RedPacketInfo info){
			this.info = info;
		}
		@SuppressLint("NewApi")
		@Override
		public void run() {
			if(info!=null){
				Long millSecond = getDiffTime(info.begintime);
				// Checked again at fire time. If the packet is not yet within GRAB_TIME, nothing
				// is sent and the runnable is not reposted.
				if(millSecond<=GRAB_TIME){
					Map<String, RedPacketInfo>  redPacket;
					if(StringUtil.isNotBlank(info.current_id)){
						redPacket =LadyBugFmApplication.grabProgramPacketInfos.get(info.current_id);
						if(redPacket==null){
							redPacket = new ArrayMap<String, RedPacketInfo>();
							LadyBugFmApplication.grabProgramPacketInfos.put(info.current_id,redPacket);
						}
						// A packet already in the grabbed map is not replaced, but the broadcast
						// is still sent.
						if(!redPacket.containsKey(info.begintime)){
							redPacket.put(info.begintime, info);
						}
					}else{
						if(!LadyBugFmApplication.grabSysPacketInfos.containsKey(info.begintime)){
							LadyBugFmApplication.grabSysPacketInfos.put(info.begintime, info);
						}
					}
					//通知界面弹出红包
					Intent intent = new Intent("show_redenvelope_broadcast");
					intent.putExtra("redPacketInfo",info);
					sendBroadcast(intent);
				}
			}
		}
	}

	private Long getDiffTime(String begintime){
		// The DateUtil difference between now and begintime, shifted by the server offset in
		// diffTime.
		return DateUtil.calDateDiff(new Date(), DateUtil.time2Date(begintime))+LadyBugFmApplication.diffTime;
	}
	/**
	 *  获取服务器时间校正时间
	 * @param isSys  是否为系统js
	 * @param articleList 红包列表
	 * @param mapObj    上级数据结果提
	 * @param grabMapObj   上级数据已抢提
	 */
	private void getSysTime(final boolean isSys, final List<RedPacketInfo> articleList,
			final Map<String, RedPacketInfo> mapObj, final Map<String, RedPacketInfo> grabMapObj) {
		SystemTimeRequest request = new SystemTimeRequest();
		request.setDataListener(new DataListener() {
			@Override
			public void onSuccess(int errorCode, String msg, Object obj) {
				if (obj != null) {
					String result = (String) obj;
					Date dateAfterConvert = null;
					try {
						// Server time must match yyyy-MM-dd HH:mm:ss. If parsing fails, diffTime
						// becomes 1L so it is still marked as set.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						dateAfterConvert = sdf.parse(result);
					} catch (Exception e) {
					}
					if (dateAfterConvert == null) {
						LadyBugFmApplication.diffTime=1L;
					} else {
						// The +1 keeps the offset non-zero even when the clocks agree, since 0
						// means unknown: local 1000500 ms against server 1000000 ms gives 501.
						LadyBugFmApplication.diffTime = System.currentTimeMillis()-dateAfterConvert.getTime()+1;
					}
					initRedpacket(isSys,articleList,mapObj,grabMapObj);
				}
			}
			@Override
			public void onFailure(int errorCode, String msg) {
				// 下次轮询再取服务器时间
			}
		});
		request.get("http://api.example/Product/GetTime.aspx");
	}


	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
  
	@Override
	public void onCreate() {
		super.onCreate();
	}
    
	@Override
	public void onStart(Intent intent, int startId) {
		Log.i("RedPacketService", "onStart");
			// Removing before posting keeps a repeated start from running two copies of each loop.
			// A delay of 0 polls right away.
			handler.removeCallbacks(programRedPackets);
			handler.postDelayed(programRedPackets, 0);
			handler.removeCallbacks(sysRedPackets);
			handler.postDelayed(sysRedPackets, 0);
		super.onStart(intent, startId);
	}
	
	@Override
	public void onDestroy() {
		handler.removeCallbacks(programRedPackets);
		handler.removeCallbacks(sysRedPackets);
		// A null token removes every pending popup timer.
		sendBroastHandler.removeCallbacksAndMessages(null);
		dropPending(LadyBugFmApplication.sysPacketInfos);
		if(LadyBugFmApplication.programPacketInfos!=null){
			for (Map<String, RedPacketInfo> m : LadyBugFmApplication.programPacketInfos.values()) {
				dropPending(m);
			}
		}
		super.onDestroy();
	}

}
