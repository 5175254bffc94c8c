/*
 * Holds broadcast action names, pay result codes and helpers that register receivers or send
 * broadcasts through a Context. Senders and receivers must agree on the action string.
 * sendPayResultBroadCast puts the code under PAY_RESULT on PAY_RESULT_BROADCAST, which
 * rigisterPayResultReceiver listens for. The generic sendBroadCast overloads pair with
 * rigisterReceiver for any other action. Each register method registers on the Context it is
 * given, so unregistering has to use that same Context.
 */
package com.telsario.ladybugfm.android.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telsario.ladybugfm.android.activity.DetailActivity;
import com.telsario.ladybugfm.android.bean.Comment;
import com.telsario.ladybugfm.android.bean.FmProgram;

public class BroadcastComm {
	/**
	 * Result codes travel as strings under PAY_RESULT, so receivers compare them by value.
	 */
	public static final String PAY_SUCCESS = "9000";
	public static final String PAY_WAITTING = "8000";
	public static final String PAY_FAIL = "0";

	public static final String GIFT_PLAYING = "playingActivity_gift";
	public static final String PAY_RESULT = "pay_result";// pay_result

	public static final String REFRESH_PLAYING_VIEW = "refresh_playing_view";
	
	public static final String PAY_RESULT_BROADCAST = "pay_result_broadcast";
	public static final String SHOW_REDENVELOPE_BROADCAST = "show_redenvelope_broadcast";

	public static void rigisterPayResultReceiver(Context cxt,BroadcastReceiver receiver){
		IntentFilter intentFilter = new IntentFilter();  
		intentFilter.addAction(BroadcastComm.PAY_RESULT_BROADCAST);
		cxt.registerReceiver(receiver, intentFilter);
	}
	
	public static void sendPayResultBroadCast(Context cxt ,String resultCode){
	       Intent intent = new Intent();  
	        intent.setAction(BroadcastComm.PAY_RESULT_BROADCAST);  
	        // Receivers read this with getStringExtra(PAY_RESULT) and expect one of the PAY_ codes
	        // above.
	        intent.putExtra(BroadcastComm.PAY_RESULT, resultCode);  
	        cxt.sendBroadcast(intent); 
	}

	// 注册广播接收者
	public static void rigisterReceiver(Context cxt, String filterAction,
			BroadcastReceiver receiver) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(filterAction);
		cxt.registerReceiver(receiver, intentFilter);
	}

	// 注册广播接收者详情页
	public static void rigisterReceiverdetail(Context cxt, BroadcastReceiver receiver) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DetailActivity.OPEN_SENDGIFT);   // 打开赠送礼物
		intentFilter.addAction(DetailActivity.GIFT_COMENT);		//赠送礼物评论返回值
		intentFilter.addAction(DetailActivity.PART_COMENT);		//参与评论返回值
		cxt.registerReceiver(receiver, intentFilter);
	}
	
	// 发送广播
	public static void sendBroadCast(Context cxt, String filterAction,
			String key, String values) {
		Intent intent = new Intent();
		intent.setAction(filterAction);
		intent.putExtra(key, values);
		cxt.sendBroadcast(intent);
	}

	// 发送广播
	public static void sendBroadCast(Context cxt, String filterAction,
			String key, Comment values) {
		Intent intent = new Intent();
		intent.setAction(filterAction);
		// The overloads differ only in the type of the extra, and the receiver must read it back
		// with the matching getter.
		intent.putExtra(key, values);
		cxt.sendBroadcast(intent);
	}

	// 发送广播
	public static void sendBroadCast(Context cxt, String filterAction,
			String key, FmProgram values) {
		Intent intent = new Intent();
		intent.setAction(filterAction);
		intent.putExtra(key, values);
		cxt.sendBroadcast(intent);
	}

	// 发送广播
	public static void sendBroadCast(Context cxt, String filterAction) {
		// Sends the action alone with no extras.
		Intent intent = new Intent();
		intent.setAction(filterAction);
		cxt.sendBroadcast(intent);
	}
	
	/**
	 * Listens for seven player actions given as literal strings, so senders must use exactly these
	 * spellings, including "com.player.idel".
	 */
	public static void rigisterPlayerReceiver(Context cxt,
			BroadcastReceiver receiver) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.player.nextone");
		intentFilter.addAction("com.player.lastone");
		intentFilter.addAction("com.player.pause");
		intentFilter.addAction("com.player.play");
		intentFilter.addAction("com.player.ready");
		intentFilter.addAction("com.player.buffer");
		intentFilter.addAction("com.player.idel");
		cxt.registerReceiver(receiver, intentFilter);
	}
}
