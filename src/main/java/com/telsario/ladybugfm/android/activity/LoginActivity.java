/*
 * Signs a user in either with a phone number and password or through a Wechat, Weibo or QQ
 * authorization obtained via ShareSDK. The phone path validates the fields in onClick, posts the
 * encoded credentials through login and, on success, stores the returned UserInfo in
 * UserLoginManager. The third-party path records the chosen platform in a field, lets ThirdLogin
 * authorize, then chains thirdRegister into thirdLogin. Both successful paths bind the push alias,
 * broadcast MineFragment.INFOCHANGE_ACTION with IS_CHANGEUSER true, and finish the activity.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.bean.UserInfo;
import com.telsario.ladybugfm.android.fragment.MineFragment;
import com.telsario.ladybugfm.android.http.dataInterface.DataListener;
import com.telsario.ladybugfm.android.http.request.LoginRequest;
import com.telsario.ladybugfm.android.http.request.NormalRequest;
import com.telsario.ladybugfm.android.third.ThirdLogin;
import com.telsario.ladybugfm.android.utils.IGetuiPushUtil;
import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestParams;

public class LoginActivity extends BaseActivity implements android.view.View.OnClickListener {
	private Activity mActivity;
	private Context mContext;
	private TextView tvWeixinLogin, tvWeiboLogin, tvQQLogin, tvForgetPass;
	private EditText etPhone, etPass;
	private Button btnLogin;

	private ThirdLogin thirdLogin;
	/**
	 * Platform tag, either "wechat", "weibo" or "qq". It is assigned in onClick before authorize
	 * is called, because MThirdLoginListener and thirdLogin's success handler read this field
	 * instead of receiving the platform as a parameter.
	 */
	private String platform;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login, true);
		mActivity = this;
		mContext = this;

		// ShareSDK is initialized here, before any ShareSDK.getPlatform call in onClick can run.
		ShareSDK.initSDK(mContext);
		thirdLogin = ThirdLogin.getInstance();

		setTitle("登录");

		initView();
	}

	private void initView() {
		tvWeixinLogin = (TextView) findViewById(R.id.tvWeixinLogin);
		tvWeiboLogin = (TextView) findViewById(R.id.tvWeiboLogin);
		tvQQLogin = (TextView) findViewById(R.id.tvQQLogin);
		tvForgetPass = (TextView) findViewById(R.id.tvForgetPass);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etPass = (EditText) findViewById(R.id.etPass);
		btnLogin = (Button) findViewById(R.id.btnLogin);

		tvWeixinLogin.setOnClickListener(this);
		tvWeiboLogin.setOnClickListener(this);
		tvQQLogin.setOnClickListener(this);

		tvForgetPass.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
	}

	public static void lancherActivity(Context ctx) {
		Intent intent = new Intent(ctx, LoginActivity.class);
		ctx.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btnLogin:

            // Checks run in this order and stop at the first failure: empty phone, empty password,
            // phone format via StringUtil.phoneCheck, then a password of at least six characters.
            // For example, a valid number with password "abc12" is rejected with the password_hint
            // text and no request is sent.
            if (TextUtils.isEmpty(etPhone.getText())) {
                ToolUtil.Toast(mContext, "请输入手机号!");
                return;
            }
            if (TextUtils.isEmpty(etPass.getText())) {
                ToolUtil.Toast(mContext, "请输入密码!");
                return;
            }
            String phone = etPhone.getText().toString();
            String pass = etPass.getText().toString();
            if (!StringUtil.phoneCheck(phone)) {
                ToolUtil.Toast(mContext, "请输入正确的手机号!");
                return;
            }

            if (pass.length() < 6) {
                ToolUtil.Toast(mContext, getResources().getString(R.string.password_hint));
                return;
            }

            login(phone, pass);

            break;
        case R.id.tvWeixinLogin:
            platform = "wechat";
            thirdLogin.authorize(ShareSDK.getPlatform(Wechat.NAME), new MThirdLoginListener());
            break;
        case R.id.tvWeiboLogin:
            platform = "weibo";
            thirdLogin.authorize(ShareSDK.getPlatform(SinaWeibo.NAME), new MThirdLoginListener());
            break;
        case R.id.tvQQLogin:
            platform = "qq";
            thirdLogin.authorize(ShareSDK.getPlatform(QQ.NAME), new MThirdLoginListener());
            break;
        case R.id.tvForgetPass:

            ForgetPasswordActivity.lancherActivity(mContext);
            break;
        default:
            break;
        }
	}

	/**
	 * Both fields are encoded with XorValue before being posted, while the plain pwd stays
	 * captured in the closure so the success handler can put it on the stored user.
	 */
	private void login(final String un, final String pwd) {
		RequestParams params = new RequestParams();
		params.put("un", XorValue.getUsernameEncode(un));
		params.put("pwd", XorValue.getPassWordEncode(pwd));

		LoginRequest request = new LoginRequest();
		request.setDataListener(new DataListener() {

			@Override
			public void onSuccess(int code, String message, Object data) {
				ToolUtil.Toast(mContext, message);
				UserInfo userInfo = (UserInfo) data;
				// Third-party fields are blanked and lastLoginType is set to "0", so the stored
				// user carries no leftover openId, token or platform from an earlier third-party
				// login.
				userInfo.platform = "";
				userInfo.openId = "";
				userInfo.token = "";
				userInfo.lastLoginType = "0";
				userInfo.pwd = pwd;

				UserLoginManager.getInstance().setUser(userInfo);
				UserLoginManager.getInstance().setLogin(true);
				Intent intent = new Intent(MineFragment.INFOCHANGE_ACTION);
				intent.putExtra(MineFragment.IS_CHANGEUSER, true);
				mContext.sendBroadcast(intent);
				
				// setIGetui reads the user back from UserLoginManager, so it has to follow
				// setUser.
				setIGetui();
				finish();
			}

			@Override
			public void onFailure(int code, String message) {
				ToolUtil.Toast(mContext, message);
			}
		});
		request.post("https://api.ladybugfm.example/User/Login.aspx", params);
	}

	// 绑定个推推送别名
	private void setIGetui() {
		// Binding is skipped when no user is stored. Otherwise bindAlias receives the boolean
		// preference stored under "SEND_SET_" plus the username (true when it was never saved),
		// the context and the user id.
		if (UserLoginManager.getInstance().getUser() != null) {
			IGetuiPushUtil.bindAlias(
					PreferenceUtil.getBoolean(
							mContext,
							"SEND_SET_"
									+ UserLoginManager.getInstance().getUser().username, true),
					mContext, UserLoginManager.getInstance().getUser().id);
		}
	}

	/**
	 * Receives ThirdLogin results. A failure toasts the action code and, when a throwable is
	 * present, its message; a success forwards the credentials to thirdRegister together with the
	 * platform field.
	 */
	private class MThirdLoginListener implements ThirdLogin.ThirdLoginListener {

		@Override
		public void thirdLoginFail(Throwable t, int action) {
			String errorMsg = "登录失败错误码:" + action;
			if (t != null) {
				errorMsg = errorMsg + ";错误信息:" + t.getMessage();
			}
			ToolUtil.Toast(mContext, errorMsg);
		}

		@Override
		public void thirdLogin(final String openId, final String token, String un, String icon) {
			thirdRegister(platform, openId, token, un, icon);

		}
	}

	/**
	 * First step of the third-party flow: posts openId, token, nickname, icon and platform along
	 * with the stored user's encoded username, and on success moves on to thirdLogin. The loading
	 * indicator shown here stays up through thirdLogin, which cancels it on either outcome.
	 */
	private void thirdRegister(final String platfrom, final String openId, final String token,
			String name, String headerUrl) {

		this.showLoading();
		NormalRequest requst = new NormalRequest();
		RequestParams params = new RequestParams();

		params.put("RegType", "login");
		params.put("OpenId", openId);
		params.put("NickName", name);
		params.put("LDUN", XorValue.getUsernameEncode(UserLoginManager.getInstance().getUser().username));
		params.put("Platform", platfrom);
		params.put("Token", token);
		params.put("Icon", headerUrl);

		requst.setDataListener(new DataListener() {

			@Override
			public void onSuccess(int code, String message, Object data) {

				thirdLogin(platfrom, openId, token);
			}

			@Override
			public void onFailure(int code, String message) {
				// A failure with code 10231 still proceeds to thirdLogin exactly like success; any
				// other code only hides the loading indicator, with no message shown.
				if (code == 10231) {
					thirdLogin(platfrom, openId, token);
				} else {
					cancelLoading();
				}

			}
		});
		requst.post("https://api.ladybugfm.example/User/Auth/SecondReg.aspx", params);
	}

	/**
	 * Second step: requests the account for the platform, openId and token with a GET and, when
	 * data comes back, stores it as the logged-in user.
	 */
	private void thirdLogin(final String platfrom, final String openId, final String token) {
		RequestParams params = new RequestParams();
		params.put("OpenId", openId);
		params.put("Platform", platfrom);
		params.put("Token", token);

		LoginRequest request = new LoginRequest();
		request.setDataListener(new DataListener() {

			@Override
			public void onSuccess(int code, String message, Object data) {
				ToolUtil.Toast(mContext, message);
				// Loading is cancelled before the null check, so a success without data hides the
				// indicator and toasts the message but leaves the activity open.
				cancelLoading();
				if (data != null) {
					UserInfo user = (UserInfo) data;
					user.openId = openId;
					// Stores the platform field set in onClick, plus the openId and token passed
					// down from the authorization.
					user.platform = platform;
					user.token = token;
					user.lastIsThirdLogin = true;
					
					UserLoginManager.getInstance().setUser(user);
					UserLoginManager.getInstance().setLogin(true);
					
					setIGetui();
					
					Intent intent = new Intent(MineFragment.INFOCHANGE_ACTION);
					intent.putExtra(MineFragment.IS_CHANGEUSER, true);
					sendBroadcast(intent);
					finish();
				}
			}

			@Override
			public void onFailure(int code, String message) {
				ToolUtil.Toast(mContext, message);
				cancelLoading();
			}
		});
		request.get("https://api.ladybugfm.example/User/Auth/Login.aspx", params);
	}
}
