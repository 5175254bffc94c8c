/*
 * Sends user feedback text and a contact number to the server. send checks both trimmed fields
 * first, then posts them with the encoded username while a loading view is shown, and closes the
 * page only when the server reports success.
 */
package com.telsario.ladybugfm.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.http.dataInterface.DataListener;
import com.telsario.ladybugfm.android.http.request.NormalRequest;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestParams;

/**
 * 意见反馈: 内容和联系方式都要填, 提交成功后关闭.
 */
public class FeedbackActivity extends BaseActivity {

	private EditText etMsg;
	private EditText etPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback, true);
		setTitle(R.string.feedback);
		etMsg = findViewById(R.id.etMsg);
		etPhone = findViewById(R.id.etPhone);
		findViewById(R.id.btnUpload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		// Both values are trimmed, so input made only of spaces counts as empty.
		String msg = etMsg.getText().toString().trim();
		String phone = etPhone.getText().toString().trim();
		if (TextUtils.isEmpty(msg)) {
			ToolUtil.Toast(this, getString(R.string.feedback_msg_toast));
			return;
		}
		// The message is checked before the phone, so with both empty only the message toast
		// appears.
		if (TextUtils.isEmpty(phone)) {
			ToolUtil.Toast(this, getString(R.string.feedback_phone_toast));
			return;
		}
		RequestParams params = new RequestParams();
		params.put("UN", XorValue.getUsernameEncode(UserLoginManager.getInstance().getUser().username));
		params.put("Content", msg);
		params.put("Phone", phone);
		NormalRequest request = new NormalRequest();
		// The listener is set before post so the result always has a handler; both branches remove
		// the loading view that send shows.
		request.setDataListener(new DataListener() {
			@Override
			public void onSuccess(int code, String message, Object data) {
				cancelLoading();
				// An empty server message falls back to a fixed thank-you text.
				ToolUtil.Toast(FeedbackActivity.this, TextUtils.isEmpty(message) ? "感谢您的反馈" : message);
				finish();
			}

			@Override
			public void onFailure(int code, String message) {
				cancelLoading();
				// On failure the page stays open and the typed text is kept for another try.
				ToolUtil.Toast(FeedbackActivity.this, message);
			}
		});
		showLoading();
		request.post("http://api.radio.example/User/Feedback.aspx", params);
	}

	public static void lancherActivity(Context ctx) {
		ctx.startActivity(new Intent(ctx, FeedbackActivity.class));
	}
}
