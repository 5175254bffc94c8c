/*
 * Holds the server endpoints the app calls, each built by appending a path to one shared host.
 * Request classes receive these strings; for example, the ranking screen posts to
 * PROGRAM_LIST_URL, RICH_ANNOUNCER_URL and USER_RICH_URL. All fields are immutable static
 * constants, and nothing here performs a network call.
 */
package com.telsario.ladybugfm.android.http;

public class HttpComm {
    /**
     * Every endpoint below except FIRST_COVER_BG is HOST plus a path, so changing HOST moves them
     * all together. These concatenations are compile-time constants that Java inlines into the
     * classes using them, so those classes must be recompiled after an edit here.
     */
    private final static String HOST = "http://api.radio.example";

    //首页背景
    public static final String FIRST_COVER_BG = "http://api.radio.example/Upload/BgCover/Image/Small/20151209/20151209164328246201.png";

    public static final String SERVICE_SYSTEM_TIME = HOST + "/Product/GetTime.aspx";
    public static final String GETFOLLOWER_URL = HOST + "/User/Follower/List.aspx"; // 获取用户粉丝的接口

    public static final String LOGIN_URL = HOST + "/User/Login.aspx";//登录接口
    public static final String ADDFOLLOWER_URL = HOST + "/User/Follower/Add.aspx";//关注接口
    public static final String CANCELFOLLOWER_URL = HOST + "/User/Follower/Cancel.aspx";//取消关注接口
    public static final String GETFANS_URL = HOST + "/User/Fans/List.aspx"; //获取用户关注的接口
    public static final String DISCOVER__URL = HOST + "/Product/Ad/List.aspx";// 发现页面的接口
    /**
     * Used by the ranking screen with a "listen" sort key and page 1, size 3 paging to get the hot
     * programs preview.
     */
    public static final String PROGRAM_LIST_URL = HOST + "/Product/Program/List.aspx";//热播节目的接口
    public static final String DAILY_PROGRAM_LIST = HOST + "/Product/Program/DailyList.aspx";//每日节目
    public static final String PROGRAM_DETAIL_URL = HOST + "/Product/Program/Detail.aspx";//直播节目

    public static final String ANCHOR__URL = HOST + "/Product/Program/Announcer/List.aspx";// 人气主播的接口
    public static final String ANCHOR_PROGRAM_URL = HOST + "/Product/Program/Announcer/ProgramList.aspx";// 人气主播的节目接口
    /**
     * The ranking screen's anchor preview posts here through AnchorListRequest.
     */
    public static final String RICH_ANNOUNCER_URL = HOST + "/Rank/Announcer/List.aspx";//主播排行榜
    public static final String ANNOUNCER_DETAIL_URL = HOST + "/Product/Program/Announcer/Detail.aspx";//主播详情
    public static final String ANCHOR_ACTIVITY_URL = HOST + "/Product/Program/Announcer/ActivityList.aspx";// 主播的活动接口
    public static final String ANNOUNCER_GALLEY_URL = HOST + "/Product/Program/Announcer/AlbumList.aspx";//主播专辑

    /**
     * Each path ends in .aspx, and the request classes append their parameters to these URLs.
     */
    public static final String FM_LIST_URL = HOST + "/Product/List.aspx"; // 电台列表
    public static final String FM_DETAIL_URL = HOST + "/Product/Detail.aspx"; // 电台详情

    public static final String COMMENT__URL = HOST + "/Product/Comment/List.aspx";//评论
    public static final String COMMENTSEND__URL = HOST + "/Product/Comment/Send.aspx";//发评论
    public static final String REWARD__URL = HOST + "/User/Order/Present.aspx";
    public static final String PRODUCTS__URL = HOST + "/Product/Props/List.aspx";//取道具列表的接口
    public static final String VERSION_CHECK_URL = HOST + "/User/VersionCheck.aspx";//检查版本
    public static final String SEARCH__URL = HOST + "/Product/HotSearch/List.aspx";//搜索热词

