/*
 * Builds a recommendation screen from an advertisement gallery and three stacked list modules for
 * live programs, activities and hot programs. onCreateView starts a separate network request for
 * each part. The three modules share one item layout and one LayoutParams, and the request
 * callbacks switch each module's visibility, its 'more' row and its loading spinner. The live and
 * activity modules switch between a short list (3 rows and 1 row) and a 15-row fetch, restoring
 * the saved scroll offset when collapsed, while the hot module loads 15 rows per page each time
 * ScrollViewBottom reports reaching the bottom. The isLiveLoading, isActLoading and isHotFmLoading
 * flags are set before a request and cleared in its callbacks, so setUserVisibleHint and the
 * scroll listener do not send the same request twice.
 */
package com.telsario.ladybugfm.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.activity.AnchorActivity;
import com.telsario.ladybugfm.android.activity.DetailActivity;
import com.telsario.ladybugfm.android.activity.PlayActivity;
import com.telsario.ladybugfm.android.activity.VideoPlayingActivity;
import com.telsario.ladybugfm.android.activity.WebviewActivity;
import com.telsario.ladybugfm.android.adapter.RecommentActivityAdapter;
import com.telsario.ladybugfm.android.adapter.RecommentAdAdapter;
import com.telsario.ladybugfm.android.adapter.RecommentListAdapter;
import com.telsario.ladybugfm.android.bean.Discovery;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.http.dataInterface.DataListListener;
import com.telsario.ladybugfm.android.http.request.DiscoveryRequest;
import com.telsario.ladybugfm.android.http.request.DiscoveryRequest.DiscoveryListener;
import com.telsario.ladybugfm.android.http.request.ProgramListRequest;
import com.telsario.ladybugfm.android.utils.PlayerManager;
import com.telsario.ladybugfm.android.widget.AdGallery;
import com.telsario.ladybugfm.android.widget.AdGallery.OnAdItemClickListener;
import com.telsario.ladybugfm.android.widget.AdGalleryHelper;
import com.telsario.ladybugfm.android.widget.ScrollViewBottom;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.widget.MyListView;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * mActivity is captured in onCreate and then serves as the Context for adapters, toasts and every
 * launched screen, so onCreate must run before onCreateView builds the modules.
 */
public class RecommentFlagment extends Fragment implements OnClickListener {
	private LinearLayout moduleRoot;
	private View liveModule;
	private View actvivityModule;
	private View fmModule;
	/**
	 * One instance is shared by all three modules added to moduleRoot: full width, wrapped height,
	 * and a bottom margin of 5 converted through ToolUtil.pxTOdp, so each module gets the same gap
	 * below it.
	 */
	private LayoutParams lp;
	private Activity mActivity;
	private RecommentListAdapter liveAdapter;
	private RecommentActivityAdapter actAdapter;
	private AdGallery adGallery;
	/**
	 * Holds the list from the last successful live response; the expand and collapse handler
	 * reuses it instead of fetching again when it already has more than 3 entries.
	 */
	private List<FmProgram> liveList;
	private List<Discovery> actsList;
	/**
	 * Only page 1 of the hot list is stored here; scrollBottom checks it for emptiness to decide
	 * whether the next load restarts at page 1.
	 */
	private List<Discovery> hotList;
	private RecommentAdAdapter hotFmAdapter;
	/**
	 * Last hot page requested; requestData sets it, and a failed page above 1 decrements it.
	 * Example: page 2 fails, hotFmPage drops back to 1, and the next bottom scroll asks for page 2
	 * again.
	 */
	private int hotFmPage = 1;
	/**
	 * Each loading flag is true from the moment its request is sent until either callback runs,
	 * and guards against duplicate requests.
	 */
	private boolean isHotFmLoading;
	private boolean isLiveLoading;
	private boolean isActLoading;

