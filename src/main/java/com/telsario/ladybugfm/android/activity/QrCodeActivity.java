/*
 * Shows the logged-in user's profile card and a QR code built from the username and a random
 * token. On creation the token is paired with the username as openid, drawn into the QR image and
 * registered with the server. Bound third-party accounts are fetched to set their icons. A
 * 60-second CountDownTimer polls the server every five seconds until it reports a wait state, and
 * then QrLoginActivity is opened for confirmation. When the timer expires or the activity is
 * destroyed, openid and token are cleared; a confirmed login closes the screen.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.bean.UserInfo;
import com.telsario.ladybugfm.android.http.dataInterface.DataListListener;
import com.telsario.ladybugfm.android.http.request.BingAuthListRequest;
import com.telsario.ladybugfm.android.http.request.GetQrcodeStateRequest;
import com.telsario.ladybugfm.android.http.request.ThirdAuthRegisterRequest;
import com.telsario.ladybugfm.android.utils.QRCodeUtil;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.List;

/**
 * Title: QrCodeActivity
 * description:我的二维码页面
 */
public class QrCodeActivity extends BaseActivity {

    /**
     * Current user captured in initView. initData reads its nickname and phone, while the other
     * methods ask UserLoginManager again.
     */
    private UserInfo userInfo;
    private TextView tvNickname;// 昵称
    private ImageView ivHead, ivQQ, ivPhone, ivWeibo, ivWeixin;
    private ImageLoader imageLoader;
    private Context mContext;
    private Activity mActivity;

    private ImageView ivQrcode;

    private CountDownTimer timeDown;

