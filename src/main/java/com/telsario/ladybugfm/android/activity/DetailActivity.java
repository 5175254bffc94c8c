/*
 * Shows the detail screen for one radio program. It starts from the FmProgram passed in the launch
 * intent and fetches the full details. The detail response then starts the comment, past-episode,
 * announcer and activity-ad requests, and their results fill a collapsible header and a two-page
 * pager (comments on page 0, past episodes on page 1). Play-button and listening icons follow
 * PlayerManager and are repainted by player broadcasts and by delayed Handler messages. While the
 * screen is visible, the comment list reloads page 1 twenty seconds after each comment response,
 * and onStop cancels this. onCreate must run findByid before initComent and initPart, and those
 * before initViewPager, because they share etContent and viewList.
 */
package com.telsario.ladybugfm.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.adapter.FaceAdapter;
import com.telsario.ladybugfm.android.adapter.InteractionAdapter;
import com.telsario.ladybugfm.android.adapter.InteractionAdapter2;
import com.telsario.ladybugfm.android.adapter.MyPagerAdapter;
import com.telsario.ladybugfm.android.bean.AnnouncerInfo;
import com.telsario.ladybugfm.android.bean.Comment;
import com.telsario.ladybugfm.android.bean.Discovery;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.dialog.NodataDialog;
import com.telsario.ladybugfm.android.dialog.ShareDialog;
import com.telsario.ladybugfm.android.dialog.SharegiftDialog;
import com.telsario.ladybugfm.android.http.request.AnchorRequest;
import com.telsario.ladybugfm.android.http.request.CommentlistRequest;
import com.telsario.ladybugfm.android.http.request.DetailRequest;
import com.telsario.ladybugfm.android.http.request.DiscoveryRequest;
import com.telsario.ladybugfm.android.http.request.ProgramlistRequest2;
import com.telsario.ladybugfm.android.http.request.SendCommentRequest;
import com.telsario.ladybugfm.android.utils.BroadcastComm;
import com.telsario.ladybugfm.android.utils.DateFormatTool;
import com.telsario.ladybugfm.android.utils.FaceImage;
import com.telsario.ladybugfm.android.utils.ImageTools;
import com.telsario.ladybugfm.android.utils.LastPlayingSaveUtil;
import com.telsario.ladybugfm.android.utils.PlayerManager;
import com.telsario.ladybugfm.android.utils.StretchAnimation;
import com.telsario.ladybugfm.android.utils.TextviewUtils;
import com.telsario.ladybugfm.android.widget.AlwaysMarqueeScrollView;
import com.telsario.ladybugfm.android.widget.MyGridview;
import com.telsario.ladybugfm.android.widget.MyViewPage;
import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.telsario.pzlibrary.widget.XListView;
import com.telsario.pzlibrary.widget.XListView.IXListViewListener;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 节目详情页
 */
