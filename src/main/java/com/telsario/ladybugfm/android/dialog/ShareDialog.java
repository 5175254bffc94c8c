/*
 * Shows a full-width grid of five share targets. When one is tapped, it builds that platform's
 * ShareSDK parameters from the message and icon URL given through setShowInfo, and hands them to
 * ThirdShare. onCreate builds the grid rows once as image/name maps, which SimpleAdapter binds
 * into dialog_share_item. The tapped position alone decides which platform and parameter type are
 * used, so the row order and the branches in the click handler must stay in step. setShowInfo has
 * to run before a tap, because the handler reads msg and iconUrl at that moment, and only a
 * successful share closes the dialog.
 */
package com.telsario.ladybugfm.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.third.ThirdShare;
import com.telsario.pzlibrary.data.BaseData;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareDialog extends Dialog implements DatePicker.OnDateChangedListener {
	private Context mContext;
	private Activity mActivity;
	private GridView gridview;
	/**
	 * Rows for the grid adapter, each a map whose "image" and "name" keys match the from-array
	 * passed to SimpleAdapter.
	 */
	private ArrayList alist;
	private HashMap hashmap;
	/**
	 * Holds the last chosen platform; it starts null and each of the five click branches sets it
	 * before the null check that guards sharing.
	 */
	private Platform platform = null;
	private Platform.ShareParams sparam;
	private String msg;
	private String iconUrl;

	public ShareDialog(Activity act, Context cxt) {
		super(cxt, R.style.MyDialog);
		mContext = cxt;
		mActivity = act;
		ToolUtil.initDisplayMetrics(mActivity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ShareSDK is initialised here, before any tap can call ShareSDK.getPlatform.
		ShareSDK.initSDK(mActivity);
		
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Multiplying by 10 and dividing by 10 leaves the full screen width; BaseData.ScreenWidth
		// is read after the constructor has already called ToolUtil.initDisplayMetrics.
		lp.width = BaseData.ScreenWidth * 10 / 10;// 修改宽度

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View diallog = inflater.inflate(R.layout.dialog_share, null);
		setContentView(diallog, lp);
		alist = new ArrayList();
		hashmap = new HashMap();
		hashmap.put("image", R.drawable.icon_login_weixin);
		hashmap.put("name", "微信好友");
		alist.add(hashmap);
		hashmap = new HashMap();
		hashmap.put("image", R.drawable.icon_login_moments);
		hashmap.put("name", "微信朋友圈");
		alist.add(hashmap);
		hashmap = new HashMap();
		hashmap.put("image", R.drawable.icon_login_qq);
		hashmap.put("name", "QQ");
		alist.add(hashmap);
		hashmap = new HashMap();
		hashmap.put("image", R.drawable.icon_login_qzone);
		hashmap.put("name", "QQ空间");
		alist.add(hashmap);
		hashmap = new HashMap();
		hashmap.put("image", R.drawable.icon_login_weibo);
		hashmap.put("name", "新浪微博");
		alist.add(hashmap);
		hashmap = new HashMap();
		gridview = (GridView) findViewById(R.id.dialog_grid);
		SimpleAdapter simple = new SimpleAdapter(mContext, alist,
				R.layout.dialog_share_item, new String[] { "image", "name" },
				new int[] { R.id.share_img, R.id.share_name });
		gridview.setAdapter(simple);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions follow the order the rows were added above: 0 and 1 are the two WeChat
				// targets, 2 is QQ, 3 is QZone and 4 is Sina Weibo.
				if (position == 0) {
					platform = ShareSDK.getPlatform(Wechat.NAME);
					sparam = new Wechat.ShareParams();
					sparam.setTitle("瓢虫FM");
					// Texts of 140 characters or more are cut to their first 139, so a
					// 200-character message becomes 139; the cut is written back into msg and so
					// persists for later taps. The length check only runs when
					// StringUtil.isNotBlank accepts msg.
					if (StringUtil.isNotBlank(msg) && msg.length() >= 140) {
						msg = msg.substring(0, 139);
					}
					sparam.setText(msg);
					sparam.setUrl("http://t.cn/RUFRhNS");
					sparam.setImageUrl(iconUrl);
					sparam.setShareType(4);

				} else if (position == 1) {
					platform = ShareSDK.getPlatform(WechatMoments.NAME);
					sparam = new WechatMoments.ShareParams();
					sparam.setTitle("瓢虫FM");
					if (StringUtil.isNotBlank(msg) && msg.length() >= 140) {
						msg = msg.substring(0, 139);
					}
					sparam.setText(msg);
					sparam.setUrl("http://t.cn/RUFRhNS");
					sparam.setImageUrl(iconUrl);
					sparam.setShareType(4);

				} else if (position == 2) {
					platform = ShareSDK.getPlatform(QQ.NAME);
					sparam = new QQ.ShareParams();
					sparam.setTitle("瓢虫FM");
					// The QQ and QZone branches carry the link through setTitleUrl instead of
					// setUrl.
					sparam.setTitleUrl("http://t.cn/RUFRhNS");
					if (StringUtil.isNotBlank(msg) && msg.length() >= 140) {
						msg = msg.substring(0, 139);
					}
					sparam.setText(msg);
					sparam.setImageUrl(iconUrl);
					sparam.setShareType(4);

				} else if (position == 3) {
					platform = ShareSDK.getPlatform(QZone.NAME);
					sparam = new QZone.ShareParams();
					sparam.setTitle("瓢虫FM");
					sparam.setTitleUrl("http://t.cn/RUFRhNS");
					if (StringUtil.isNotBlank(msg) && msg.length() >= 140) {
						msg = msg.substring(0, 139);
					}
					sparam.setText(msg);
					sparam.setImageUrl(iconUrl);
					// QZone and Weibo also send the app name from resources as the site, with the
					// same link as the site URL.
					sparam.setSite(mActivity.getString(R.string.app_name));
					sparam.setSiteUrl("http://t.cn/RUFRhNS");
					sparam.setShareType(4);

				} else if (position == 4) {
					platform = ShareSDK.getPlatform(SinaWeibo.NAME);
					sparam = new SinaWeibo.ShareParams();
					sparam.setTitle("瓢虫FM");
					if (StringUtil.isNotBlank(msg) && msg.length() >= 140) {
						msg = msg.substring(0, 139);
					}
					sparam.setText(msg);
					sparam.setImageUrl(iconUrl);
					sparam.setSite(mActivity.getString(R.string.app_name));
					sparam.setSiteUrl("http://t.cn/RUFRhNS");
					sparam.setShareType(4);
				}
				if (platform != null) {
					// Results come back through MThirdShareListener, which closes the dialog only
					// when the share succeeds.
					ThirdShare.getInstance().share(platform, sparam, new MThirdShareListener());
				}
			}
		});
	}

	public void setShowInfo(String msg, String iconUrl){
		this.msg = msg;
		this.iconUrl = iconUrl;
	}

	/**
	 * Required by the DatePicker listener interface and does nothing here.
	 */
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

	}

	/**
	 * Only a reported share closes the dialog; failure and cancel leave it open so another target
	 * can be picked.
	 */
	public class MThirdShareListener implements ThirdShare.ThirdShareListener {

		@Override
		public void fail(Throwable t, int action) {
		}

		@Override
		public void share(HashMap<String, Object> res, int action) {
			ShareDialog.this.dismiss();
		}

		@Override
		public void cancel(String msg, int action) {
		}
	}
}