    /**
     * openid holds the username and token a fresh random value for this screen. Both go into the
     * QR text, the registration and every status poll, and both are reset to empty when the timer
     * ends or the activity is destroyed.
     */
    private String openid = "";
    private String token = "";
    private List<String> bingList;
    /**
     * Set once the confirmation screen has been opened. It is never cleared here, so polling stops
     * and QrLoginActivity opens at most once per instance.
     */
    private boolean isShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qrcode, true);
        mActivity = this;
        mContext = this;
        // initView must run first, since it sets the userInfo, openid and token that initData uses
        // to draw and register the code. The bound-account request and the status timer then start
        // and run independently of each other.
        initView();
        initData();
        getBingData();
        getQrState();
    }

    private void initView() {
        tvTitle.setText("我的二维码");
        userInfo = UserLoginManager.getInstance().getUser();

        tvNickname = (TextView) findViewById(R.id.tvNickname);
        ivHead = (ImageView) findViewById(R.id.ivHead);
        ivQQ = (ImageView) findViewById(R.id.ivQQ);
        ivPhone = (ImageView) findViewById(R.id.ivPhone);
        ivWeibo = (ImageView) findViewById(R.id.ivWeibo);
        ivWeixin = (ImageView) findViewById(R.id.ivWeixin);
        ivQrcode = (ImageView) findViewById(R.id.ivQrcode);

        openid = UserLoginManager.getInstance().getUser().username;
        token = newToken();

    }

    /**
     * Draws 128 random bits from SecureRandom and renders them in decimal, giving a non-negative
     * number below 2^128 that is up to 39 digits long.
     */
    private static String newToken() {
        return new BigInteger(128, new SecureRandom()).toString();
    }

    private void initData() {
        tvNickname.setText(userInfo.nickname);
        // The phone icon shows bound when the profile has a non-blank phone and unbound otherwise.
        if (StringUtil.isBlank(userInfo.phone)) {
            ivPhone.setImageResource(R.drawable.icon_phone_unbind);
        } else {
            ivPhone.setImageResource(R.drawable.icon_phone_bind);
        }
        // Picks the avatar source. A bitmap passed through the lancherActivity(Context, Bitmap)
        // overload comes first; otherwise the icon URL extra is loaded, and an empty URL falls
        // back to the default head drawable.
        Bitmap bitmap=getIntent().getParcelableExtra("bitmap");
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mActivity));
        if (bitmap!=null){
            // The content string has the form openid:<username>,token:<token>, for example
            // openid:u1,token:123. It is drawn at 492 by 492 together with a rounded copy of the
            // avatar.
            Bitmap bp = QRCodeUtil.createToBitmap("openid:"+ openid +",token:"+ token, 492, 492, ToolUtil.getRoundedCornerBitmap(bitmap, 2));
            ivQrcode.setImageBitmap(bp); // 显示生成的二维码图片
            ivHead.setImageBitmap(ToolUtil.getRoundedCornerBitmap(bitmap, 2));
        }else{
            String icon = getIntent().getStringExtra("icon");
            if (!"".equals(icon)) {
                imageLoader.displayImage(icon, ivHead, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {
                    }

                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                        // If the avatar cannot be loaded, the code is still produced, using the
                        // default head drawable instead.
                        Bitmap bp = QRCodeUtil.createToBitmap("openid:"+ openid +",token:" + token, 492, 492,
                                ToolUtil.getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(),
                                        R.drawable.head_defualt), 2));
                        ivQrcode.setImageBitmap(bp);
                    }

                    @Override
                    public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
                        // Uses whatever drawable ivHead holds when this callback runs, read before
                        // ivHead is replaced by the rounded loaded bitmap. The cast expects that
                        // drawable to be a BitmapDrawable.
                        Bitmap bp = QRCodeUtil.createToBitmap("openid:"+ openid +",token:" + token, 492, 492, ToolUtil
                                .getRoundedCornerBitmap(((BitmapDrawable) ivHead.getDrawable()).getBitmap(), 2));
                        ivHead.setImageBitmap(ToolUtil.getRoundedCornerBitmap(bitmap, 2));
                        ivQrcode.setImageBitmap(bp); // 显示生成的二维码图片
                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {
                    }
                });
            } else {
                Bitmap bp = QRCodeUtil.createToBitmap("openid:"+ openid +",token:" + token, 492, 492, ToolUtil.getRoundedCornerBitmap(
                        BitmapFactory.decodeResource(getResources(), R.drawable.head_defualt), 2));
                ivQrcode.setImageBitmap(bp);
            }
        }
        // Registration is sent right away in every branch without waiting for the avatar load, so
        // the token is registered as soon as the code is first set up.
        registerQrCode(openid, token);

    }

    private void getQrState() {
        // Runs for 60 seconds with a tick each second. When it ends the screen closes, which
        // limits how long this code is polled.
        timeDown = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                Log.i("CountDownTimer", "TimeDownUtils....onTick....." + (millisUntilFinished / 1000));
                // 每5秒查询一次二维码状态
                if ((millisUntilFinished / 1000) % 5 == 0 && !isShow) {
                    GetQrcodeStateRequest getQrcodeStateRequest = GetQrcodeStateRequest.getInstance();
                    RequestParams params = new RequestParams();
                    params.add("Token", token);
                    params.add("OpenId", openid);
                    getQrcodeStateRequest.post("http://app-api.example/User/Auth/Qr/ConfirmWait.aspx", params,
                            new GetQrcodeStateRequest.GetQrcodeStateListener() {

                                @Override
                                public void success(int statusCode, String state, String shortua) {
                                    // On the wait state it passes the shortua from the response to
                                    // the confirmation screen along with token and openid. Request
                                    // code 1 is what onActivityResult checks for.
                                    if ("wait".equals(state)) {
                                        Intent intent = new Intent(QrCodeActivity.this, QrLoginActivity.class);
                                        intent.putExtra("token", token);
                                        intent.putExtra("openid", openid);
                                        intent.putExtra("shortua", shortua);
                                        startActivityForResult(intent, 1);
                                        isShow = true;
                                    }
                                }

                                @Override
                                public void fail(int statusCode, String statusMsg) {
                                    ToolUtil.Toast(getApplicationContext(), statusMsg);
                                }
                            });
                }

            }

            @Override
            public void onFinish() {
                // Expiry shows a prompt to generate a new code, clears the credentials and closes
                // the screen.
                Log.i("CountDownTimer", "TimeDownUtils....onFinish.....");
                ToolUtil.Toast(getApplicationContext(), "已过时，请重新生成二维码！");
                openid = "";
                token = "";
                QrCodeActivity.this.finish();
            }
        };
        timeDown.start();// 开始计时
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps ticks, and so the status polls, from continuing after the activity is
        // gone.
        timeDown.cancel();
        openid = "";
        token = "";
    }

    private void getBingData() {
        BingAuthListRequest request = new BingAuthListRequest();
        request.setDataListener(new DataListListener() {

            @Override
            public void onSuccess(int code, String message, Object list, int pageIndex, int totalpage, int Count) {

                // The response list holds platform names, and each of qq, weibo and wechat
                // switches its icon between bound and unbound. A null list leaves the layout's
                // icons as they are, and failures are ignored.
                if (list != null) {
                    List<String> datas = (List<String>) list;
                    bingList = datas;
                    if (datas.contains("qq")) {
                        ivQQ.setImageResource(R.drawable.icon_qq_bind);
                    } else {
                        ivQQ.setImageResource(R.drawable.icon_qq_unbind);
                    }
                    if (datas.contains("weibo")) {
                        ivWeibo.setImageResource(R.drawable.icon_weibo_bind);
                    } else {
                        ivWeibo.setImageResource(R.drawable.icon_weibo_unbind);
                    }
                    if (datas.contains("wechat")) {
                        ivWeixin.setImageResource(R.drawable.icon_weixin_bind);
                    } else {
                        ivWeixin.setImageResource(R.drawable.icon_weixin_unbind);
                    }

                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
        request.getAuth();
    }

    public void registerQrCode(String openId, String token) {
        RequestParams params = new RequestParams();
        // Sends the profile, the username encoded with XorValue.LOGIN_KEY as LDUN, an empty UN and
        // the platform name qrcode. OpenId and Token are the same values the QR text and the
        // status polls use.
        params.put("Icon", UserLoginManager.getInstance().getUser().icon);
        params.put("NickName", UserLoginManager.getInstance().getUser().nickname);
        params.put("phone", UserLoginManager.getInstance().getUser().phone);
        params.put("UN", "");
        params.put("LDUN",
                XorValue.getEncode(UserLoginManager.getInstance().getUser().username, XorValue.LOGIN_KEY));
        params.put("Platform", "qrcode");
        params.put("OpenId", openId);
        params.put("Token", token);
        ThirdAuthRegisterRequest.getInstance().post("http://app-api.example/User/Auth/SecondReg.aspx", params,
                new ThirdAuthRegisterRequest.ThirdAuthRegisterListener() {

                    @Override
                    public void success(int statusCode, String statusMsg) {
                    }

                    @Override
                    public void fail(int statusCode, String statusMsg) {
                        // Only failure is reported, with a fixed message that the code could not
                        // be generated; the image already drawn stays on screen.
                        ToolUtil.Toast(getApplicationContext(), "二维码生成失败！");
                    }
                });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Launches with an avatar URL; an empty string makes initData use the default head drawable.
     */
    public static void lancherActivity(Context ctx, String icon) {
        Intent intent = new Intent(ctx, QrCodeActivity.class);
        intent.putExtra("icon", icon);
        ctx.startActivity(intent);
    }
    /**
     * Launches with an avatar bitmap carried as a Parcelable extra; it takes priority over any
     * icon URL.
     */
    public static void lancherActivity(Context ctx,Bitmap bitmap) {
        Intent intent = new Intent(ctx, QrCodeActivity.class);
        intent.putExtra("bitmap", bitmap);
        ctx.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the result of QrLoginActivity, which sets code 2 with an islogin flag from both
        // of its buttons. A confirmed login closes this screen, and a cancel shows a prompt to
        // generate the code again. isShow stays true, so polling does not resume after a cancel.
        if (data != null && requestCode == 1 & resultCode == 2) {
            boolean islogin = data.getBooleanExtra("islogin", false);
            if (islogin) {
                finish();
            } else {
                ToolUtil.Toast(getApplicationContext(), "您取消了登录，请重新生成二维码！");
            }
        }
    }

}
