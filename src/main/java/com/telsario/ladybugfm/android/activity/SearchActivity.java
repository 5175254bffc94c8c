/*
 * Runs a search screen for radio programs, stations and anchors, driven by typed text, by hot-word
 * suggestions or by spoken commands. Typing is debounced through a Handler, and the recognizer's
 * final text is parsed into a keyword plus a chosen tab. Both paths end in search(), which either
 * shows the hot-word list for the current type or clears the matching result list and requests
 * page 1. The searchType string, taken from the checked radio button's tag, is shared state that
 * picks the request, the adapter and the click target throughout. Result requests page through
 * pageIndex: refresh resets it to 1, load-more raises it, and each response writes back the page
 * it answered, replacing the list on page 1 and appending otherwise.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.adapter.AnchorAdapter;
import com.telsario.ladybugfm.android.adapter.CommonAdapter;
import com.telsario.ladybugfm.android.adapter.FMRadioAdapter;
import com.telsario.ladybugfm.android.bean.AnnouncerInfo;
import com.telsario.ladybugfm.android.bean.FmInfo;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.bean.Search;
import com.telsario.ladybugfm.android.dialog.SpeechDialog;
import com.telsario.ladybugfm.android.http.dataInterface.DataListListener;
import com.telsario.ladybugfm.android.http.request.AnchorSearchListRequest;
import com.telsario.ladybugfm.android.http.request.FmListRequest;
import com.telsario.ladybugfm.android.http.request.ProgramListRequest;
import com.telsario.ladybugfm.android.http.request.SearchRequest;
import com.telsario.ladybugfm.android.utils.PlayerManager;
import com.telsario.ladybugfm.android.widget.MyListview;
import com.telsario.ladybugfm.android.widget.XListview;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.widget.XListView;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.speech.util.SpeechFoeText;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for clicks, tab changes, pull-to-refresh and load-more, result-row
 * clicks and text edits, so all those callbacks share the activity's fields directly.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener, AdapterView.OnItemClickListener, TextWatcher {

    private EditText editSearch;
    private TextView tvResult;
    private LinearLayout llHot, llResult;
    private RadioGroup rbSearch;
    private RadioButton rbProgram, rbRadio, rbAnnouncer;
    private SpeechFoeText sft;
    private SpeechDialog speechDialog;

    private MyListview lvHot;
    private XListview lvResult;
    private FMRadioAdapter mFMRadioAdapter;
    private AnchorAdapter mAnchorAdapter;
    private CommonAdapter mProgramAdapter;

    private MAdapter mAdapter;
    private Button tvChange;
    private ImageView ivSearch;
    private TextView search_titile;
    /**
     * Current result page. search() and onRefresh() set it to 1, onLoadMore() raises it, and each
     * successful response overwrites it with the page number the server reports.
     */
    private int pageIndex;
    private String msg;
    /**
     * Tag string of the checked radio button. It is both the FuncType sent for hot words and the
     * key every dispatch below compares against.
     */
    private String searchType;
    private Activity mactivity;
    /**
     * Set when the speech dialog is cancelled so that the next recognizer error is dropped instead
     * of shown; onError clears it after that one use.
     */
    private boolean notShowErr;
    /**
     * Whether the player was playing when recording began, so playback can be resumed when speech
     * ends.
     */
    private boolean playStatus;

    /**
     * hotWords holds every hot word from the last successful hot-search response. currentHotWords
     * is the slice of at most seven now on screen, and hot-list clicks index into it by position.
     */
    private String[] hotWords;
    private String[] currentHotWords;
    private List<FmProgram> cList = new ArrayList<FmProgram>();
    private List<FmInfo> fmInfoList = new ArrayList<FmInfo>();
    private List<FmProgram> fmProgramList = new ArrayList<FmProgram>();
    private List<AnnouncerInfo> announcerInfoList = new ArrayList<AnnouncerInfo>();

    /**
     * Debounce window in milliseconds for typed text. afterTextChanged records lastTime and posts
     * the runnable after this delay.
     */
    private Long time = 200L;
    private Long lastTime = 0L;

    Handler searchHandler = new Handler();
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            try {
                // Each keystroke posts another run, but a run posted before a later keystroke
                // finds less than the window elapsed and does nothing. Example: keys at 0 ms and
                // 100 ms; the first run, at about 200 ms, sees 100 ms elapsed and skips; the
                // second, at about 300 ms, sees about 200 ms and searches.
                if (System.currentTimeMillis() - lastTime > time) {
                    search();
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception...");
            }
        }
    };

    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

        }

        @Override
        public void onVolumeChanged(int arg0, byte[] arg1) {
            // Forwards the recognizer's volume level to the dialog while recording.
            speechDialog.setVolume(arg0);
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Partial results arrive with isLast false and are only logged; parsing happens once,
            // on the final result.
            String keyword = sft.printResult(results);
            System.out.println("指令IsLast" + isLast);
            System.out.println("指令" + keyword);
            if (isLast) {
                if (StringUtil.isEmpty(keyword)) {
                    speechDialog.err(keyword);
                } else {
                    // The sentence is matched against fixed Chinese markers in a set order to
                    // extract the keyword and pick a tab, and the first matching branch wins. So a
                    // sentence holding both 主播 and 节目 is handled as 主播. A branch that finds no
                    // usable text leaves searchKeyWord null, and the error is shown below.
                    String searchKeyWord = null;
                    // Handles sentences like 我想听X节目 or 我要听X台: the keyword starts right after 听 and
                    // ends at the type marker. Example: 我想听新闻节目 has 听 at 2, so startIndex is 3,
                    // and 节目 at 5 gives 新闻 on the program tab.
                    if (keyword.startsWith("我") && keyword.contains("听") && (keyword.contains("想") || keyword.contains("要"))) {
                        int startIndex = keyword.indexOf("听") + 1;
                        // 主持的节目 is tested before 节目 because it contains it; otherwise an anchor
                        // request would land in the program branch.
                        if (keyword.contains("主持的节目")) {
                            searchKeyWord = keyword.substring(startIndex, keyword.indexOf("主持的节目"));
                            rbSearch.check(R.id.rbAnnouncer);
                        } else if (keyword.contains("节目")) {
                            searchKeyWord = keyword.substring(startIndex, keyword.indexOf("节目"));
                            rbSearch.check(R.id.rbProgram);
                        } else if (keyword.contains("台")) {
                            searchKeyWord = keyword.substring(startIndex, keyword.indexOf("台"));
                            rbSearch.check(R.id.rbRadio);
                        }
                    } else if (keyword.contains("搜索")) {
                        if (keyword.contains("主播")) {
                            // The marker is two characters long, so text follows it only when its
                            // index is below length - 2. Example: 搜索主播 ends with the marker, so
                            // the keyword is the text between index 2 and index 2, which is empty
                            // and later reports an error.
                            if (keyword.indexOf("主播") < keyword.length() - 2) {
                                searchKeyWord = keyword.substring(keyword.indexOf("主播") + 2);
                                rbSearch.check(R.id.rbAnnouncer);
                            } else {
                                searchKeyWord = keyword.substring(keyword.indexOf("搜索") + 2, keyword.indexOf("主播"));
                                rbSearch.check(R.id.rbProgram);
                            }
                        } else if (keyword.contains("节目")) {
                            // Example: 搜索节目新闻 has 节目 at 2, before length - 2 = 4, so the keyword
                            // is 新闻. In 搜索新闻节目 the marker is at 4, so the keyword runs from after
                            // 搜索 (index 2) to 4, again 新闻.
                            if (keyword.indexOf("节目") < keyword.length() - 2) {
                                searchKeyWord = keyword.substring(keyword.indexOf("节目") + 2);
                            } else {
                                int startIndex = keyword.indexOf("搜索") + 2;
                                // When 电台 also appears, the keyword starts after 电台 rather than
                                // after 搜索, so 搜索X电台Y节目 yields Y.
                                if (keyword.contains("电台"))
                                    startIndex = keyword.indexOf("电台") + 2;
                                searchKeyWord = keyword.substring(startIndex, keyword.indexOf("节目"));
                            }
                            rbSearch.check(R.id.rbProgram);
                        } else if (keyword.contains("台")) {
                            // key and end hold the station marker and its length. The
                            // two-character 电台 is preferred over 台 so that the whole word is cut
                            // off.
                            String key = "台";
                            int end = 1;
                            if (keyword.contains("电台")) {
                                key = "电台";
                                end = 2;
                            }
                            if (keyword.indexOf(key) < keyword.length() - end) {
                                searchKeyWord = keyword.substring(keyword.indexOf(key) + end);
                                rbSearch.check(R.id.rbAnnouncer);
                            } else {
                                searchKeyWord = keyword.substring(keyword.indexOf("搜索") + 2, keyword.indexOf(key));
                                rbSearch.check(R.id.rbProgram);
                            }
                            rbSearch.check(R.id.rbRadio);
                        }
                    } else if (keyword.contains("主播")) {
                        if (keyword.indexOf("主播") < keyword.length() - 2) {
                            searchKeyWord = keyword.substring(keyword.indexOf("主播") + 2);
                            rbSearch.check(R.id.rbAnnouncer);
                        } else {
                            searchKeyWord = keyword.substring(0, keyword.indexOf("主播"));
                            rbSearch.check(R.id.rbProgram);
                        }
                    } else if (keyword.contains("节目")) {
                        if (keyword.indexOf("节目") < keyword.length() - 2) {
                            searchKeyWord = keyword.substring(keyword.indexOf("节目") + 2);
                        } else {
                            int startIndex = 0;
                            if (keyword.contains("电台"))
                                startIndex = keyword.indexOf("电台") + 2;
                            searchKeyWord = keyword.substring(startIndex, keyword.indexOf("节目"));
                        }
                        rbSearch.check(R.id.rbProgram);
                    } else if (keyword.contains("台")) {
                        String key = "台";
                        int end = 1;
                        if (keyword.contains("电台")) {
                            key = "电台";
                            end = 2;
                        }
                        if (keyword.indexOf(key) < keyword.length() - end) {
                            searchKeyWord = keyword.substring(keyword.indexOf(key) + end);
                            rbSearch.check(R.id.rbAnnouncer);
                        } else {
                            searchKeyWord = keyword.substring(0, keyword.indexOf(key));
                            rbSearch.check(R.id.rbProgram);
                        }
                        rbSearch.check(R.id.rbRadio);
                    } else {
                        searchKeyWord = keyword;
                    }

                    // The checks above already switched searchType through onCheckedChanged, which
                    // skips its own search while this dialog is showing. So the single search()
                    // below runs with the new type, and the dialog closes only afterwards.
                    if (StringUtil.isEmpty(searchKeyWord)) {
                        speechDialog.err(keyword);
                    } else {
                        editSearch.setText(searchKeyWord);
                        editSearch.setSelection(searchKeyWord.length());
                        search();
                        speechDialog.cancel();
                    }
                }
            }
        }

        @Override
        public void onError(SpeechError error) {
            // A cancel from the dialog sets notShowErr, so the next error is swallowed and the
            // flag reset. Later errors show their description in the dialog.
            if (notShowErr) {
                notShowErr = false;
            } else {
                speechDialog.err(error.getErrorDescription());
            }
        }

        @Override
        public void onEndOfSpeech() {
            System.out.println("说话结束");
            speechDialog.searching();
            // Resumes playback only if it was playing when speech began, so audio that was already
            // paused stays paused.
            if (playStatus) {
                PlayerManager.getInstance().play();
            }
        }

        @Override
        public void onBeginOfSpeech() {
            speechDialog.show();
            //通过录音前播放状态判断声音是否停止
            playStatus = PlayerManager.getInstance().isPlaying();
            // Playback is paused for the length of recording; onEndOfSpeech restores it using
            // playStatus.
            PlayerManager.getInstance().poues();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout, true);
        // mactivity must be set before initView and the adapters, which read it.
        mactivity = this;
        setTitle("搜索");
        initView();
        initSpeech();
        // The hot-word adapter must exist before requestData, whose callbacks push words into it.
        mAdapter = new MAdapter();
        lvHot.setAdapter(mAdapter);

        // One adapter per search type is created once; search() swaps the matching one onto the
        // result list.
        mFMRadioAdapter = new FMRadioAdapter(mactivity);
        mProgramAdapter = new CommonAdapter(mactivity, mactivity, "FMProgramActivity", true);
        mAnchorAdapter = new AnchorAdapter(mactivity);
        // Initial focus goes to the change button rather than the search field. Its tag of 0 is
        // the starting offset for the hot-word rotation in setHotWord.
        tvChange.setFocusable(true);
        tvChange.requestFocus();
        tvChange.setTag(0);
        // The program tab is the initial search type, and hot words for it are fetched right away.
        searchType = rbProgram.getTag().toString();

        msg = getResources().getString(R.string.search_result);
        requestData(searchType);
    }

    private void initView() {
        llHot = (LinearLayout) findViewById(R.id.llHot);
        llResult = (LinearLayout) findViewById(R.id.llResult);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        editSearch = (EditText) findViewById(R.id.editSearch);

        search_titile = (TextView) findViewById(R.id.search_titile);

        lvHot = (MyListview) findViewById(R.id.lvHot);
        lvResult = (XListview) findViewById(R.id.lvResult);
        tvResult = (TextView) findViewById(R.id.tvResult);

        mFMRadioAdapter = new FMRadioAdapter(mactivity);
        tvChange = (Button) findViewById(R.id.tvChange);
        rbSearch = (RadioGroup) findViewById(R.id.rgSearch);
        rbProgram = (RadioButton) findViewById(R.id.rbProgram);
        rbRadio = (RadioButton) findViewById(R.id.rbRadio);
        rbAnnouncer = (RadioButton) findViewById(R.id.rbAnnouncer);

        findViewById(R.id.llRoot).setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        tvChange.setOnClickListener(this);
        rbSearch.setOnCheckedChangeListener(this);
        lvResult.setXListViewListener(this);
        lvResult.setOnItemClickListener(this);
        editSearch.addTextChangedListener(this);
        lvHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped hot word opens the list screen for the current search type, with that
                // word as its argument.
                if (searchType.equals(rbProgram.getTag().toString())) {
                    FMProgramListActivity.lancherActivity(mactivity, currentHotWords[position]);
                } else if (searchType.equals(rbRadio.getTag().toString())) {
                    FMRadioListActivity.lancherActivity(mactivity, currentHotWords[position]);
                } else if (searchType.equals(rbAnnouncer.getTag().toString())) {
                    AnchorListActivity.lancherActivity(mactivity, currentHotWords[position]);
                }
            }
        });
        lvHot.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                // Any scroll state change on either list hides the soft keyboard.
                ToolUtil.hideInput(mactivity, editSearch);
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

            }
        });
        lvResult.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                ToolUtil.hideInput(mactivity, editSearch);
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

            }
        });
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // 3 is EditorInfo.IME_ACTION_SEARCH, the keyboard's search key. Returning true
                // marks the action as handled, while other actions fall through to default
                // handling.
                if (actionId == 3) {
                    ToolUtil.hideInput(mactivity, editSearch);
                    search();
                    flag = true;
                }
                return flag;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llRoot:
                ToolUtil.hideInput(mactivity, editSearch);
                break;

            case R.id.ivSearch:
                ToolUtil.hideInput(mactivity, editSearch);
                // Starts recognition with the listener above; the dialog appears when
                // onBeginOfSpeech fires.
                sft.startSpeech(mRecognizerListener);
                break;

            case R.id.tvChange:
                setHotWord(v);
                break;
        }
    }

    private void initSpeech() {
        sft = new SpeechFoeText(mactivity);
        speechDialog = new SpeechDialog(this, 1);
        // Cancel stops recognition and sets notShowErr so the resulting error stays silent; again
        // restarts recognition with the same listener.
        speechDialog.setListener(new SpeechDialog.DListener() {

            @Override
            public void cancel() {
                sft.stop();
                notShowErr = true;
            }

            @Override
            public void again() {
                sft.startSpeech(mRecognizerListener);
            }
        });
    }

    public static void LuanchActivity(Context mContext) {
        mContext.startActivity(new Intent(mContext, SearchActivity.class));
    }

    private void search() {
        // Empty text returns to the hot-word view and refreshes hot words for the current type.
        // Any text hides the change button, shows the result view and starts a fresh search from
        // page 1, using the adapter for the current type.
        if (TextUtils.isEmpty(editSearch.getText())) {
            llHot.setVisibility(View.VISIBLE);
            llResult.setVisibility(View.GONE);
            requestData(searchType);
        } else {
            tvChange.setVisibility(View.GONE);
            llHot.setVisibility(View.GONE);
            llResult.setVisibility(View.VISIBLE);
            pageIndex = 1;
            if (searchType.equals(rbProgram.getTag().toString())) {
                lvResult.setAdapter(mProgramAdapter);
                // The list is emptied before page 1 is requested, and the page 1 response then
                // replaces it.
                fmProgramList.clear();
                requestprogram();
            } else if (searchType.equals(rbRadio.getTag().toString())) {
                lvResult.setAdapter(mFMRadioAdapter);
                fmInfoList.clear();
                requestradio();
            } else if (searchType.equals(rbAnnouncer.getTag().toString())) {
                lvResult.setAdapter(mAnchorAdapter);
                announcerInfoList.clear();
                requestannor();
            }
        }
    }

    private void setHotWord(View v) {
        // Shows up to seven hot words, starting at the offset kept in the view's tag and wrapping
        // around the full list, then stores the next offset back in the tag. Example: ten words
        // with tag 0 show words 0-6 and store 7; the next call shows 7, 8, 9, 0, 1, 2, 3 and
        // stores 14.
        if (hotWords != null) {
            int startIndex = 0;
            if (v.getTag() != null) {
                startIndex = (Integer) v.getTag();
            }
            int length = hotWords.length;
            int num = length;
            // With seven or fewer words, all are shown and the change button is hidden. An empty
            // list gives zero items, so the loop and its modulo by the length never run.
            if (length > 7) {
                num = 7;
                tvChange.setVisibility(View.VISIBLE);
            } else {
                tvChange.setVisibility(View.GONE);
            }
            String[] itemArr = new String[num];
            for (int i = 0; i < num; i++) {
                itemArr[i] = hotWords[startIndex % length];
                startIndex++;
            }
            currentHotWords = itemArr;
            v.setTag(startIndex);
            mAdapter.update(itemArr);
        }
    }

    public void requestData(final String funcType) {
        // Fetches hot words for funcType. Success fills hotWords, shows the first slice and
        // removes pending debounced runs; failure sets hotWords to null, which empties the hot
        // list.
        RequestParams parames = new RequestParams();
        parames.put("FuncType", funcType);
        SearchRequest.getInstance().post("http://api.example/Product/HotSearch/List.aspx", parames, new SearchRequest.SearchListener() {

            @Override
            public void success(List<Search> list, int count) {
                hotWords = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    hotWords[i] = list.get(i).getName();
                }
                // tvChange's tag still holds the previous offset, so a reloaded list continues the
                // rotation from there rather than from 0.
                setHotWord(tvChange);
                searchHandler.removeCallbacks(runnable);
            }

            @Override
            public void fail(int status, String msg) {
                hotWords = null;
                mAdapter.update(hotWords);
            }
        });
    }

    /**
     * Requests one page of programs for the current text at pageIndex.
     */
    public void requestprogram() {
        ProgramListRequest request = new ProgramListRequest();
        RequestParams params = new RequestParams();
        params.add("Keyword", editSearch.getText().toString());
        params.add("pageIndex", new StringBuilder(String.valueOf(pageIndex)).toString());
        request.setDataListener(new DataListListener() {

            @Override
            public void onSuccess(int code, String message, Object list, int pIndex, int totalpage, int Count) {
                // The count line is rebuilt on every response from the search_result format,
                // filled with the total count and the type word.
                msg = mactivity.getResources().getString(R.string.search_result);
                msg = String.format(msg, Count, "节目");
                tvResult.setText(msg);
                searchHandler.removeCallbacks(runnable);
                // Code 1 with a list means success: page 1 replaces fmProgramList with the
                // returned list, and later pages are appended. Load-more stays enabled only while
                // pIndex is below totalpage; for example, page 2 of 3 allows another pull, while
                // page 3 of 3 does not.
                if (code == 1 && list != null) {
                    if (pIndex == 1) {
                        fmProgramList = (List<FmProgram>) list;
                    } else {
                        fmProgramList.addAll((List<FmProgram>) list);
                    }
                    if (pIndex < totalpage) {
                        lvResult.setPullLoadEnable(true);
                    } else {
                        lvResult.setPullLoadEnable(false);
                    }
                    // Syncing pageIndex with the page the server answered makes the next
                    // onLoadMore ask for the page after it.
                    pageIndex = pIndex;
                    mProgramAdapter.update(fmProgramList);
                } else {
                    mProgramAdapter.update(fmProgramList);
                    lvResult.setPullLoadEnable(false);
                }
                // Both loading indicators are stopped, whichever gesture started the request.
                lvResult.stopLoadMore();
                lvResult.stopRefresh();
                lvResult.setRefreshTime(ToolUtil.getCurrentTimeTransToYMDHM());
            }

            @Override
            public void onFailure(int code, String message) {
                // On failure the list is shown as it stands, and load-more is turned off.
                lvResult.stopLoadMore();
                lvResult.stopRefresh();
                mProgramAdapter.update(fmProgramList);
                lvResult.setPullLoadEnable(false);
            }
        });
        request.post("http://api.example/Product/Program/List.aspx", params);
    }

    /**
     * Same paging and list rules as requestprogram, for stations. The request takes the keyword
     * and the page, with empty strings for its two other arguments.
     */
    public void requestradio() {
        FmListRequest request = new FmListRequest();
        request.setDataListener(new DataListListener() {

            @Override
            public void onSuccess(int code, String message, Object list, int pIndex, int totalpage, int Count) {
                msg = mactivity.getResources().getString(R.string.search_result);
                msg = String.format(msg, Count, "电台");
                tvResult.setText(msg);
                searchHandler.removeCallbacks(runnable);
                if (code == 1 && list != null) {
                    if (pIndex == 1) {
                        fmInfoList = (List<FmInfo>) list;
                    } else {
                        fmInfoList.addAll((List<FmInfo>) list);
                    }
                    if (pIndex < totalpage) {
                        lvResult.setPullLoadEnable(true);
                    } else {
                        lvResult.setPullLoadEnable(false);
                    }
                    pageIndex = pIndex;
                    mFMRadioAdapter.update(fmInfoList);
                } else {
                    mFMRadioAdapter.update(fmInfoList);
                    lvResult.setPullLoadEnable(false);
                }
                lvResult.stopLoadMore();
                lvResult.stopRefresh();
                lvResult.setRefreshTime(ToolUtil.getCurrentTimeTransToYMDHM());
            }

            @Override
            public void onFailure(int code, String message) {
                lvResult.stopLoadMore();
                lvResult.stopRefresh();
                mFMRadioAdapter.update(fmInfoList);
                lvResult.setPullLoadEnable(false);
            }
        });
        request.getData(editSearch.getText().toString(), "", "", pageIndex);
    }

    public void requestannor() {
        // Same paging and list rules for anchors, through a shared request instance that takes the
        // keyword, the page and the listener in one call.
        AnchorSearchListRequest.getInstance().getData(editSearch.getText().toString(), pageIndex, new DataListListener() {

            @Override
            public void onSuccess(int code, String message, Object list, int pIndex, int totalpage, int Count) {
                msg = mactivity.getResources().getString(R.string.search_result);
                msg = String.format(msg, Count, "主播");
                tvResult.setText(msg);
                if (code == 1 && list != null) {
                    if (pIndex == 1) {
                        announcerInfoList = (List<AnnouncerInfo>) list;
                    } else {
                        announcerInfoList.addAll((List<AnnouncerInfo>) list);
                    }
                    if (pIndex < totalpage) {
                        lvResult.setPullLoadEnable(true);
                    } else {
                        lvResult.setPullLoadEnable(false);
                    }
                    pageIndex = pIndex;
                    mAnchorAdapter.update(announcerInfoList);
                } else {
                    mAnchorAdapter.update(announcerInfoList);
                    lvResult.setPullLoadEnable(false);
                }
                lvResult.stopLoadMore();
                lvResult.stopRefresh();
                lvResult.setRefreshTime(ToolUtil.getCurrentTimeTransToYMDHM());
            }

            @Override
            public void onFailure(int code, String message) {
                lvResult.stopLoadMore();
                lvResult.stopRefresh();
                mAnchorAdapter.update(announcerInfoList);
                lvResult.setPullLoadEnable(false);
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbProgram:
                searchType = rbProgram.getTag().toString();
                break;

            case R.id.rbRadio:
                searchType = rbRadio.getTag().toString();
                break;

            case R.id.rbAnnouncer:
                searchType = rbAnnouncer.getTag().toString();
                break;
        }
        if (!speechDialog.isShowing()) {
            search();
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        if (searchType.equals(rbProgram.getTag().toString())) {
            requestprogram();
        } else if (searchType.equals(rbRadio.getTag().toString())) {
            requestradio();
        } else if (searchType.equals(rbAnnouncer.getTag().toString())) {
            requestannor();
        }

    }

    @Override
    public void onLoadMore() {
        pageIndex = pageIndex + 1;
        if (searchType.equals(rbProgram.getTag().toString())) {
            requestprogram();
        } else if (searchType.equals(rbRadio.getTag().toString())) {
            requestradio();
        } else if (searchType.equals(rbAnnouncer.getTag().toString())) {
            requestannor();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions are one higher than list indexes here, so position 1 opens element 0.
        // Station rows open the player and anchor rows open the anchor page by user id, while
        // program rows take no action in this handler.
        if (!searchType.equals(rbProgram.getTag().toString())) {
            if (searchType.equals(rbRadio.getTag().toString())) {
                PlayActivity.launchActivity(mactivity, fmInfoList.get(position - 1));
            } else if (searchType.equals(rbAnnouncer.getTag().toString())) {
                AnnouncerInfo info = announcerInfoList.get(position - 1);
                AnchorActivity.lancherActivity(mactivity, info.getUserid());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        // Every edit restarts the debounce: lastTime moves forward and a new run is posted, and
        // the runnable's time check skips the earlier runs.
        lastTime = System.currentTimeMillis();
        searchHandler.postDelayed(runnable, time);
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                              int arg3) {

    }

    /**
     * Backs the hot-word list with a plain string array swapped in by update. A null or empty
     * array shows no rows.
     */
    private class MAdapter extends BaseAdapter {
        private String[] names;

        @Override
        public int getCount() {
            return names != null && names.length > 0 ? names.length : 0;
        }

        @Override
        public String getItem(int position) {
            if (names != null && names.length > 0) {
                return names[position];
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids; 0 is returned for all of them.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder kept in their tag, so the TextView lookup happens
            // once per inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mactivity).inflate(R.layout.hot_word_item, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String name = getItem(position);
            holder.tvName.setText(name);
            return convertView;
        }

        /**
         * Replaces the array reference and redraws the list; setHotWord passes a fresh array on
         * each call.
         */
        public void update(String[] names) {
            this.names = names;
            notifyDataSetChanged();
        }

        class ViewHolder {
            TextView tvName;
        }
    }
}
