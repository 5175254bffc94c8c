/*
 * Confirmation screen for a pending QR login, opened by QrCodeActivity with token, openid and
 * shortua extras. It shows the current user's avatar and name together with the shortua text.
 * Either button posts Confirm ok or cancel with the token and openid, sets result 2 with an
 * islogin flag, and finishes at once without waiting for the reply. The reply message is then
 * shown through the application context.
 */
package com.telsario.ladybugfm.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.http.request.QrcodeLoginRequest;
import com.telsario.ladybugfm.android.utils.ImageTools;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.loopj.android.http.RequestParams;

public class QrLoginActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_icon;
	private TextView tv_name;
	private TextView tv_phonetype;
	private Button bt_login;
	private Button bt_cancel;

	/**
	 * Copied from the launching intent. They are null if the activity is started without those
	 * extras, as LauncherActivity does.
	 */
	private String token;
	private String openid;
	private String shortua;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrlogin, true);
		initView();
		initListeners();
		initData();
	}

	private void initView() {
		tvTitle.setText("二维码登录");
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phonetype = (TextView) findViewById(R.id.tv_phonetype);
		bt_login = (Button) findViewById(R.id.bt_login);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		openid = getIntent().getStringExtra("openid");
		token = getIntent().getStringExtra("token");
		shortua = getIntent().getStringExtra("shortua");

	}

	private void initListeners() {
		bt_login.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);

	}

	private void initData() {
		ImageTools.setHeadImage(iv_icon,
				UserLoginManager.getInstance().getUser().icon);
		// Shows the nickname, or the username when the nickname is the empty string.
		tv_name.setText("".equals(UserLoginManager.getInstance().getUser().nickname) ? UserLoginManager
				.getInstance().getUser().username : UserLoginManager
				.getInstance().getUser().nickname);
		tv_phonetype.setText(shortua + "确认登录");

	}

	/** 启动 QrLoginActivity */
	public static void LauncherActivity(Context ctx) {
		Intent intent = new Intent(ctx, QrLoginActivity.class);
		ctx.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// The result is set and the screen finished in the same click, so QrCodeActivity acts on
		// islogin before the server has answered the confirm request.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.bt_login:
			qrCodeOkLogin("ok");
			intent.putExtra("islogin", true);
			setResult(2, intent);
			finish();
			break;

		case R.id.bt_cancel:
			qrCodeOkLogin("cancel");
			intent.putExtra("islogin", false);
			setResult(2, intent);
			finish();
			break;
		}

	}

	private void sendUserExitRecevicer() {
	}

	private void qrCodeOkLogin(String comfirm) {
		QrcodeLoginRequest loginRequest = QrcodeLoginRequest.getInstance();
		RequestParams params = new RequestParams();
		params.add("Confirm", comfirm);
		// An empty token is sent as empty and any other value, including null, is passed as it is;
		// OpenId is handled the same way.
		params.add("Token", !"".equals(token) ? token : "");
		params.add("OpenId", !"".equals(openid) ? openid : "");
		loginRequest.post("http://app-api.example/User/Auth/Qr/ConfirmLogin.aspx", params,
				new QrcodeLoginRequest.QrcodeLoginListener() {

					@Override
					public void success(int statusCode, String statusMsg) {
						// Uses the application context because finish() is called right after the
						// request is sent, so this activity may be gone when the reply arrives.
						ToolUtil.Toast(getApplicationContext(), statusMsg);
					}

					@Override
					public void fail(int statusCode, String statusMsg) {
						ToolUtil.Toast(getApplicationContext(), statusMsg);
					}
				});

	}
}
