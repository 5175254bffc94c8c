/*
 * Account-binding screen that shows whether the user's phone and three third-party accounts are
 * linked, and starts a link for rows that are not. Each row's tag holds 0 for bound and 1 for
 * unbound, and onClick ignores taps on rows tagged 0. onCreate fills the phone row from the cached
 * user, and every onResume refreshes the linked-platform list and the user profile from the
 * server. Tapping an unbound platform records its key in platform and authorizes through
 * ThirdLogin. The authorization callback then posts a binding request in thirdRegister, which
 * updates the label and broadcasts an info-change action.
 */
package com.telsario.ladybugfm.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.bean.UserInfo;
import com.telsario.ladybugfm.android.fragment.MineFragment;
import com.telsario.ladybugfm.android.http.dataInterface.DataListListener;
import com.telsario.ladybugfm.android.http.dataInterface.DataListener;
import com.telsario.ladybugfm.android.http.request.BingAuthListRequest;
import com.telsario.ladybugfm.android.http.request.GetUserInfoRequest;
import com.telsario.ladybugfm.android.http.request.LoginRequest;
import com.telsario.ladybugfm.android.http.request.NormalRequest;
import com.telsario.ladybugfm.android.third.ThirdLogin;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class BingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Singleton obtained in onCreate after ShareSDK.initSDK, and used by onClick for every
     * platform authorization.
     */
    private ThirdLogin thirdLogin;
    /**
     * Key of the platform tapped last ("wechat", "qq" or "weibo"). The binding callbacks read it
     * later, so a second tap before a reply arrives changes which label they update.
     */
    private String platform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bound_layout, true);
        setTitle("账号绑定");
        findViewById(R.id.rl_phone).setOnClickListener(this);
        findViewById(R.id.rl_wechat).setOnClickListener(this);
        findViewById(R.id.rl_QQ).setOnClickListener(this);
        findViewById(R.id.rl_weibo).setOnClickListener(this);
        // First fill from the cached user, before initUserData replaces that user with the server
        // copy on resume.
        if (StringUtil.isNotBlank(UserLoginManager.getInstance().getUser().phone)) {
            ((TextView) findViewById(R.id.tvBingPhone)).setText(UserLoginManager.getInstance().getUser().phone);
            findViewById(R.id.rl_phone).setTag(0);
        } else {
            ((TextView) findViewById(R.id.tvBingPhone)).setText("未绑定");
            findViewById(R.id.rl_phone).setTag(1);
        }

        // ShareSDK must be initialized before ShareSDK.getPlatform is called in onClick.
        ShareSDK.initSDK(this);
        thirdLogin = ThirdLogin.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so after returning from phone binding or an
        // authorization the labels and tags reflect the server.
        getData();
        initUserData();
    }

    private void initUserData() {
        GetUserInfoRequest infoRequest = new GetUserInfoRequest();
        infoRequest.getUser(new GetUserInfoRequest.GetUserInfoListener() {

            @Override
            public void success(int statusCode, UserInfo data) {
                // Stores the fresh profile, then reads the phone number back from the manager to
                // set the row's text and tag.
                UserLoginManager.getInstance().setUser(data);
                if (StringUtil.isNotBlank(UserLoginManager.getInstance().getUser().phone)) {
                    ((TextView) findViewById(R.id.tvBingPhone)).setText(UserLoginManager.getInstance().getUser().phone);
                    findViewById(R.id.rl_phone).setTag(0);
                } else {
                    ((TextView) findViewById(R.id.tvBingPhone)).setText("未绑定");
                    findViewById(R.id.rl_phone).setTag(1);
                }
            }

            @Override
            public void fail(int statusCode, String statusMsg) {
                ToolUtil.Toast(BingActivity.this, statusMsg);
            }
        });
    }

    /**
     * Each platform is bound when its key appears in the list. For example, ["qq"] marks QQ as
     * bound with tag 0, while WeChat and Weibo get the unbound text and tag 1.
     */
    private void initView(List<String> datas) {
        if (datas.contains("wechat")) {
            ((TextView) findViewById(R.id.tvBingWechat)).setText("已绑定");
            findViewById(R.id.rl_wechat).setTag(0);
        } else {
            ((TextView) findViewById(R.id.tvBingWechat)).setText("未绑定");
            findViewById(R.id.rl_wechat).setTag(1);
        }
        if (datas.contains("qq")) {
            ((TextView) findViewById(R.id.tvBingQQ)).setText("已绑定");
            findViewById(R.id.rl_QQ).setTag(0);
        } else {
            ((TextView) findViewById(R.id.tvBingQQ)).setText("未绑定");
            findViewById(R.id.rl_QQ).setTag(1);
        }
        if (datas.contains("weibo")) {
            ((TextView) findViewById(R.id.tvBingWeibo)).setText("已绑定");
            findViewById(R.id.rl_weibo).setTag(0);
        } else {
            ((TextView) findViewById(R.id.tvBingWeibo)).setText("未绑定");
            findViewById(R.id.rl_weibo).setTag(1);
        }

    }

    private void getData() {
        BingAuthListRequest request = new BingAuthListRequest();
        request.setDataListener(new DataListListener() {

            @Override
            public void onSuccess(int code, String message, Object list, int pageIndex, int totalpage, int Count) {
                if (list != null) {
                    // The list is cast to List<String> without a check, and each element is
                    // compared by contains in initView.
                    List<String> datas = (List<String>) list;
                    initView(datas);
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
        request.getAuth();
    }

    @Override
    public void onClick(View v) {
        // A row tagged 0 is already bound, so the tap is dropped; a row with no tag goes on to the
        // switch.
        if (v.getTag() != null) {
            int tag = (Integer) v.getTag();
            if (tag == 0) {
                return;
            }
        }
        switch (v.getId()) {
            case R.id.rl_phone:
                PhoneBingActivity.luanchActivity(this);
                break;
            case R.id.rl_wechat:
                platform = "wechat";
                // Each platform case records its key before authorizing, because
                // MThirdLoginListener reads platform only when authorization finishes.
                thirdLogin.authorize(ShareSDK.getPlatform(Wechat.NAME), new MThirdLoginListener());
                break;
            case R.id.rl_QQ:
                platform = "qq";
                thirdLogin.authorize(ShareSDK.getPlatform(QQ.NAME), new MThirdLoginListener());
                break;
            case R.id.rl_weibo:
                platform = "weibo";
                thirdLogin.authorize(ShareSDK.getPlatform(SinaWeibo.NAME), new MThirdLoginListener());
                break;
            default:
                break;
        }

    }

    private class MThirdLoginListener implements ThirdLogin.ThirdLoginListener {
        @Override
        public void thirdLoginFail(Throwable t, int action) {
            // The message carries the action code and, if there is one, the throwable's message.
            String errorMsg = "登录失败错误码:" + action;
            if (t != null)
                errorMsg += ";错误信息:" + t.getMessage();

            ToolUtil.Toast(BingActivity.this, errorMsg);
        }

        @Override
        public void thirdLogin(String openId, String token, final String un, final String icon) {
            // Forwards the openId, token, nickname and icon from the third-party platform,
            // together with the platform key recorded at click time.
            thirdRegister(platform, openId, token, un, icon);
        }
    }

    /**
     * Posts a binding request that sends RegType "reg", the third-party identity and the current
     * username encoded by XorValue.getUsernameEncode. Row tags are not changed here; getData sets
     * them on the next resume.
     */
    private void thirdRegister(String platfrom, String openId, String token, String name, String headerUrl) {
        NormalRequest requst = new NormalRequest();
        RequestParams params = new RequestParams();
        params.put("RegType", "reg");
        params.put("OpenId", openId);
        params.put("NickName", name);
        params.put("LDUN", XorValue.getUsernameEncode(UserLoginManager.getInstance().getUser().username));
        params.put("Platform", platfrom);
        params.put("Token", token);
        params.put("Icon", headerUrl);
        requst.setDataListener(new DataListener() {
            @Override
            public void onSuccess(int code, String message, Object data) {
                // Only code 1 counts as success; any other code shows the failure toast.
                if (code == 1) {
                    if (platform == "wechat") {
                        ((TextView) findViewById(R.id.tvBingWechat)).setText("已绑定");
                    } else if (platform == "qq") {
                        ((TextView) findViewById(R.id.tvBingQQ)).setText("已绑定");
                    } else if (platform == "weibo") {
                        ((TextView) findViewById(R.id.tvBingWeibo)).setText("已绑定");
                    }
                    // Lets receivers of MineFragment.INFOCHANGE_ACTION know that the user's linked
                    // accounts changed.
                    BingActivity.this.sendBroadcast(new Intent(MineFragment.INFOCHANGE_ACTION));
                    ToolUtil.Toast(BingActivity.this, "绑定成功！");
                } else {
                    ToolUtil.Toast(BingActivity.this, "授权绑定失败！");
                }
            }

            @Override
            public void onFailure(int code, String message) {
                ToolUtil.Toast(BingActivity.this, "授权绑定失败！");
            }
        });
        requst.post("http://api.example/User/Auth/SecondReg.aspx", params);
    }

    /**
     * Logs in with a third-party identity. On a non-null reply it stores the openId, platform and
     * token on the returned user, marks the user as logged in and updates the matching label.
     */
    private void thirdLogin(String platfrom, final String openId, final String token) {
        RequestParams params = new RequestParams();
        params.put("OpenId", openId);
        params.put("Platform", platfrom);
        params.put("Token", token);
        LoginRequest request = new LoginRequest();
        request.setDataListener(new DataListener() {

            @Override
            public void onSuccess(int code, String message, Object data) {
                // A null payload shows a failure toast, and the cached user stays unchanged.
                if (data != null) {
                    UserInfo user = (UserInfo) data;
                    user.openId = openId;
                    user.platform = platform;
                    user.token = token;
                    user.lastIsThirdLogin = true;
                    UserLoginManager.getInstance().setUser(user);
                    UserLoginManager.getInstance().setLogin(true);
                    if (platform == "wechat") {
                        ((TextView) findViewById(R.id.tvBingWechat)).setText("已绑定");
                    } else if (platform == "qq") {
                        ((TextView) findViewById(R.id.tvBingQQ)).setText("已绑定");
                    } else if (platform == "weibo") {
                        ((TextView) findViewById(R.id.tvBingWeibo)).setText("已绑定");
                    }
                    BingActivity.this.sendBroadcast(new Intent(MineFragment.INFOCHANGE_ACTION));
                    ToolUtil.Toast(BingActivity.this, "绑定成功！");
                } else {
                    ToolUtil.Toast(BingActivity.this, "绑定失败！");
                }
            }

            @Override
            public void onFailure(int code, String message) {
                ToolUtil.Toast(BingActivity.this, message);
            }
        });
        request.get("http://api.example/User/Auth/Login.aspx", params);
    }

    /**
     * Starts this screen from any Context.
     */
    public static void LuanchActivity(Context ctx) {
        Intent intent = new Intent(ctx, BingActivity.class);
        ctx.startActivity(intent);

    }

}