	private View rootView;
	private ScrollViewBottom rootScroll;
	/**
	 * Scroll offsets saved when a module expands and restored with scrollTo when it collapses, so
	 * the page returns to where the user tapped.
	 */
	private int actStarY;
	private int liveStarY;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// Height of the refresh header; the two refresh runnables also use it as the limit of the
		// header's negative top margin.
		marginTop = ToolUtil.pxTOdp(mActivity, 40);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.recomment_fragment_layout, null);
		moduleRoot = (LinearLayout) rootView.findViewById(R.id.llModule);
		llRefresh = (LinearLayout) rootView.findViewById(R.id.llRefresh);
		rootScroll = (ScrollViewBottom) rootView.findViewById(R.id.rootsrc);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = ToolUtil.pxTOdp(mActivity, 5);
		// The order of these calls fixes the vertical order inside moduleRoot: live first, then
		// activities, then hot programs.
		initLiveModle(inflater);
		initActivityModle(inflater);
		initHotModle(inflater);
		initSrcollView();
		// Initial loads use the collapsed sizes: up to 3 live programs, 1 activity, and page 1 of
		// the hot list.
		getAdvisement();
		getLiveProgram(3);
		getActivitys(1);
		requestData(1);
		return rootView;
	}

	/**
	 * Set when an activity item opens a web page and stops playback; onResume restarts the player
	 * once and then clears the flag.
	 */
	private boolean backFromWeb;
	@Override
	public void onResume() {
		super.onResume();
		if (backFromWeb) {
			PlayerManager.getInstance().play();
			backFromWeb = false;
		}
	}
	
	/**
	 * 滚动到底部监听
	 */
	private void initSrcollView() {
		// The next hot page loads only while the hot module's more row is visible, which
		// requestData allows only while pageIndex is below pagecount, and only when no hot request
		// is in flight.
		rootScroll
				.setScrollBottomListener(new ScrollViewBottom.ScrollBottomListener() {

					@Override
					public void scrollTop() {

					}

					@Override
					public void scrollBottom() {
						if (fmModule.findViewById(R.id.llMore)
								.getVisibility() == View.VISIBLE) {
							if (isHotFmLoading) {
								return;
							}
							fmModule.findViewById(R.id.pbLoading)
									.setVisibility(View.VISIBLE);
							// With no stored page 1, paging restarts from 1; otherwise it asks for
							// the page after the last one requested.
							if (hotList == null || hotList.size() == 0) {
								hotFmPage = 1;
							} else {
								hotFmPage = hotFmPage + 1;
							}
							requestData(hotFmPage);
						}
					}
				});
	}
	private float downPoint = 0;
	private int downSrcY = 0;
	private int marginTop = 0;
	private LinearLayout llRefresh;
	/**
	 * Slides llRefresh up by 4 every 15 ms until its top margin reaches -marginTop, then hides the
	 * loading indicator and stops posting. Example: with marginTop 40 and a start margin of 0, ten
	 * runs bring it to -40.
	 */
	private Runnable stopRefreshRun = new Runnable() {
		public void run() {
			LayoutParams params = (LayoutParams) llRefresh
					.getLayoutParams();
			// A new LayoutParams is built on each step with height marginTop, so only the top
			// margin changes between frames.
			LayoutParams newParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, marginTop);
			newParams.topMargin = params.topMargin -4;
			if (newParams.topMargin <= -marginTop) {
				newParams.topMargin = -marginTop;
				rootView.findViewById(
						R.id.refreshLoading)
						.setVisibility(View.GONE);
				mHandler.removeCallbacks(this);
			} else {
				mHandler.postDelayed(this, 15);
			}
			llRefresh.setLayoutParams(newParams);
			System.out.println("newMagim"
					+ newParams.topMargin);
		}
	};
	/**
	 * Moves llRefresh's top margin toward 0 by 3 every 10 ms. Example: from 30 it takes ten runs
	 * (27, 24, ... 0). A margin of 3 or less, including any negative one, snaps to 0 on the first
	 * run.
	 */
	private Runnable refreshRun = new Runnable() {
		public void run() {
			LayoutParams newParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, marginTop);
			newParams.topMargin = ((LayoutParams) llRefresh
					.getLayoutParams()).topMargin - 3;
			if (newParams.topMargin <= 0) {
				newParams.topMargin = 0;
				mHandler.removeCallbacks(this);
			} else {
				mHandler.postDelayed(this, 10);
			}
			llRefresh.setLayoutParams(newParams);
		}
	};

	/**
	 * Repeats the same four requests as onCreateView; requestData(1) replaces the hot list rather
	 * than appending to it.
	 */
	private void refreshData() {
		getAdvisement();
		getLiveProgram(3);
		getActivitys(1);
		requestData(1);
	}

	/**
	 * This can be called before onCreateView, so each module reference is null-checked. When the
	 * page becomes visible, any module that an earlier response hid is fetched again at its
	 * collapsed size, unless a request for it is still pending.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (liveModule != null && liveModule.getVisibility() == View.GONE
					&& !isLiveLoading) {
				getLiveProgram(3);
			}
			if (actvivityModule != null
					&& actvivityModule.getVisibility() == View.GONE
					&& !isActLoading) {
				getActivitys(1);
			}
			if (fmModule != null && fmModule.getVisibility() == View.GONE
					&& !isHotFmLoading) {
				requestData(1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		String tag = null;
		if (v.getTag() != null) {
			tag = (String) v.getTag();
		}
	}

	/**
	 * 初始化正在直播模块
	 * 
	 * @param inflater
	 */
	private void initLiveModle(LayoutInflater inflater) {
		// Builds the live module with a 3-row collapsed view and an expand/collapse toggle on its
		// more row.
		liveModule = LayoutInflater.from(mActivity).inflate(
				R.layout.recomment_flagment_item, null);
		moduleRoot.addView(liveModule, lp);
		((TextView) liveModule.findViewById(R.id.tvTitle)).setText("正在直播");
		liveAdapter = new RecommentListAdapter(mActivity);
		((MyListView) liveModule.findViewById(R.id.mylv))
				.setAdapter(liveAdapter);
		liveModule.setVisibility(View.VISIBLE);
		liveModule.findViewById(R.id.llMore).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The current text of the showMore label is the toggle state, and
						// getLiveProgram's callbacks also rewrite it. Any text other than "展开更多",
						// such as a failure message, sends the next tap to the collapse branch.
						String txt = ((TextView) liveModule
								.findViewById(R.id.showMore)).getText()
								.toString();
						if ("展开更多".equals(txt)) {
							liveStarY = rootScroll.getScrollY();
							((TextView) liveModule
									.findViewById(R.id.showMore))
									.setText("收起");
							((TextView) liveModule
									.findViewById(R.id.showMore))
									.setCompoundDrawablesWithIntrinsicBounds(
											0,
											0,
											R.drawable.icon_up_orange,
											0);
							// Entries already cached beyond the first 3 (from an earlier 15-row
							// fetch) are shown directly; otherwise 15 are requested, and the
							// success callback keeps the label at "收起".
							if (liveList != null && liveList.size() > 3) {
								liveAdapter.update(liveList);
							} else {
								getLiveProgram(15);
							}
						} else {
							((TextView) liveModule
									.findViewById(R.id.showMore))
									.setText("展开更多");
							((TextView) liveModule
									.findViewById(R.id.showMore))
									.setCompoundDrawablesWithIntrinsicBounds(
											0,
											0,
											R.drawable.icon_down_orange,
											0);

							if (liveList != null && liveList.size() > 0) {
								if (liveList.size() > 3) {
									// subList returns a view backed by liveList, so the adapter
									// shows the first 3 cached entries without a copy.
									List<FmProgram> temps = liveList.subList(0, 3);
									liveAdapter.update(temps);
								} else {
									liveAdapter.update(liveList);
								}
								rootScroll.scrollTo(0, liveStarY);
							} else {
								getLiveProgram(3);
							}
						}
					}
				});
		((MyListView) liveModule.findViewById(R.id.mylv))
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Only a non-null program opens the video player.
						FmProgram mProgram = liveAdapter.getItem(position);
						if (mProgram != null) {
							VideoPlayingActivity.lauchActivity(mActivity, mProgram);
						}
					}
				});
	}

	/**
	 * 初始化热听节目模块
	 * 
	 * @param inflater
	 */
	private void initHotModle(LayoutInflater inflater) {
		// The hot module has no arrow icon and no click listener on its more row, so further pages
		// arrive only through the scroll-to-bottom listener.
		fmModule = inflater.inflate(R.layout.recomment_flagment_item, null);
		moduleRoot.addView(fmModule, lp);
		fmModule.setVisibility(View.VISIBLE);
		hotFmAdapter = new RecommentAdAdapter(mActivity);
		((TextView) fmModule.findViewById(R.id.tvTitle)).setText("热听节目");
		((TextView) fmModule.findViewById(R.id.showMore))
				.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		((MyListView) fmModule.findViewById(R.id.mylv))
				.setAdapter(hotFmAdapter);
		((MyListView) fmModule.findViewById(R.id.mylv))
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Discovery itemData = hotFmAdapter
								.getItem(position);
						// Copies the hot-list entry into a program. daily_type is "current" only
						// when iscurprogram is "yes", otherwise "past".
						FmProgram fm = new FmProgram();
						fm.setTitle(itemData.getTitle());
						fm.setDaily_title(itemData.getDaily_title());
						fm.setId(itemData.getProgram_daily_id());
						fm.setProgram_id(itemData.getProgram_id());
						fm.setRadio_id(itemData.getRadio_id());
						fm.setRadio_daily_id(itemData
								.getRadio_daily_id());
						fm.radio_title = itemData
								.getRadio_title();
						fm.setDaily_title(itemData.getDaily_title());
						fm.setBegintime(itemData
								.getPro_begintime());
						fm.setEndtime(itemData.getPro_endtime());
						fm.setLarge_cover(itemData.getLarge_cover());
						fm.setSmall_cover(itemData.getSmall_cover());
						fm.setThumb_cover(itemData.getThumb_cover());
						fm.setListen_count(itemData.getListen_count());
						fm.setFav_count(itemData.getFav_count());
						fm.setShare_count(itemData.getShare_count());
						fm.setLinkurl(itemData.getLinkurl());
						fm.setProgram_date(itemData.getProgramdate());
						fm.daily_type = "yes".equals(itemData.getIscurprogram()) ? "current"
								: "past";
						fm.daily_linkurl = itemData
								.getDaily_linkurl();

						// Routes by functype: "program" with iscurprogram "yes" opens the player
						// and "no" opens the detail screen; "activity" opens the ad link in a web
						// page. Any other functype or iscurprogram value does nothing.
						if ("program".equals(itemData.getFunctype())
								&& itemData.getFunctype() != null) {
							if ("yes".equals(itemData.getIscurprogram())) {
								PlayActivity.launchActivity(mActivity, fm);
							} else if ("no".equals(itemData
									.getIscurprogram())) {
								DetailActivity.LauncherActivity(mActivity, fm);
							}
						} else if ("activity".equals(itemData.getFunctype())
								&& itemData.getFunctype() != null) {
							WebviewActivity.launchActivity(mActivity,
									itemData.getAd_linkurl());
						}
					}
				});
	}

	/**
	 * 初始化活动模块
	 * 
	 * @param inflater
	 */
	private void initActivityModle(LayoutInflater inflater) {
		// Builds the activity module, which shows a single row when collapsed and has no dividers
		// between rows.
		actvivityModule = inflater.inflate(R.layout.recomment_flagment_item,
				null);
		moduleRoot.addView(actvivityModule, lp);
		((TextView) actvivityModule.findViewById(R.id.tvTitle))
				.setText("最新活动");
		actAdapter = new RecommentActivityAdapter(mActivity);
		((MyListView) actvivityModule.findViewById(R.id.mylv))
				.setAdapter(actAdapter);
		((MyListView) actvivityModule.findViewById(R.id.mylv))
				.setDividerHeight(0);
		actvivityModule.setVisibility(View.VISIBLE);
		actvivityModule.findViewById(R.id.llMore).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						String txt = ((TextView) actvivityModule
								.findViewById(R.id.showMore)).getText()
								.toString();
						if ("展开更多".equals(txt)) {
							actStarY = rootScroll.getScrollY();
							// More than one cached activity means an expanded list is already at
							// hand. Otherwise the arrow is cleared, the spinner and loading text
							// are shown, and 15 rows are requested; the callbacks later replace
							// that text.
							if (actsList != null && actsList.size() > 1) {
								((TextView) actvivityModule
										.findViewById(R.id.showMore))
										.setText("收起");
								((TextView) actvivityModule
										.findViewById(R.id.showMore))
										.setCompoundDrawablesWithIntrinsicBounds(
												0,
												0,
												R.drawable.icon_up_orange,
												0);
								actAdapter.update(actsList);
							} else {
								((TextView) actvivityModule
										.findViewById(R.id.showMore))
										.setCompoundDrawablesWithIntrinsicBounds(
												0, 0, 0, 0);
								actvivityModule
										.findViewById(R.id.pbLoading)
										.setVisibility(View.VISIBLE);
								((TextView) actvivityModule
										.findViewById(R.id.showMore))
										.setText("正在加载数据");
								getActivitys(15);
							}
						} else {
							((TextView) actvivityModule
									.findViewById(R.id.showMore))
									.setText("展开更多");
							((TextView) actvivityModule
									.findViewById(R.id.showMore))
									.setCompoundDrawablesWithIntrinsicBounds(
											0,
											0,
											R.drawable.icon_down_orange,
											0);
							if (actsList != null && actsList.size() > 0) {
								if (actsList.size() > 1) {
									// Collapsing keeps only the first cached activity, then
									// scrolls back to the offset saved on expand.
									List<Discovery> temps = actsList.subList(0, 1);
									actAdapter.update(temps);
								} else {
									actAdapter.update(actsList);
								}
								rootScroll.scrollTo(0, actStarY);
							} else {
								getActivitys(1);
							}
						}
					}
				});
		((MyListView) actvivityModule.findViewById(R.id.mylv))
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A usable link opens the web page and stops playback, and backFromWeb
						// lets onResume restart the player. A null item or an empty link only
						// shows a toast.
						Discovery itemData = actAdapter
								.getItem( position);
						if (itemData != null
								&& !TextUtils.isEmpty(itemData.getAd_linkurl())) {
							WebviewActivity.launchActivity(mActivity,
									itemData.getAd_linkurl());
							PlayerManager.getInstance().stop();
							backFromWeb = true;
						} else {
							ToolUtil.Toast(mActivity, "抱歉，无法跳转到该活动页面");
						}
					}
				});
	}

	/**
	 * size is both the page size and the mode: 3 is the collapsed load, and any larger value is
	 * the expanded load that sets the label to "收起".
	 */
	private void getLiveProgram(final int size) {
		ProgramListRequest request = new ProgramListRequest();
		RequestParams params = new RequestParams();
		params.add("IsLiveVideo", "yes");
		params.add("pageIndex", "1");
		params.put("pagesize", size);
		isLiveLoading = true;
		request.setDataListener(new DataListListener() {

			@Override
			public void onSuccess(int code, String message, Object list,
					int pageIndex, int totalpage, int Count) {
				isLiveLoading = false;
				// The spinner is hidden before the result code is checked, so it also disappears
				// when the code is not 1.
				liveModule.findViewById(R.id.pbLoading)
						.setVisibility(View.GONE);
				// A code of 1 means success. For any other code, an expanded request keeps the
				// module and shows a failure label, while a collapsed request hides the whole
				// module.
				if (code == 1) {
					// The listener hands over the list as Object; this unchecked cast expects a
					// List of FmProgram.
					liveList = (List<FmProgram>) list;
					if (liveList == null || liveList.size() == 0) {
						liveModule.setVisibility(View.GONE);
					} else {
						liveModule.setVisibility(View.VISIBLE);
					}
					liveAdapter.update(liveList);
					// The more row is hidden only for a collapsed request that the server reports
					// as at most one page. Example: size 3 with totalpage 1 hides it, and
					// totalpage 2 shows it with the expand label.
					if (size == 3 && totalpage <= 1) {
						liveModule.findViewById(R.id.llMore).setVisibility(
								View.GONE);
					} else {
						if (size > 3) {
							((TextView) liveModule
									.findViewById(R.id.showMore))
									.setText("收起");
							((TextView) liveModule
									.findViewById(R.id.showMore))
									.setCompoundDrawablesWithIntrinsicBounds(
											0,
											0,
											R.drawable.icon_up_orange,
											0);
						} else {
							((TextView) liveModule
									.findViewById(R.id.showMore))
									.setText("展开更多");
							((TextView) liveModule
									.findViewById(R.id.showMore))
									.setCompoundDrawablesWithIntrinsicBounds(
											0,
											0,
											R.drawable.icon_down_orange,
											0);
						}
						liveModule.findViewById(R.id.llMore).setVisibility(
								View.VISIBLE);
					}
				} else {
					if (size > 3) {
						((TextView) liveModule.findViewById(R.id.showMore))
								.setText("更多数据加载失败!");
						liveModule.findViewById(R.id.pbLoading).setVisibility(
								View.GONE);
					} else {
						liveModule.setVisibility(View.GONE);
					}

				}
			}

			@Override
			public void onFailure(int code, String message) {
				isLiveLoading = false;
				if (size > 3) {
					((TextView) liveModule.findViewById(R.id.showMore))
							.setText("更多数据加载失败!");
					liveModule.findViewById(R.id.pbLoading).setVisibility(
							View.GONE);
				} else {
					liveModule.setVisibility(View.GONE);
				}
			}
		});
		request.post("http://api.example/Product/Program/DailyList.aspx", params);
	}
   
	/**
	 * Same scheme as getLiveProgram, with 1 as the collapsed size and ClassId 4 selecting the
	 * activity list.
	 */
	private void getActivitys(final int size) {
		RequestParams params = new RequestParams();
		params.put("ClassId", "4");
		params.put("pageindex", "1");
		params.put("pagesize", size);
		isActLoading = true;
		new DiscoveryRequest().post("http://api.example/Product/Ad/List.aspx", params,
				new DiscoveryListener() {
					@Override
					public void success(List<Discovery> list, int pagecount, int code) {
						isActLoading = false;
						actvivityModule.findViewById(R.id.pbLoading)
						.setVisibility(View.GONE);
						if (code == 1) {
							actsList = list;
							if (actsList == null
									|| actsList.size() == 0) {
								actvivityModule.setVisibility(View.GONE);
							} else {
								actvivityModule.setVisibility(View.VISIBLE);
							}
							actAdapter.update(actsList);
							// Example: size 1 with pagecount 1 hides the more row; pagecount 3
							// shows it with "展开更多"; a 15-row request shows it with "收起".
							if (size == 1 && pagecount <= 1) {
								actvivityModule.findViewById(R.id.llMore)
										.setVisibility(View.GONE);
							} else {
								actvivityModule.findViewById(R.id.llMore)
										.setVisibility(View.VISIBLE);
								if (size > 1) {
									((TextView) actvivityModule
											.findViewById(R.id.showMore))
											.setText("收起");
									((TextView) actvivityModule
											.findViewById(R.id.showMore))
											.setCompoundDrawablesWithIntrinsicBounds(
													0,
													0,
													R.drawable.icon_up_orange,
													0);
								} else {
									((TextView) actvivityModule
											.findViewById(R.id.showMore))
											.setText("展开更多");
									((TextView) actvivityModule
											.findViewById(R.id.showMore))
											.setCompoundDrawablesWithIntrinsicBounds(
													0,
													0,
													R.drawable.icon_down_orange,
													0);
								}
							}
						} else {
							if (size > 1) {
								((TextView) actvivityModule
										.findViewById(R.id.showMore))
										.setText("加载更多失败！");
							} else {
								actvivityModule.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void fail(int statusCode, String statusMsg) {
						isActLoading = false;
						actvivityModule.findViewById(R.id.pbLoading)
						.setVisibility(View.GONE);
						if (size > 1) {
							((TextView) actvivityModule
									.findViewById(R.id.showMore))
									.setText("更多数据加载失败!");
							actvivityModule.findViewById(R.id.pbLoading)
									.setVisibility(View.GONE);
						} else {
							actvivityModule.setVisibility(View.GONE);
						}
					}
				});
	}

	/**
	 * Expects a non-null list, which getAdvisement only passes when it is non-empty. Each call
	 * adds a new gallery layout to ad_container. The helper gets a 4000 interval together with
	 * false when there is at most one ad and true otherwise.
	 */
	public void initAdviserment(final List<Discovery> dataInfos) {
		RelativeLayout adContainer = (RelativeLayout) rootView
				.findViewById(R.id.ad_container);
		AdGalleryHelper adGalleryHelper;
		if (dataInfos.size() <= 1) {
			adGalleryHelper = new AdGalleryHelper(mActivity, dataInfos, 4000,
					false);
		} else {
			adGalleryHelper = new AdGalleryHelper(mActivity, dataInfos, 4000,
					true);
		}

		adContainer.addView(adGalleryHelper.getLayout());
		adGallery = adGalleryHelper.getAdGallery();
		adGallery.setAdOnItemClickListener(new OnAdItemClickListener() {

			@Override
			public void setItemClick(int position) {
				// Routes by functype: "activity" opens the ad link and "announcer" opens the
				// anchor page. "program" and "radio" copy the ad into an FmProgram for the detail
				// or player screen, and any other type builds it but launches nothing.
				Discovery itemData = dataInfos.get(position);
				String type = itemData.getFunctype();
				if ("activity".equals(type)) {
					WebviewActivity.launchActivity(mActivity,
							itemData.getAd_linkurl());
				} else if ("announcer".equals(type)) {
					AnchorActivity.lancherActivity(mActivity,
							itemData.getAnnouncer_id());
				} else {
					// Unlike the hot-list copy, this one sets neither radio_title, daily_type nor
					// daily_linkurl.
					FmProgram fm = new FmProgram();
					fm.setTitle(itemData.getTitle());
					fm.setId(itemData.getProgram_daily_id());
					fm.setProgram_id(itemData.getProgram_id());
					fm.setRadio_id(itemData.getRadio_id());
					fm.setRadio_daily_id(itemData.getRadio_daily_id());
					fm.setDaily_title(itemData.getDaily_title());
					fm.setBegintime(itemData.getPro_begintime());
					fm.setEndtime(itemData.getPro_endtime());
					fm.setLarge_cover(itemData.getLarge_cover());
					fm.setSmall_cover(itemData.getSmall_cover());
					fm.setThumb_cover(itemData.getThumb_cover());
					fm.setListen_count(itemData.getListen_count());
					fm.setFav_count(itemData.getFav_count());
					fm.setShare_count(itemData.getShare_count());
					fm.setLinkurl(itemData.getLinkurl());
					fm.setProgram_date(itemData.getProgramdate());
					if ("program".equals(type)) {
						DetailActivity.LauncherActivity(mActivity, fm);
					} else if ("radio".equals(type)) {
						PlayActivity.launchActivity(mActivity, fm);
					}
				}
			}
		});
	}

	/**
	 * Loads one 15-row page of ClassId 1. hotFmPage takes pageIndex before the response arrives,
	 * so the scroll listener's next step counts from the page in flight.
	 */
	private void requestData(final int pageIndex) {
		RequestParams params = new RequestParams();
		params.put("ClassId", "1");
		params.put("pageindex", pageIndex);
		params.put("pagesize", 15);
		isHotFmLoading = true;
		hotFmPage = pageIndex;
		new DiscoveryRequest().post("http://api.example/Product/Ad/List.aspx", params,
				new DiscoveryListener() {
					@Override
					public void success(List<Discovery> list, int pagecount, int code) {
						isHotFmLoading = false;
						fmModule.findViewById(R.id.pbLoading)
						.setVisibility(View.GONE);
						if (code == 1) {
							// Pages above 1 are appended to the adapter. Page 1 replaces the list,
							// is stored in hotList, and hides the module when it is empty.
							if (pageIndex > 1) {
								hotFmAdapter.addData(list);
							} else {
								hotList = list;
								if (list == null || list.size() == 0) {
									fmModule.setVisibility(View.GONE);
								} else {
									fmModule.setVisibility(View.VISIBLE);
									hotFmAdapter.update(list);
								}
							}
							// Example: pageIndex 2 with pagecount 3 keeps the more row visible for
							// another scroll load; pageIndex 3 hides it and stops further paging.
							if (pageIndex < pagecount) {
								fmModule.findViewById(R.id.llMore)
										.setVisibility(View.VISIBLE);
							} else {
								fmModule.findViewById(R.id.llMore)
										.setVisibility(View.GONE);
							}
						} else {
							if (pageIndex > 1) {
								// Rolling back the page number makes the next bottom scroll
								// request the failed page again.
								hotFmPage--;
								((TextView) fmModule
										.findViewById(R.id.showMore))
										.setText("加载失败");
							} else {
								fmModule.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void fail(int statusCode, String statusMsg) {
						isHotFmLoading = false;
						if (pageIndex > 1) {
							hotFmPage--;
							((TextView) fmModule.findViewById(R.id.showMore))
									.setText("加载更多失败！");
						} else {
							fmModule.setVisibility(View.GONE);
						}
					}
				});

	}

	/**
	 * Requests up to 100 ads with ClassId 2. Success is judged only by whether the list is
	 * non-empty, not by the result code.
	 */
	private void getAdvisement() {
		RequestParams params = new RequestParams();
		params.put("ClassId", "2");
		params.put("pageindex", "1");
		params.put("pagesize", 100);
		new DiscoveryRequest().post("http://api.example/Product/Ad/List.aspx", params,
				new DiscoveryListener() {

					@Override
					public void success(List<Discovery> list, int pagecount, int code) {
						if (list == null || list.size() == 0) {
							rootView.findViewById(R.id.ad_container)
									.setVisibility(View.GONE);
						} else {
							rootView.findViewById(R.id.ad_container)
									.setVisibility(View.VISIBLE);
							initAdviserment(list);
						}
					}

					@Override
					public void fail(int statusCode, String statusMsg) {
						rootView.findViewById(R.id.ad_container)
								.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * Created during field initialisation, so this Handler binds to the Looper of the thread
	 * constructing the fragment; both refresh runnables post their animation steps through it.
	 */
	private Handler mHandler = new Handler();
}
