/*
 * Lets a logged-in user bind a mobile number. The phone field is checked against a pattern before
 * a verification code is requested, and a 60-second countdown then runs on the code button through
 * mHandler and timeRun. The bind button checks every field and then posts the code, the phone, the
 * encoded password and the encoded username. A successful bind broadcasts
 * MineFragment.INFOCHANGE_ACTION and closes the screen.
 */
package com.telsario.ladybugfm.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.fragment.MineFragment;
import com.telsario.ladybugfm.android.http.dataInterface.DataListener;
import com.telsario.ladybugfm.android.http.request.NormalRequest;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Title: PhoneBingActivity
 * Description:手机绑定页
 */
public class PhoneBingActivity extends BaseActivity implements View.OnClickListener {

    private Button btnPre, btnNext, btnCode, btnBing;
    private EditText editPhone, editCode, editPassWord1, editPassWord2;
    /**
     * Seconds left on the code-button countdown. timeRun lowers it by one each run and sets it
     * back to 60 at zero, so the next request starts from a full minute.
     */
    private int time = 60;
    Runnable timeRun = new Runnable() {
        public void run() {
            // Reschedules itself before the zero check, so removeCallbacks below is needed to
            // cancel the run just posted. onClick starts it with post(), so the first run happens
            // at once and shows 59秒. The sixtieth run, about 59 seconds later, brings time to 0
            // and re-enables the button.
            mHandler.postDelayed(this, 1000);
            time--;
            btnCode.setText(time + "秒");
            if (time == 0) {
                btnCode.setClickable(true);
                btnCode.setText("获取验证码");
                time = 60;
                mHandler.removeCallbacks(this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_bing_layout, true);
        setTitle("手机绑定");
        editPhone = (EditText) findViewById(R.id.editPhone);
        editCode = (EditText) findViewById(R.id.editCode);
        editPassWord1 = (EditText) findViewById(R.id.editPassWord1);
        editPassWord2 = (EditText) findViewById(R.id.editPassWord2);

        btnBing = (Button) findViewById(R.id.btnBingPhone);
        btnBing.setOnClickListener(this);
        btnCode = (Button) findViewById(R.id.btnGetCode);
        btnCode.setOnClickListener(this);
    }

    // 验证手机号码
    public boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits starting with 13, 14, 15, 17 or 18. After 15 the third digit
        // may be any digit except 4, because [^4,\\D] excludes 4, the comma and non-digits. For
        // example 13812345678 matches, while 15412345678 and the ten-digit 1381234567 do not.
        Pattern p = Pattern
                .compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnGetCode:

                String phoneNum = editPhone.getText().toString();
                // A blank field gets a prompt. A number that fails the pattern gets an error toast
                // and leaves the button and countdown untouched.
                if (StringUtil.isBlank(phoneNum)) {
                    ToolUtil.Toast(PhoneBingActivity.this, "请输入手机号!");
                } else if (isMobileNO(phoneNum)) {
                    // The request is asynchronous, so the button is disabled and the countdown
                    // started straight away, whether or not the request later succeeds.
                    getCode(phoneNum);
                    btnCode.setClickable(false);
                    mHandler.post(timeRun);
                } else {
                    ToolUtil.Toast(PhoneBingActivity.this,
                            "号码有误,请检查是否输入正确的手机号码!");
                }
                break;
            case R.id.btnBingPhone:
                // Checks run in the order phone, code, password, confirmation, then equality, and
                // only the first failure is reported. Here only blankness is checked; the
                // mobile-number pattern is applied only when a code is requested.
                if (StringUtil.isBlank(editPhone.getText().toString())) {
                    ToolUtil.Toast(PhoneBingActivity.this, "请输入手机号!");
                } else if (StringUtil.isBlank(editCode.getText().toString())) {
                    ToolUtil.Toast(PhoneBingActivity.this, "请输入验证码!");
                } else if (StringUtil.isBlank(editPassWord1.getText().toString())) {
                    ToolUtil.Toast(PhoneBingActivity.this, "请输入密码!");
                } else if (StringUtil.isBlank(editPassWord2.getText().toString())) {
                    ToolUtil.Toast(PhoneBingActivity.this, "请输入确认密码!");
                } else if (!editPassWord1.getText().toString()
                        .equals(editPassWord2.getText().toString())) {
                    ToolUtil.Toast(PhoneBingActivity.this, "密码不一致");
                } else {
                    bing();
                }
                break;
        }
    }

    /**
     * 获取验证码
     *
     * @param phone
     */
    private void getCode(String phone) {
        NormalRequest nRequest = new NormalRequest();
        RequestParams params = new RequestParams();
        params.put("Type", "changephone");
        params.put("Phone", phone);
        nRequest.setDataListener(new DataListener() {
            // Nothing is done on success; the countdown started in onClick is the only feedback,
            // and a failure shows the server message.
            @Override
            public void onSuccess(int code, String message, Object data) {

            }

            @Override
            public void onFailure(int code, String message) {
                ToolUtil.Toast(PhoneBingActivity.this, message);
            }
        });
        nRequest.post("http://app-api.example/User/ValidateCode.aspx", params);
    }

    public static void luanchActivity(Context cxt) {
        cxt.startActivity(new Intent(cxt, PhoneBingActivity.class));
    }

    /**
     * 手机绑定
     */
    private void bing() {
        NormalRequest nRequest = new NormalRequest();
        RequestParams params = new RequestParams();
        // The code, the phone number and the current user's nickname are sent as they are, while
        // the password and the username go through XorValue encoders. Only editPassWord1 is sent,
        // because onClick has already checked that it equals the confirmation.
        params.put("ValidateCode", editCode.getText().toString());
        params.put("Phone", editPhone.getText().toString());
        params.put("NickName", UserLoginManager.getInstance().getUser().nickname);
        params.put("PWD",
                XorValue.getPassWordEncode(editPassWord1.getText().toString()));
        params.put("UN", XorValue.getUsernameEncode(UserLoginManager.getInstance().getUser().username));
        nRequest.setDataListener(new DataListener() {
            @Override
            public void onSuccess(int code, String message, Object data) {
                // Broadcasts MineFragment.INFOCHANGE_ACTION so receivers of that action can react
                // to the changed user info, then shows the server message and closes this screen.
                sendBroadcast(new Intent(MineFragment.INFOCHANGE_ACTION));
                ToolUtil.Toast(PhoneBingActivity.this, message);
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                ToolUtil.Toast(PhoneBingActivity.this, message);
            }
        });
        nRequest.post("http://app-api.example/User/I/BindPhone.aspx", params);
    }

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so it is bound to the main looper and timeRun's button updates run on the UI thread.
     */
    private Handler mHandler = new Handler() {
    };


}