    public static final String VALIDATE_CODE_URL = HOST + "/User/ValidateCode.aspx";//向手机发送验证码
    public static final String ANNOUNCER_LIST_URL = HOST + "/Product/Program/Announcer/SearchList.aspx";//搜索
    public static final String FIND_PASSWORD_URL = HOST + "/User/I/ForgetPwd.aspx";//找回密码
    public static final String UPDATE_PASSWORD_URL = HOST + "/User/I/UpdatePassword.aspx";//修改密码
    public static final String CHANGE_NICKNAME_URL = HOST + "/User/I/UpdateNickName.aspx";//修改昵称
    public static final String CHANGE_SEX_URL = HOST + "/User/I/UpdateSex.aspx";//修改性别
    public static final String CHANGE_CITY_URL = HOST + "/User/I/UpdateCity.aspx";//修改城市
    public static final String CHANGE_BIRTHDAY_URL = HOST + "/User/I/UpdateBirthday.aspx";//修改生日
    public static final String CHANGE_INTRODUCE_URL = HOST + "/User/I/UpdateIntroduce.aspx";//修改介绍
    public static final String CHANGE_ICON_URL = HOST + "/User/I/UpdateIcon.aspx"; // 更换用户头像的接口
    public static final String UPDATE_PERSONAL_BG_URL = HOST + "/User/I/UpdateCover.aspx"; // 更新用户背景的接口
    public static final String UPLOAD_IMAGE_URL = HOST + "/Product/UploadImage.aspx";//图片的上传接口
    public static final String REDPACKET_LIST_URL = HOST + "/RedPacket/List.aspx";//红包列表的接口
    public static final String SEND_REDPACKET_URL = HOST + "/RedPacket/User/Send/Add.aspx";//个人可以发红包的接口
    public static final String PERSONAL_BGS_URL = HOST + "/User/Cover/List.aspx"; // 获取个人背景图片的接口
    public static final String REDPACKET_DETAIL_URL = HOST + "/RedPacket/Detail.aspx";//红包详情的接口
    public static final String GET_REDPACKETS_URL = HOST + "/RedPacket/User/List.aspx";//已收到的红包的接口
    public static final String SEND_REDPACKETS_URL = HOST + "/RedPacket/User/Send/List.aspx";//已发送的红包的接口
    public static final String GET_USERINFO_URL = HOST + "/User/I/Detail.aspx";//获取当前用户的信息的接口
    public static final String MY_COLLECT_URL = HOST + "/User/Bookmark/List.aspx";//获取我的收藏的接口
    public static final String  ADD_COLLECT_RECORD=HOST+"/User/Bookmark/Add.aspx";//添加收藏
    public static final String  DELETE_COLLECT_RECORD=HOST+"/User/Bookmark/Delete.aspx";//取消收藏
    public static final String AUTH_LIST_URL = HOST + "/User/Auth/List.aspx"; // 获取授权列表
    /**
     * Resolves to the same path as THIRD_LOGIN_URL; they are separate constants, so editing one
     * does not change the other.
     */
    public static final String THIRD_AUTH_LOGIN_URL = HOST + "/User/Auth/Login.aspx";
    public static final String LISTEN_RECORD_URL=HOST+"/User/ListenRecord/List.aspx";//获取听的记录的
    public static final String  ADD_LISTEN_RECORD=HOST+"/User/ListenRecord/Add.aspx";//添加听的记录
    public static final String  DELETE_LISTEN_RECORD=HOST+"/User/ListenRecord/Delete.aspx";//删除听的记录
    public static final String FM_CLASS_URL = HOST + "/Product/Program/Class/List.aspx"; // 电台分类接口

    public static final String THIRD_LOGIN_URL = HOST + "/User/Auth/Login.aspx"; // 第三方登陆接口

    /**
     * The three QR code endpoints share the /User/Auth/Qr/ prefix under HOST.
     */
    public static final String QRCODE_SCANNER_URL = HOST + "/User/Auth/Qr/Scanning.aspx"; // 扫码
    public static final String QRCODE_LOGIN_URL = HOST + "/User/Auth/Qr/ConfirmLogin.aspx"; // 二维码登陆
    public static final String QRCODE_STATE_URL = HOST + "/User/Auth/Qr/ConfirmWait.aspx"; // 二维码状态

    public static final String PHONE_BING_URL = HOST + "/User/I/BindPhone.aspx"; // 绑定手机

    public static final String THIRD_REGISTER_URL = HOST + "/User/Auth/SecondReg.aspx"; // 注册

    public static final String USER_DETAIL_URL = HOST + "/User/Detail.aspx"; // 个人信息详情接口

    /**
     * The ranking screen's gift-user preview reads this through FansListRequest, whose success
     * code arrives as a String.
     */
    public static final String USER_RICH_URL = HOST + "/Rank/User/List.aspx"; // 用户排行榜

    public static final String GIFT_LIST_URL = HOST + "/Rank/Announcer/RewardUser/List.aspx";//主播礼物排行榜

    public static final String USER_REMIND_URL = HOST + "/User/Remind/List.aspx"; // 消息接口

    /**
     * The two payment notify addresses are built from HOST like the rest, so they change together
     * with the host.
     */
    public static final String ALIPAY_CALLBACK = HOST + "/User/Order/Alipay/Notify_2_0.aspx";

    public static final String WEICHAT_CALLBACK_URL = HOST + "/User/Order/WeChat/Notify.aspx";

    public static final String GET_FEE_LIST_URL = HOST + "/User/Order/FeeList.aspx";

    public static final String GET_PAY_ODER_URL = HOST + "/User/Order/Generate.aspx";

    public static final String REDPACKET_OPEN_LIST_URL = HOST + "/RedPacket/Open/List.aspx"; // 获取打开红包记录

    public static final String REDPACKET_OPEN_URL = HOST + "/RedPacket/Open/Update.aspx"; // 更新红包打开状态

}