public class DetailActivity extends BaseActivity implements OnClickListener, StretchAnimation.AnimationListener {
    /**
     * Broadcast actions handled by CommentChangeReceiver: GIFT_COMENT puts a comment at the top of
     * the list, PART_COMENT switches the screen to another episode, and OPEN_SENDGIFT opens the
     * gift dialog.
     */
    public static String PART_COMENT = "acction.coment.part";
    public static String GIFT_COMENT = "acction.coment.gift";
    public static String OPEN_SENDGIFT = "open sharegiftdialog";
    private RadioGroup radio_title, ad_check;
    private LinearLayout radio_intercationtitle, anchor_list, horizontalScrollView, relative_ad, title_radio;
    private RadioButton interaction_comment1, interaction_part1;
    private ImageView imradio_share, imradio_redpackage, interaction_fill, ivListener,
            ivFace, lastPage,
            imradio_play, imradio_xiangqing, imradio_gift, radioimg_small,
            ivAct, ivmore, imradio_direct;
    private TextView txradio_listennum, txradio_name, txradio_longdesc, txradio_shortdesc, txradio_time;
    private TextView tvActSyNum, tcActName;
    private RelativeLayout lradio_content, bottom, detail_buttom_menu, yindao_detail, detail_header, faceView,
            interaction1;
    private com.telsario.ladybugfm.android.widget.MyViewPage myViewPager, viewPager_ad, faceViewPage;
    private InteractionAdapter mAdapter;
    private InteractionAdapter2 mAdapter2;
    private XListView lvComment, lvPart;
    private List<AnnouncerInfo> listanchor;
    private List<View> listviews, faceviewList, viewList;
    private EditText etContent;
    private ImageView ivGive, ivMoving;
    private StretchAnimation stretchanimation;
    /**
     * Size last reported by animationEnd. onClick and animationEnd compare it with the
     * activity_interaction_title dimension to tell whether the header is collapsed.
     */
    private int mCurrSize;
    /**
     * Starts as the intent extra. The detail response replaces it with the server's copy, and a
     * PART_COMENT broadcast replaces it with the chosen episode.
     */
    private FmProgram program;
    private LinearLayout llFacePage;
    private CommentChangeReceiver changeReceiver;
    private Handler mHandler;
    private Handler mHandlerfll;
    private Handler inputHandler;
    private ShareDialog share;
    //检测etContent触发内容
    private String beforeStr = "";
    private String nowStr = "";
    private SharegiftDialog shargift;
    /**
     * Comments in display order. Page 1 replaces the list, later pages are appended, and locally
     * sent or broadcast comments go in at index 0.
     */
    private List<Comment> listcom = new ArrayList<Comment>();
    private List<FmProgram> listfm = new ArrayList<FmProgram>();
    /**
     * One-based page counters for the two lists. Load-more raises them, refresh resets them to 1,
     * and a failed later page rolls them back by one.
     */
    private int cmpagecount = 1, fmpagecount = 1;
    /**
     * Screen width in pixels, replaced in onCreate. Half of it is the width of the tab indicator.
     */
    private int width = 100;
    /**
     * Link of the last "activity" ad with a non-blank URL, passed to WebviewActivity.
     */
    private String loadurl = "";
    /**
     * Set in onResume and cleared in onDestroy, so NodataDialog appears only after the screen has
     * been resumed. A request that fails during onCreate, before the first onResume, shows no
     * dialog.
     */
    private boolean isActicityShow = false;
    private String commentMessage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_detail, false);
        // Repaints the play icons when a message arrives. Callers post it with a delay so the
        // player has time to change state first.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                changePlayStatus();
            }
        };
        mHandlerfll = new Handler() {
            public void handleMessage(Message msg) {
                changePlayStatus();
            }
        };
        // Drives the emoji panel by message code: 0 hides it but keeps its space (INVISIBLE), 1
        // opens it and checks the icon, 2 only shows it, and 3 removes it (GONE) and unchecks the
        // icon. The Boolean tag on ivFace records whether the panel is open, and onClick reads it.
        inputHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        ivFace.setTag(false);
                        ivFace.setImageResource(R.drawable.face_uncheck);
                        faceView.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        ivFace.setTag(true);
                        ivFace.setImageResource(R.drawable.face_checked);
                        faceView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        faceView.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        ivFace.setTag(false);
                        ivFace.setImageResource(R.drawable.face_uncheck);
                        faceView.setVisibility(View.GONE);
                        break;
                }
            }
        };

        // With two tabs, each tab is half the screen wide. For example, width 1080 gives ivMovingW
        // 540, and the indicator moves between x = 0 and x = 540.
        width = getWindowManager().getDefaultDisplay().getWidth();
        ivMovingW = width / 2;
        // Can be null if the extra is missing. In that case requestData shows only the no-data
        // dialog, and headdata never runs.
        program = (FmProgram) getIntent().getSerializableExtra("fmProgram");
        findByid();
        // The guide overlay appears on the first visit only. The flag is saved at once, so the
        // overlay stays hidden next time even if the user never taps detail_pass.
        if (!PreferenceUtil.getBoolean(this, FIRSTDETAIL_GUID, false)) {
            yindao_detail.setVisibility(View.VISIBLE);
            PreferenceUtil.putBoolean(this, FIRSTDETAIL_GUID, true);
        } else {
            yindao_detail.setVisibility(View.GONE);
        }
        // The detail request starts before the lists and stretchanimation exist. Its callbacks use
        // them, so they must run after onCreate has finished.
        requestData();
        process();
        initComent();
        initPart();
        initViewPagerAd();
        initViewPager();
        initCommonData();
    }

    private static final String FIRSTDETAIL_GUID = "firstdetail";

    /**
     * Binds the views, registers the click listeners and both broadcast receivers, and builds the
     * emoji panel. It must run only once, because onDestroy unregisters each receiver a single
     * time.
     */
    public void findByid() {
        yindao_detail = (RelativeLayout) findViewById(R.id.yindao_detail);
        detail_pass = (ImageView) findViewById(R.id.detail_pass);
        detail_pass.setOnClickListener(this);
        imradio_direct = (ImageView) findViewById(R.id.imradio_direct);
        rlTitle = (LinearLayout) findViewById(R.id.rlTitle);
        tvTitle = (AlwaysMarqueeScrollView) findViewById(R.id.tvTitle);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivListener = (ImageView) findViewById(R.id.ivListener);
        rlTitle_line = findViewById(R.id.rlTitle_line);
        detail_header = (RelativeLayout) findViewById(R.id.detail_header);
        horizontalScrollView = (LinearLayout) detail_header.findViewById(R.id.horizontalScrollView);
        anchor_list = (LinearLayout) detail_header.findViewById(R.id.anchor_list);
        interaction1 = (RelativeLayout) detail_header.findViewById(R.id.interaction1);
        title_radio = (LinearLayout) detail_header.findViewById(R.id.title_radio);
        imradio_xiangqing = (ImageView) detail_header.findViewById(R.id.imradio_xiangqing);
        txradio_longdesc = (TextView) detail_header.findViewById(R.id.txradio_longdesc);
        lradio_content = (RelativeLayout) detail_header.findViewById(R.id.lradio_content);
        txradio_listennum = (TextView) detail_header.findViewById(R.id.txradio_listennum);
        txradio_name = (TextView) detail_header.findViewById(R.id.txradio_name);
        txradio_shortdesc = (TextView) detail_header.findViewById(R.id.txradio_shortdesc);
        radioimg_small = (ImageView) detail_header.findViewById(R.id.radioimg_small);
        txradio_time = (TextView) detail_header.findViewById(R.id.txradio_time);
        imradio_play = (ImageView) detail_header.findViewById(R.id.imradio_play);
        relative_ad = (LinearLayout) detail_header.findViewById(R.id.relative_ad);
        ad_check = (RadioGroup) detail_header.findViewById(R.id.ad_check);
        radio_intercationtitle = (LinearLayout) findViewById(R.id.radio_intercationtitle);
        radio_title = (RadioGroup) radio_intercationtitle.findViewById(R.id.interaction_Tab);
        interaction_comment1 = (RadioButton) radio_intercationtitle.findViewById(R.id.interaction_comment);
        interaction_part1 = (RadioButton) radio_intercationtitle.findViewById(R.id.interaction_part);
        ivMoving = (ImageView) radio_intercationtitle.findViewById(R.id.iv_moving);
        // Sizing the indicator to half the screen lets it cover exactly one tab. itemMovingTo then
        // slides it by ivMovingW.
        ivMoving.getLayoutParams().width = ivMovingW;
        bottom = (RelativeLayout) findViewById(R.id.bottom);
        etContent = (EditText) bottom.findViewById(R.id.etContent);
        // Touching the input closes the emoji panel right away. If the panel was open, a second
        // close follows one second later. Returning false lets the EditText still take focus and
        // open the keyboard.
        etContent.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (faceView.getVisibility() == View.VISIBLE) {
                    inputHandler.sendEmptyMessageDelayed(0, 1000);
                }
                inputHandler.sendEmptyMessage(0);
                return false;
            }
        });
        imradio_gift = (ImageView) bottom.findViewById(R.id.imradio_gift);
        ivGive = (ImageView) bottom.findViewById(R.id.ivGive);
        ivmore = (ImageView) bottom.findViewById(R.id.ivmore);
        interaction_fill = (ImageView) bottom.findViewById(R.id.interaction_fill);
        imradio_share = (ImageView) bottom.findViewById(R.id.imradio_share);
        imradio_redpackage = (ImageView) bottom.findViewById(R.id.imradio_redpackage);
        detail_buttom_menu = (RelativeLayout) bottom.findViewById(R.id.detail_buttom_menu);
        ivmore.setOnClickListener(this);
        interaction_fill.setOnClickListener(this);
        imradio_redpackage.setOnClickListener(this);
        // Both receivers are unregistered in onDestroy.
        changeReceiver = new CommentChangeReceiver();
        BroadcastComm.rigisterReceiverdetail(this, changeReceiver);
        BroadcastComm.rigisterPlayerReceiver(this, playerReceiver);

        imradio_play.setOnClickListener(this);
        imradio_xiangqing.setOnClickListener(this);
        imradio_gift.setOnClickListener(this);
        imradio_share.setOnClickListener(this);
        ivGive.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivListener.setOnClickListener(this);
        viewList = new ArrayList<View>();
        // Runs last because the emoji grid click handlers write into etContent, which is bound
        // above.
        initFaceView();
    }

    //聊天表情
    private void initFaceView() {
        llFacePage = (LinearLayout) findViewById(R.id.llFacePage);
        faceView = (RelativeLayout) findViewById(R.id.face_view);
        ivFace = (ImageView) findViewById(R.id.ivFace);
        ivFace.setTag(false);
        ivFace.setOnClickListener(this);
        faceViewPage = (com.telsario.ladybugfm.android.widget.MyViewPage) findViewById(R.id.facePageView);
        faceviewList = new ArrayList<View>();
        android.widget.LinearLayout.LayoutParams pageLp = new android.widget.LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pageLp.rightMargin = ToolUtil.pxTOdp(this, 5);
        // 读取数据并设置显示ViewPager内容
        for (int i = 0; i < FaceImage.getInstance().getFaceText().length; i++) {
            final MyGridview pageView = (MyGridview) LayoutInflater.from(this).inflate(R.layout.grid_view, null);
            final FaceAdapter adapter = new FaceAdapter(this, FaceImage.getInstance().getFaceText()[i]);
            pageView.setAdapter(adapter);
            pageView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Adds the "[name]" token of the tapped emoji to the current text, and
                    // FaceImage.replace turns the tokens into images. Because setText replaces the
                    // whole text, the cursor is then moved back to the end.
                    String commentMessage = etContent.getText().toString() + "[" + adapter.getItem(position) + "]";
                    CharSequence msg = FaceImage.getInstance().replace(DetailActivity.this, commentMessage);
                    etContent.setText(msg);
                    Editable ea = etContent.getText();
                    etContent.setSelection(ea.length());
                    System.out.println("editComment : " + etContent.getText().toString());
                }
            });
            faceviewList.add(pageView);
            ImageView page = new ImageView(this);
            page.setImageResource(R.drawable.round_point_off);
            llFacePage.addView(page, pageLp);
        }
        lastPage = (ImageView) llFacePage.getChildAt(0);
        lastPage.setImageResource(R.drawable.round_point_on);
        faceViewPage.setAdapter(new MyPagerAdapter(faceviewList));
        faceViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int positon) {
                // lastPage holds the dot that is currently lit, so only that one is switched off
                // before the new page's dot is lit.
                lastPage.setImageResource(R.drawable.round_point_off);
                lastPage = (ImageView) llFacePage.getChildAt(positon);
                lastPage.setImageResource(R.drawable.round_point_on);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private View rlTitle_line;
    private AlwaysMarqueeScrollView tvTitle;
    private LinearLayout rlTitle;
    private ImageView detail_pass;

    /**
     * Copies isSelect (true while the header is collapsed) into the selected state of the
     * title-bar views, and shows the divider line only while collapsed.
     */
    public void title() {
        tvTitle.setSelected(isSelect);
        ivBack.setSelected(isSelect);
        imradio_share.setSelected(isSelect);
        ivListener.setSelected(isSelect);
        if (!isSelect) {
            rlTitle_line.setVisibility(View.GONE);
        } else {
            rlTitle_line.setVisibility(View.VISIBLE);
        }
    }

    private boolean isSelect = false;

    private void initComent() {
        // This list becomes page 0 of viewList. Calling initComent before initPart fixes the page
        // indexes that the tab listener and onPageSelected depend on.
        lvComment = (XListView) LayoutInflater.from(this).inflate(R.layout.xlist_layout, null);
        mAdapter = new InteractionAdapter(this, util);
        mAdapter.setedt(etContent);
        lvComment.setAdapter(mAdapter);
        // Load-more stays off until a comment response shows that more pages exist.
        lvComment.setPullLoadEnable(false);
        // A pull-to-refresh resets to page 1 and replaces the list. Load-more asks for the next
        // page, and requestcomment appends it.
        lvComment.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                cmpagecount = 1;
                requestcomment(cmpagecount);
            }

            @Override
            public void onLoadMore() {
                cmpagecount++;
                requestcomment(cmpagecount);
                System.out.println("dfs" + cmpagecount);
            }
        });
        // Touching the list hides the keyboard. Returning false keeps scrolling and item clicks
        // working.
        lvComment.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
                return false;
            }
        });
        viewList.add(lvComment);
    }

    private void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
    }

    /**
     * Builds page 1 of the pager, the past-episode list, with the same paging rules as the comment
     * list but using fmpagecount and requestpart.
     */
    private void initPart() {
        lvPart = (XListView) LayoutInflater.from(this).inflate(R.layout.xlist_layout, null);
        mAdapter2 = new InteractionAdapter2(DetailActivity.this);
        lvPart.setAdapter(mAdapter2);
        lvPart.setPullLoadEnable(false);
        lvPart.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                fmpagecount = 1;
                requestpart(fmpagecount);
            }

            @Override
            public void onLoadMore() {
                fmpagecount++;
                requestpart(fmpagecount);
            }
        });
        lvPart.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
                return false;
            }
        });
        viewList.add(lvPart);
    }

    private void initViewPager() {
        myViewPager = (com.telsario.ladybugfm.android.widget.MyViewPage) radio_intercationtitle.findViewById(R.id.viewPager);
        MyPagerAdapter pageAdapter = new MyPagerAdapter(viewList);
        myViewPager.setAdapter(pageAdapter);
        // Swiping the pager checks the matching tab. The tab listener in process then sets the
        // same page again, loads an empty list and moves the indicator.
        myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int postion) {
                if (postion == 0) {
                    radio_title.check(R.id.interaction_comment);// 当ViewPage滑动的时候，遥控RadioGroup
                } else if (postion == 1) {
                    radio_title.check(R.id.interaction_part);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void initViewPagerAd() {
        viewPager_ad = (com.telsario.ladybugfm.android.widget.MyViewPage) detail_header.findViewById(R.id.viewPager_ad);
        LayoutInflater.from(this).inflate(R.layout.ad_item1, null);
        View view2 = LayoutInflater.from(this).inflate(R.layout.ad_item2, null);
        tvActSyNum = (TextView) view2.findViewById(R.id.tvActSyNum);
        tcActName = (TextView) view2.findViewById(R.id.tcActName);
        ivAct = (ImageView) view2.findViewById(R.id.ivAct);
        // Only one ad page is built, so the dot row gets one button and there is nothing to swipe
        // to.
        listviews = new ArrayList<View>();
        listviews.add(view2);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = 3;
        params.rightMargin = 3;
        // One RadioButton dot per ad page. Each gets a distinct id based on its index, so
        // onPageSelected can check the dot at a page index by its id.
        for (int i = 0; i < listviews.size(); i++) {
            RadioButton _rb = new RadioButton(this);
            _rb.setId(0x12345 + i);// 给每个RadioButton对象初始化Id
            _rb.setButtonDrawable(R.drawable.page_bg);
            ad_check.addView(_rb, params);
        }
        if (listviews.size() > 0) {
            ad_check.check(ad_check.getChildAt(0).getId());
        }
        MyPagerAdapter pageAdapter = new MyPagerAdapter(listviews);
        viewPager_ad.setAdapter(pageAdapter);
        viewPager_ad.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int postion) {
                ad_check.check(ad_check.getChildAt(postion).getId());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    public void process() {
        // Each edit calls beforeTextChanged, then onTextChanged, then afterTextChanged, so nowStr
        // is already current when afterTextChanged reads it.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("onTextChanged  s = " + s.toString());
                nowStr = "";
                if (s == null) {
                } else {
                    nowStr = s.toString();
                }
                if (beforeStr.length() < nowStr.length()) {
                    if ("@".equals(nowStr.indexOf(nowStr.length() - 1))) {

                    }
                } else {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                System.out.println("beforeTextChanged  s = " + s.toString());
                beforeStr = "";
                if (s == null) {
                } else {
                    beforeStr = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("afterTextChanged  s = " + s.toString());
                // Opens the nickname chooser (request code 1) only when the whole text is exactly
                // "@". An "@" typed after other text does not open it.
                if ("@".equals(nowStr)) {
                    Intent n = new Intent(DetailActivity.this, ChooseActivity.class);
                    startActivityForResult(n, 1);
                }
                // Non-blank text swaps the more button for the send button. Emptying the text
                // brings the more button back, unselects it and closes its menu.
                if (StringUtil.isNotBlank(nowStr)) {
                    ivmore.setVisibility(View.GONE);
                    ivGive.setVisibility(View.VISIBLE);
                } else {
                    ivGive.setVisibility(View.GONE);
                    ivmore.setVisibility(View.VISIBLE);
                    ivmore.setSelected(false);
                    detail_buttom_menu.setVisibility(View.GONE);
                }

            }
        });

        // Switching tabs moves the pager and the indicator, and loads page 1 of the chosen list
        // only if its adapter is still empty. The comment tab also hands listcom to the adapter
        // again, which shows any changes made through updatecomment.
        radio_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.interaction_comment:
                        myViewPager.setCurrentItem(0);
                        mAdapter.setedt(etContent);
                        mAdapter.updateData(listcom);
                        if (mAdapter.isEmpty()) {
                            cmpagecount = 1;
                            requestcomment(cmpagecount);
                        }
                        // fillAfter keeps the indicator where the last animation ended, so it
                        // slides only from lastX. It is skipped when it is already at the target,
                        // which avoids a jump.
                        if (lastX != 0) {
                            itemMovingTo(lastX, 0, ivMoving);
                        }
                        lastX = 0;
                        break;
                    case R.id.interaction_part:
                        myViewPager.setCurrentItem(1);
                        if (mAdapter2.isEmpty()) {
                            fmpagecount = 1;
                            requestpart(fmpagecount);
                        }
                        if (lastX != ivMovingW) {
                            itemMovingTo(lastX, ivMovingW, ivMoving);
                        }
                        lastX = ivMovingW;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repaints the play icons half a second after resuming, because playback may have changed
        // while another screen was in front.
        mHandler.sendEmptyMessageDelayed(0, 500);
        isActicityShow = true;
    }

    /**
     * Current x offset of the tab indicator, either 0 or ivMovingW. It is the start point of the
     * next slide.
     */
    private int lastX = 0;

    // ChooseActivity 选中的昵称接在 "@" 后
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The only startActivityForResult call here is for ChooseActivity, so a returned "name" is
        // appended right after the "@" that opened it.
        if (resultCode == RESULT_OK && data != null) {
            etContent.append(data.getStringExtra("name"));
        }
    }

    /**
     * The play button shows stop when this program is the one playing. Otherwise it shows the idle
     * icon if the player is idle, or the start icon if not. The listening icon animates while any
     * program plays, using the red set when the header is collapsed and the white set when it is
     * expanded. While a program is loaded in the player, program must not be null, because its id
     * is compared.
     */
    private void changePlayStatus() {
        if (PlayerManager.getInstance().getPlayingProgram() != null) {
            if (PlayerManager.getInstance().isPlaying() && program.id.equals(PlayerManager.getInstance().getPlayingProgram().id)) {
                imradio_play.setImageResource(R.drawable.icon_playstop_gray); //设置播放的图标
            } else {
                if (PlayerManager.getInstance().isIdle()) {
                    imradio_play.setImageResource(R.drawable.tingzhi_click);
                } else {
                    imradio_play.setImageResource(R.drawable.icon_playstart_gray);
                }
            }
            if (PlayerManager.getInstance().isPlaying()) {
                ivListener.setVisibility(View.VISIBLE);
                if (isSelect) {
                    ivListener.setImageResource(R.anim.anim_playing_red);
                } else {
                    ivListener.setImageResource(R.anim.anim_playing_white);
                }
                // The anim resources set just above must inflate to an AnimationDrawable for this
                // cast and start() to work.
                AnimationDrawable anim = (AnimationDrawable) ivListener.getDrawable();
                anim.start();
            } else {
                if (isSelect) {
                    ivListener.setImageResource(R.drawable.playing_red_1);
                } else {
                    ivListener.setImageResource(R.drawable.playing_wihte_1);
                }
            }
        } else {
            imradio_play.setImageResource(R.drawable.icon_playstart_gray);
        }
    }

    private int ivMovingW;

    // 选项卡移动
    private void itemMovingTo(float fromX, float toX, ImageView ivMoving) {
        // Moves the view horizontally only, over 150 ms. The view's layout position never changes,
        // so fillAfter is what keeps it at toX until the next animation starts from there.
        TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, 0, 0);
        translateAnimation.setDuration(150);
        translateAnimation.setFillEnabled(true);
        translateAnimation.setFillAfter(true);
        ivMoving.startAnimation(translateAnimation);
    }

    //播放
    protected BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.player.pause".equals(intent.getAction())) {
                changePlayStatus();
                mAdapter2.notifyplaychange();
            } else if (intent.getAction().equals("com.player.play")) {
                changePlayStatus();
                mAdapter2.notifyplaychange();
            } else if (intent.getAction().equals("com.player.buffer")) {

            } else if (intent.getAction().equals("com.player.idel")) {
                imradio_play.setImageResource(R.drawable.tingzhi_click);
                ivListener.setImageResource(R.drawable.playing_wihte_1);
                mAdapter2.notifyplaychange();
            }
        }
    };

    /**
     * Fills the header from the server's program. The cover image goes into the thumbnail and also
     * becomes the header background, sized to the screen width and ToolUtil.pxTOdp(189) high. A
     * blank cover uses the default thumbnail only.
     */
    public void headdata() {
        if (!StringUtil.isBlank(program.thumb_cover)) {
            ImageLoader.getInstance().displayImage(program.thumb_cover, radioimg_small);
            ImageTools.setImageBg(DetailActivity.this, detail_header, program.thumb_cover, width, ToolUtil.pxTOdp(DetailActivity.this, 189));
        } else {
            radioimg_small.setImageResource(R.drawable.defuat_bg_200);
        }
        if (program.daily_type != null) {
            // "current" gets the live tag. "past" gets the archive tag and checks the
            // past-episodes tab, which fires the tab listener. Any other daily_type leaves the
            // title and tag unchanged.
            if ("current".equals(program.daily_type)) { //直播new
                imradio_direct.setImageResource(R.drawable.ic_discovery_live);
                if (StringUtil.isNotBlank(program.daily_title)) {
                    tvTitle.setText(program.daily_title);
                    txradio_name.setText(program.daily_title);
                }
            } else if ("past".equals(program.daily_type)) { //过去old
                imradio_direct.setImageResource(R.drawable.tag_wangqi);
                interaction_part1.setChecked(true);
                if (StringUtil.isNotBlank(program.daily_title)) {
                    tvTitle.setText(program.daily_title);
                    txradio_name.setText(program.daily_title);
                }
            }
        }
        // Stopping and then applying the marquee again restarts the scroll for the new title text.
        tvTitle.stopMarquee();
        TextviewUtils.applyMarquee(getWindowManager().getDefaultDisplay(), tvTitle);
        txradio_listennum.setText(program.listen_count);
        // Shows the airing range as begin and end in HH:mm, for example 08:00-09:30.
        txradio_time.setText(DateFormatTool.TimeFormat(program.begintime, "HH:mm") + "-" + DateFormatTool.TimeFormat(program.endtime, "HH:mm"));
        // The short description goes into both the collapsed and the expanded description views.
        if (StringUtil.isNotBlank(program.shortdesc)) {
            txradio_shortdesc.setText(program.shortdesc);
            txradio_longdesc.setText(program.shortdesc);
        }
    }

    /**
     * 更新主播图标,加入主播列表中
     */
    private void updateAnchorView() {
        // The header's expanded height depends on the two optional sections: with announcers and
        // ads it uses activity_interaction_height, with only one of them
        // activity_interaction_heightone, and with neither activity_interaction_heighttwo.
        // requestActAdList applies the same table, so whichever response arrives second sets the
        // final value.
        if (listanchor != null) {
            horizontalScrollView.setVisibility(View.VISIBLE);
            if (relative_ad.getVisibility() == View.VISIBLE) {
                stretchanimation.setMaxsize(getResources().getDimensionPixelOffset(R.dimen.activity_interaction_height));
            } else {
                stretchanimation.setMaxsize(getResources().getDimensionPixelOffset(R.dimen.activity_interaction_heightone));
            }
            // Adds one item per announcer. Views are only appended here, so the caller clears
            // anchor_list first to avoid duplicates after a reload. Tapping an item opens that
            // announcer's page.
            for (final AnnouncerInfo info : listanchor) {
                View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.header_gift_item, null);
                ImageView anthor_img = (ImageView) v.findViewById(R.id.anchor_img);
                TextView anchor_name = (TextView) v.findViewById(R.id.anchor_name);
                TextView anchor_fee = (TextView) v.findViewById(R.id.anchor_fee);
                if (StringUtil.isBlank(info.getIcon())) {
                    anthor_img.setImageResource(R.drawable.head_defualt);
                } else {
                    ImageLoader.getInstance().displayImage(info.getIcon(), anthor_img);
                }
                anchor_fee.setText(info.getFee());
                if (StringUtil.isNotBlank(info.getNickname())) {
                    anchor_name.setText(info.getNickname());
                }
                anchor_list.addView(v);

                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnchorActivity.lancherActivity(DetailActivity.this, info.getUserid());
                    }
                });
            }
        } else {
            horizontalScrollView.setVisibility(View.GONE);
            if (relative_ad.getVisibility() == View.VISIBLE) {
                stretchanimation.setMaxsize(getResources().getDimensionPixelOffset(R.dimen.activity_interaction_heightone));
            } else {
                stretchanimation.setMaxsize(getResources().getDimensionPixelOffset(R.dimen.activity_interaction_heighttwo));
            }
        }
    }

    /**
     * The comment poll reloads page 1, which replaces listcom and drops any pages appended by
     * load-more. requestcomment schedules it again 20 seconds after every response, success or
     * failure.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            cmpagecount = 1;
            requestcomment(cmpagecount);
        }
    };

    /**
     * One click handler for every view registered with this, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            // If the player has a program, the player screen opens as it is. Otherwise it opens
            // with this program, and nothing happens if program is null.
            case R.id.ivListener: //正在播放某节目
                if (PlayerManager.getInstance().getPlayingProgram() != null) {
                    PlayActivity.launchActivity(this);
                } else {
                    if (program != null) {
                        PlayActivity.launchActivity(this, program);
                    }
                }
                break;
            case R.id.detail_pass:
                yindao_detail.setVisibility(View.GONE);
                break;
            case R.id.interaction_activity: //活动点击
                Intent n1 = new Intent(this, WebviewActivity.class);
                n1.putExtra("loadurl", loadurl);
                startActivity(n1);
                break;
            // Collapses or expands the header with the stretch animation, and animationEnd
            // receives the final size. When the header starts collapsed, the title bar turns
            // transparent and the icons are repainted first, because the expanded header shows
            // through again.
            case R.id.interaction_fill: //标签
                faceView.setVisibility(View.GONE);
                if (interaction_fill.isSelected()) {
                    interaction_fill.setSelected(false);
                } else {
                    interaction_fill.setSelected(true);
                }
                try {
                    stretchanimation.startAnimation(detail_header);
                    if (mCurrSize == getResources().getDimensionPixelOffset(R.dimen.activity_interaction_title)) {
                        mHandler.sendEmptyMessageDelayed(0, 0);
                        rlTitle.setBackgroundColor(Color.argb(0, 0, 0, 0));
                    }
                    // Expanding always leaves the title bar unselected. animationEnd sets isSelect
                    // back to true if the animation ends collapsed.
                    isSelect = false;
                    title();
                } catch (Exception e) {
                    System.out.println("ggg");
                }
                break;
            case R.id.ivFace:
                // An open panel (tag true) is closed with code 3. Otherwise the keyboard is hidden
                // first and the panel appears 500 ms later, so the two do not overlap while the
                // keyboard slides away.
                if ((Boolean) ivFace.getTag()) {
                    inputHandler.sendEmptyMessage(3);
                } else {
                    hideInput();
                    inputHandler.sendEmptyMessageDelayed(1, 500); // 0.5秒后显示表情布局
                }
                detail_buttom_menu.setVisibility(View.GONE);
                break;
            case R.id.ivmore:
                // Opening the extra menu closes the emoji panel, so only one panel takes the
                // bottom space at a time.
                if (ivmore.isSelected()) {
                    ivmore.setSelected(false);
                    detail_buttom_menu.setVisibility(View.GONE);
                } else {
                    ivmore.setSelected(true);
                    faceView.setVisibility(View.GONE);
                    detail_buttom_menu.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ivGive:
                // Closes the keyboard and the emoji panel before sending. The send needs both a
                // logged-in username and non-blank text, and each missing one gets its own toast.
                hideInput();
                inputHandler.sendEmptyMessage(3);
                String str = etContent.getText().toString();
                if (StringUtil.isBlank(UserLoginManager.getInstance().getUser().username)) {
                    Toast.makeText(getApplicationContext(), "用户名为空", Toast.LENGTH_SHORT).show();
                } else {
                    if (StringUtil.isNotBlank(str)) {
                        requestsend();
                    } else {
                        Toast.makeText(getApplicationContext(), "发送内容不能为空", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.imradio_gift:
                // Gifts need announcers, and the announcer row is visible only after a non-null
                // announcer list arrived. The dialog is built once and reused, so it receives the
                // announcer list and program only when it is first created.
                if (horizontalScrollView.getVisibility() == View.VISIBLE) {
                    if (shargift == null) {
                        shargift = new SharegiftDialog(this, this);
                        Window win1 = shargift.getWindow();
                        win1.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
                        if (listanchor != null) {
                            shargift.setannorch(listanchor);
                        }
                        shargift.setprogram(program);
                    }
                    shargift.show();
                } else {
                    ToolUtil.Toast(getApplicationContext(), "没有主播不能送礼物!");
                }
                break;
            case R.id.imradio_redpackage:
                new SendRedPacketActivity();
                // Uses program.id, or program_daily_id when id is blank, the same rule every
                // request here uses for RadioProgramDailyId.
                SendRedPacketActivity.lancherActivity(DetailActivity.this, StringUtil.isNotBlank(program.id) ? program.id : program.program_daily_id, program.radio_daily_id);
                break;
            case R.id.imradio_share://分享
                if (share == null) {
                    share = new ShareDialog(DetailActivity.this, this);
                }
                // The share text is rebuilt on every tap, so it always uses the current program's
                // daily_title, even though the dialog is reused.
                String msg = "嗨，我在“九头鸟FM”参与“" + program.daily_title + "”节目的互动，赶紧一起来吧！";
                share.setShowInfo(msg, program.thumb_cover);
                Window win = share.getWindow();
                win.setGravity(Gravity.BOTTOM);
                share.show();
                break;
            case R.id.imradio_play://播放
                // Pauses only when this exact program is the one playing. In every other case,
                // nothing loaded, paused, or another program, it plays this program. The icons are
                // repainted 500 ms later, after the player has reacted.
                if (PlayerManager.getInstance().getPlayingProgram() != null && PlayerManager.getInstance().isPlaying()
                        && program.id.equals(PlayerManager.getInstance().getPlayingProgram().id)) {
                    PlayerManager.getInstance().poues();
                } else {
                    PlayerManager.getInstance().play(program);
                }
                mAdapter2.notifyplaychange();
                mHandler.sendEmptyMessageDelayed(0, 500);
                break;
            case R.id.imradio_xiangqing: //详情
                // Switches between the long description and the short content block, changing the
                // toggle icon to match.
                if (txradio_longdesc.getVisibility() == View.GONE) {
                    txradio_longdesc.setVisibility(View.VISIBLE);
                    imradio_xiangqing.setImageResource(R.drawable.xiangqing_click1);
                    lradio_content.setVisibility(View.GONE);
                } else {
                    txradio_longdesc.setVisibility(View.GONE);
                    imradio_xiangqing.setImageResource(R.drawable.xiangqing_click);
                    lradio_content.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    // 加载一些初始的全局值
    private void initCommonData() {
        // Sets the header's stretch range, from the activity_interaction_heighttwo dimension down
        // to the title height. The anchor and ad responses later change the maximum with
        // setMaxsize, and animationEnd reports each final size to this activity.
        stretchanimation = new StretchAnimation(
                getResources().getDimensionPixelOffset(R.dimen.activity_interaction_heighttwo),
                getResources().getDimensionPixelOffset(R.dimen.activity_interaction_title),
                StretchAnimation.TYPE.vertical, 500);
        stretchanimation.setInterpolator(new LinearInterpolator());
        stretchanimation.setDuration(800);
        stretchanimation.setOnAnimationListener(this);
    }

    /**
     * Sends the typed comment and disables the send button until the response. On success, a local
     * Comment built from the input text and the logged-in user goes to the top of the list, the
     * input is cleared and the list scrolls to the top. Without a program, the post carries no
     * parameters.
     */
    public void requestsend() {
        ivGive.setEnabled(false);
        RequestParams param = new RequestParams();
        if (program != null) {
            param.put("RadioProgramDailyId", StringUtil.isNotBlank(program.id) ? program.id : program.program_daily_id);
            param.put("RadioDailyId", program.radio_daily_id);
            if (StringUtil.isNotBlank(UserLoginManager.getInstance().getUser().username)) {
                param.put("UN", XorValue.getEncode(UserLoginManager.getInstance().getUser().username, XorValue.LOGIN_KEY));
            }
            param.put("Message", etContent.getText().toString());
        }
        SendCommentRequest.getInstance().post("http://api.example/Product/Comment/Send.aspx", param,
                new SendCommentRequest.SendCommentListener() {
            @Override
            public void success(int code, String message) {
                // The message is read from etContent again here, when the response arrives, not
                // when the send started.
                Comment co = new Comment();
                co.setMessage(etContent.getText().toString());
                co.setNickname(UserLoginManager.getInstance().getUser().nickname);
                co.setIcon(UserLoginManager.getInstance().getUser().icon);
                listcom.add(0, co);
                mAdapter.updateData(listcom);
                etContent.setText("");
                ivGive.setEnabled(true);
                lvComment.setSelection(0);
            }

            @Override
            public void fail(int statusCode, String statusMsg) {
                ivGive.setEnabled(true);
            }
        });
    }

    /**
     * Runs the comment poll. It is kept apart from mHandler so that removeCallbacks(runnable)
     * affects only polling.
     */
    final Handler handler = new Handler();
    boolean flg = false;

    /**
     * Loads the full program detail and, on success, starts every other request that depends on
     * the server's copy of the program. The loading indicator is cancelled on success, on failure
     * and when program is null.
     */
    private void requestData() {
        showLoading();
        RequestParams params = new RequestParams();
        if (program != null) {
            if (StringUtil.isNotBlank(program.id) || StringUtil.isNotBlank(program.program_daily_id)) {
                // The id is sent only if at least one of program.id and program_daily_id is
                // non-blank, and program.id takes precedence.
                params.put("RadioProgramDailyId", StringUtil.isNotBlank(program.id) ? program.id : program.program_daily_id);
            }
            if (StringUtil.isNotBlank(program.radio_daily_id)) {
                params.put("RadioDailyId", program.radio_daily_id);
            }
            params.put("ProgramId", program.program_id);
            params.put("RadioId", program.radio_id);
            params.put("Time", program.begintime);
            params.put("Date", program.program_date);
            params.put("UN", XorValue.getEncode(UserLoginManager.getInstance().getUser().username, XorValue.LOGIN_KEY));
            new DetailRequest().post("http://api.example/Product/Program/Detail.aspx", params,
                    new DetailRequest.DetailListener() {
                @Override
                public void success(final FmProgram fproram) {
                    program = fproram;
                    // requestcomment schedules the poll again itself, so any pending poll is
                    // removed first to keep a single one queued.
                    handler.removeCallbacks(runnable);
                    cmpagecount = 1;
                    requestcomment(cmpagecount);
                    // The past-programs list is fetched only on the first detail response. After
                    // that, part stays true and later reloads keep the loaded list and re-enable it.
                    if (!part) {
                        requestpart(fmpagecount);
                        part = true;
                    } else {
                        lvPart.setEnabled(true);
                    }
                    requestAnchorList();
                    requestActAdList();
                    cancelLoading();
                    // Repaints the play icons after 500 ms, because the program was just replaced
                    // and this repaint compares against its id.
                    mHandler.sendEmptyMessageDelayed(0, 500);
                    headdata();
                }

                @Override
                public void fail(int statusCode, String statusMsg) {
                    cancelLoading();
                    if (isActicityShow) {
                        new NodataDialog(DetailActivity.this).show();
                    }
                }
            });
        } else {
            cancelLoading();
            if (isActicityShow) {
                new NodataDialog(DetailActivity.this).show();
            }
        }
    }

    /**
     * Fetches the ads for this program. Whether it succeeds or fails, it updates the header's
     * maximum height (see updateAnchorView) and shows or hides the ad block.
     */
    private void requestActAdList() {
        RequestParams params = new RequestParams();
        params.put("ProgramId", program.program_id);
        params.put("RadioId", program.radio_id);
        params.put("ClassId", 1);

        DiscoveryRequest discovery = new DiscoveryRequest();
        discovery.post("http://api.example/Product/Ad/List.aspx", params, new DiscoveryRequest.DiscoveryListener() {
            @Override
            public void fail(int statusCode, String statusMsg) {
                relative_ad.setVisibility(View.GONE);
                if (horizontalScrollView.getVisibility() == View.VISIBLE) {
                    stretchanimation.setMaxsize(getResources().getDimensionPixelOffset(R.dimen.activity_interaction_heightone));
                } else {
                    stretchanimation.setMaxsize(getResources().getDimensionPixelOffset(R.dimen.activity_interaction_heighttwo));
                }
            }

            @Override
            public void success(List<Discovery> list, int pageCountString, int totalCountString) {
                if (horizontalScrollView.getVisibility() == View.VISIBLE) {
                    stretchanimation.setMaxsize(getResources().getDimensionPixelOffset(R.dimen.activity_interaction_height));
                } else {
                    stretchanimation.setMaxsize(getResources().getDimensionPixelOffset(R.dimen.activity_interaction_heightone));
                }
                // With several "activity" ads, each later one overwrites the name, end time and
                // image, so the last one shown in the list wins. loadurl changes only when that
                // ad's link is non-blank.
                for (int i = 0; i < list.size(); i++) {
                    if ("activity".equals(list.get(i).getFunctype())) {
                        Discovery dis = list.get(i);
                        tcActName.setText(dis.getAd_title());
                        tvActSyNum.setText(DateFormatTool.cuttime(dis.getPro_endtime()));
                        ImageLoader.getInstance().displayImage(dis.getThumb_cover(), ivAct);
                        if (StringUtil.isNotBlank(dis.getAd_linkurl())) {
                            loadurl = dis.getAd_linkurl();
                        }
                    }
                }
                // The ad block is shown after any successful response, even one that contains no
                // "activity" entry.
                relative_ad.setVisibility(View.VISIBLE);
            }
        });
    }

    //获取主播列表
    private void requestAnchorList() {
        // Loads the announcers for this program. A null list leaves the old row in place. A
        // failure removes the announcer views but keeps listanchor and the row's visibility as
        // they were.
        RequestParams params = new RequestParams();
        params.put("RadioProgramDailyId", StringUtil.isNotBlank(program.id) ? program.id : program.program_daily_id);
        params.put("RadioDailyId", program.radio_daily_id);
        params.put("RadioProgramDailyId", StringUtil.isNotBlank(program.id) ? program.id : program.program_daily_id);
        params.put("ProgramId", program.program_id);
        params.put("RadioDailyId", program.radio_daily_id);
        params.put("RadioId", program.radio_id);

        AnchorRequest anchor = new AnchorRequest();
        anchor.post("http://api.example/Product/Program/Announcer/List.aspx", params,
                new AnchorRequest.AnchorListener() {
            @Override
            public void success(List<AnnouncerInfo> list) {
                if (list != null) {
                    listanchor = list;
                    anchor_list.removeAllViews();
                    updateAnchorView();
                }
            }

            @Override
            public void fail(int statusCode, String statusMsg) {
                anchor_list.removeAllViews();
            }
        });
    }

    //评论列表
    private boolean part = false;

    /**
     * Requests one page of 10 comments. Page 1 replaces listcom with the returned list and scrolls
     * to the top. Later pages are appended.
     */
    private void requestcomment(final int pageIndex) {
        RequestParams params = new RequestParams();
        if (program != null) {
            params.put("RadioProgramDailyId", StringUtil.isNotBlank(program.id) ? program.id : program.program_daily_id);
            params.put("ProgramId", program.program_id);
            params.put("RadioDailyId", program.radio_daily_id);
            params.put("RadioId", program.radio_id);
        }
        if (StringUtil.isNotBlank(UserLoginManager.getInstance().getUser().username)) {
            params.put("UN", XorValue.getEncode(UserLoginManager.getInstance().getUser().username, XorValue.LOGIN_KEY));
        }
        params.put("pageindex", pageIndex);
        params.put("pagesize", 10);
        CommentlistRequest comment = new CommentlistRequest();
        comment.post("http://api.example/Product/Comment/List.aspx", params,
                new CommentlistRequest.CommentlistListener() {
            @Override
            public void success(List<Comment> comment, int pagecount) {
                if (pageIndex > 1) {
                    listcom.addAll(comment);
                    mAdapter.updateData(listcom);
                } else {
                    listcom = comment;
                    mAdapter.updateData(listcom);
                    lvComment.setSelection(0);
                }
                // Load-more stays on while pageIndex <= pagecount. For example, with pagecount 3,
                // loading page 3 leaves it on, and the page 4 response turns it off.
                if (pageIndex > pagecount) {
                    lvComment.setPullLoadEnable(false);
                } else {
                    lvComment.setPullLoadEnable(true);
                }
                lvComment.stopLoadMore();
                lvComment.stopRefresh();
                lvComment.setRefreshTime(ToolUtil.getCurrentTimeTransToYMDHM());
                lvComment.setEnabled(true);
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 20 * 1000);
            }

            @Override
            public void fail(int code, String message) {
                // A failed later page rolls cmpagecount back, so the next load-more asks for the
                // same page again. Page 1 needs no rollback.
                if (pageIndex > 1) {
                    cmpagecount = pageIndex - 1;
                }
                lvComment.setRefreshTime(ToolUtil.getCurrentTimeTransToYMDHM());
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 20 * 1000);
                lvComment.setEnabled(true);
                lvComment.stopLoadMore();
                lvComment.stopRefresh();
            }
        });
    }

    //期节目列表
    private void requestpart(final int partpage) {
        RequestParams params = new RequestParams();
        if (program != null) {
            params.put("RadioId", program.radio_id);
            params.put("ProgramId", program.program_id);
            params.put("pageIndex", partpage);
            params.put("Sort", "newest");
            params.put("pageSize", "15");
        }
        ProgramlistRequest2 request = new ProgramlistRequest2();
        request.post("http://api.example/Product/Program/DailyList.aspx", params,
                new ProgramlistRequest2.ProgramlistListener() {
            @Override
            public void success(List<FmProgram> comment, int pagecount, int totalcount) {
                // The tab label shows the server's total episode count, for example "往期(42)".
                interaction_part1.setText("往期(" + totalcount + ")");
                if (partpage > 1) {
                    listfm.addAll(comment);
                    mAdapter2.updateData(listfm);
                } else {
                    listfm = comment;
                    mAdapter2.updateData(listfm);
                }
                if (partpage > pagecount) {
                    lvPart.setPullLoadEnable(false);
                } else {
                    lvPart.setPullLoadEnable(true);
                }
                lvPart.stopLoadMore();
                lvPart.stopRefresh();
                lvPart.setRefreshTime(ToolUtil.getCurrentTimeTransToYMDHM());
                lvPart.setEnabled(true);
            }

            @Override
            public void fail(int code, String message) {
                // Failure code 1 sets the tab count to zero, and every other failure leaves the
                // label unchanged.
                if (code == 1) {
                    interaction_part1.setText("往期(0)");
                }
                if (partpage > 1) {
                    fmpagecount = partpage - 1;
                }
                lvPart.setRefreshTime(ToolUtil.getCurrentTimeTransToYMDHM());
                lvPart.setEnabled(true);
                lvPart.stopLoadMore();
                lvPart.stopRefresh();
            }
        });
    }

    /**
     * Entry point for this screen. The program passed in goes into the intent extra that onCreate
     * reads.
     */
    public static void LauncherActivity(Context ctx, FmProgram fmProgram) {
        Intent intent = new Intent(ctx, DetailActivity.class);
        intent.putExtra("fmProgram", fmProgram);
        ctx.startActivity(intent);
    }

    /**
     * Replaces listcom without refreshing the adapter. The new list appears the next time
     * updateData runs, for example on a comment-tab switch.
     */
    public void updatecomment(List<Comment> list) {
        listcom = list;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes polling when the screen comes back, since onStop removed it.
        handler.postDelayed(runnable, 20 * 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops polling and any pending icon repaints while the screen is hidden. onRestart
        // schedules the poll again.
        handler.removeCallbacks(runnable);
        mHandler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        // Unregisters both receivers registered in findByid. The header background is then cleared
        // so the view no longer holds the cover drawable.
        unregisterReceiver(changeReceiver);
        unregisterReceiver(playerReceiver);
        isActicityShow = false;
        if (detail_header != null) {
            detail_header.setBackground(null);
        }
        super.onDestroy();
    }

    /**
     * Handles the three detail actions. A gift comment is added to the top and the announcer list
     * reloaded. A past-episode pick reloads the whole screen for that episode and plays it.
     * OPEN_SENDGIFT opens the gift dialog.
     */
    private class CommentChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (GIFT_COMENT.equals(intent.getAction())) {
                Comment comment = (Comment) intent.getSerializableExtra("coment");
                listcom.add(0, comment);
                mAdapter.updateData(listcom);
                requestAnchorList();
            } else if (PART_COMENT.equals(intent.getAction())) {
                FmProgram fmprogram = (FmProgram) intent.getSerializableExtra("partprogram");
                // The picked episode replaces program before requestData, so the detail request is
                // sent with its ids.
                program = fmprogram;
                requestData();
                // The loaded past-episode list becomes the player's playlist, so playback can move
                // through these episodes.
                PlayerManager.getInstance().setPlaylist(listfm);
                PlayerManager.getInstance().play(program);
                LastPlayingSaveUtil.isPlayingProgramList(DetailActivity.this, true);
                // Re-enabled by the next detail response, or by the requestpart callbacks on
                // success and on failure.
                lvPart.setEnabled(false);
            } else if (OPEN_SENDGIFT.equals(intent.getAction())) {
                if (shargift == null) {
                    // Uses the same build-once rule as the gift button in onClick, but without the
                    // check that announcers exist.
                    shargift = new SharegiftDialog(DetailActivity.this, DetailActivity.this);
                    Window win1 = shargift.getWindow();
                    win1.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
                    if (listanchor != null) {
                        shargift.setannorch(listanchor);
                    }
                    shargift.setprogram(program);
                }
                shargift.show();
            }
        }
    }

    @Override
    public void animationEnd(View v, int currSize) {
        mCurrSize = currSize;
        if (mCurrSize == getResources().getDimensionPixelOffset(R.dimen.activity_interaction_title)) {
            rlTitle.setBackgroundColor(Color.argb(255, 255, 255, 255));
            mHandler.sendEmptyMessageDelayed(0, 0);
            isSelect = true;
            title();
        } else {
            rlTitle.setBackgroundColor(Color.argb(0, 0, 0, 0));
        }
    }
}
