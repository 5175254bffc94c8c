/*
 * Fills a ranking screen with four preview sections: hot stations, hot programs, popular anchors
 * and gift-giving users. Each section is a grid filled by its own request for page 1 with three
 * items. init finds the grids and starts all four requests. Each callback then shows its section
 * and installs an adapter, or hides the section when the request fails. The four header rows open
 * full list screens through onClick, and taps on grid items open play, detail, anchor or user
 * screens. setUserVisibleHint retries one unfilled section each time the tab becomes visible.
 */
package com.telsario.ladybugfm.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.activity.AnchorActivity;
import com.telsario.ladybugfm.android.activity.DetailActivity;
import com.telsario.ladybugfm.android.activity.FMProgramActivity;
import com.telsario.ladybugfm.android.activity.FMRadioActivity;
import com.telsario.ladybugfm.android.activity.PlayActivity;
import com.telsario.ladybugfm.android.activity.RankRichActivity;
import com.telsario.ladybugfm.android.activity.UserActivity;
import com.telsario.ladybugfm.android.adapter.FavAdapter;
import com.telsario.ladybugfm.android.adapter.HotAnchorAdapter;
import com.telsario.ladybugfm.android.adapter.RankHotProgramAdapter;
import com.telsario.ladybugfm.android.bean.AnnouncerInfo;
import com.telsario.ladybugfm.android.bean.FmInfo;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.bean.FriendInfo;
import com.telsario.ladybugfm.android.http.HttpComm;
import com.telsario.ladybugfm.android.http.HttpResponseComm;
import com.telsario.ladybugfm.android.http.dataInterface.DataListListener;
import com.telsario.ladybugfm.android.http.request.AnchorListRequest;
import com.telsario.ladybugfm.android.http.request.FansListRequest;
import com.telsario.ladybugfm.android.http.request.FansListRequest.FanListListener;
import com.telsario.ladybugfm.android.http.request.FmListRequest;
import com.telsario.ladybugfm.android.http.request.ProgramListRequest;
import com.telsario.ladybugfm.android.widget.AdGallery;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.widget.MyGridView;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class RankFragment extends Fragment implements OnClickListener {

	private View rootView;
	private MyGridView hotShowGridView, hotFMGridView, gvHotAnchor, gvGiftUser;
	private Activity mActivity;
	private AdGallery adGallery;

	/**
	 * Replaced by each successful anchor response; the anchor grid's click listener indexes into
	 * it, so it must be the same list the adapter was built from.
	 */
	private List<AnnouncerInfo> announcerInfos;
	/**
	 * Set by the gift-user response and read by the gift-user grid's click listener, which relies
	 * on grid position matching list index.
	 */
	private List<FriendInfo> friendInfos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached here and used as the Context for every adapter, toast and screen launch in this
		// class.
		mActivity = getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated without a parent; the fragment attaches the returned view itself.
		rootView = inflater.inflate(R.layout.rank_fragment_layout, null);

		// init must run before initListener, because initListener uses the grid fields that init
		// assigns.
		init();

		initListener();

		return rootView;
	}

	private void init() {
		gvHotAnchor = (MyGridView) rootView.findViewById(R.id.gvHotAnchor);
		gvGiftUser = (MyGridView) rootView.findViewById(R.id.gvGiftUser);
		hotFMGridView = (MyGridView) rootView.findViewById(R.id.gvHotFM);
		hotShowGridView = (MyGridView) rootView.findViewById(R.id.gvHotShow);

		// The requests start in this order, but their callbacks arrive whenever each response
		// does. Each callback touches only its own section, so their order does not matter.
		getHotFmList();
		getHotShowData();
		getHotAnc();
		getRichUserList();

	}

	private void initListener() {
		rootView.findViewById(R.id.rlHotAnchor).setOnClickListener(this);
		rootView.findViewById(R.id.rlGiftUser).setOnClickListener(this);
		rootView.findViewById(R.id.rlHotFM).setOnClickListener(this);
		rootView.findViewById(R.id.rlHotShow).setOnClickListener(this);

		gvHotAnchor.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter was built from this same list, so position maps directly to the
				// tapped anchor.
				AnnouncerInfo announcerInfo = announcerInfos.get(position);
				AnchorActivity.lancherActivity(mActivity, announcerInfo.getUserid());
			}
		});

		gvGiftUser.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FriendInfo friendInfo = friendInfos.get(position);
				UserActivity.lancherActivity(mActivity, friendInfo.getUserid(), friendInfo.getNickname());
			}
		});
	}

	private void getRichUserList() {

		// This request reports its result code as a String, so success is tested against "1"
		// rather than CODE_SUCCESS.
		final FansListRequest request = new FansListRequest();
		RequestParams params = new RequestParams();
		// Asks for the first page with three entries, which is the preview size shared by all four
		// sections.
		params.add("pageIndex", "1");
		params.put("pagesize", "3");
		request.getFans(HttpComm.USER_RICH_URL, params, new FanListListener() {

			@Override
			public void success(String code, String codemessge, int totalPage, int totalCount, Object datas) {
				// When the code is not "1" or datas is null, neither branch runs, and layout_rich
				// keeps whatever visibility it already had.
				if (("1").equals(code) && datas != null) {
					friendInfos = (List<FriendInfo>) datas;
					// An empty list hides the section and leaves the grid without an adapter, so
					// setUserVisibleHint will retry it.
					if (friendInfos.size() > 0) {
						rootView.findViewById(R.id.layout_rich).setVisibility(View.VISIBLE);
						HotAnchorAdapter hotAnchorAdapter = new HotAnchorAdapter(mActivity, (List) datas, "GiftUser");
						gvGiftUser.setAdapter(hotAnchorAdapter);
						hotAnchorAdapter.notifyDataSetChanged();
					} else {
						rootView.findViewById(R.id.layout_rich).setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void fail(String code, String codemessge) {
				rootView.findViewById(R.id.layout_rich).setVisibility(View.GONE);
			}
		});
	}

	private void getHotAnc() {
		AnchorListRequest request = new AnchorListRequest();
		RequestParams params = new RequestParams();
		params.add("pageIndex", "1");
		params.put("pagesize", "3");
		request.post(HttpComm.RICH_ANNOUNCER_URL, params);

		request.setDataListener(new DataListListener() {

			@Override
			public void onSuccess(int code, String message, Object list, int pageIndex, int totalpage, int Count) {
				// Same pattern as the gift-user section, but the code arrives as an int and is
				// compared with CODE_SUCCESS.
				if (code == HttpResponseComm.CODE_SUCCESS && list != null) {
					announcerInfos = (List<AnnouncerInfo>) list;
					if (announcerInfos.size() > 0) {
						rootView.findViewById(R.id.layout_anchor).setVisibility(View.VISIBLE);
						HotAnchorAdapter hotAnchorAdapter = new HotAnchorAdapter(mActivity, (List) list, "HotAnnouncer");
						gvHotAnchor.setAdapter(hotAnchorAdapter);
						hotAnchorAdapter.notifyDataSetChanged();
					} else {
						rootView.findViewById(R.id.layout_anchor).setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFailure(int code, String message) {
				rootView.findViewById(R.id.layout_anchor).setVisibility(View.GONE);
			}
		});
	}

	private void getHotFmList() {
		final FmListRequest request = new FmListRequest();
		// The listener is attached before getData starts the request, so it is in place before any
		// response arrives.
		request.setDataListener(new DataListListener() {

			@Override
			public void onSuccess(int code, String message, Object list, int pageIndex, int totalpage, int Count) {

				if (code == HttpResponseComm.CODE_SUCCESS && list != null) {
					rootView.findViewById(R.id.layout_hotfm).setVisibility(View.VISIBLE);
					// Captured as final by the click listener below, so taps index the list that
					// this response delivered. A later response installs a new listener over its
					// own list.
					final List<FmInfo> fmList = (List<FmInfo>) list;
					hotFMGridView.setAdapter(new FavAdapter(mActivity, fmList));
					hotFMGridView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							PlayActivity.launchActivity(mActivity, fmList.get(position));
						}
					});
				} else {
					rootView.findViewById(R.id.layout_hotfm).setVisibility(View.GONE);
					ToolUtil.Toast(mActivity, message);
				}
			}

			@Override
			public void onFailure(int code, String message) {
				rootView.findViewById(R.id.layout_hotfm).setVisibility(View.GONE);
			}
		});

		// Uses the same "listen" key and the same page 1, size 3 preview paging as the program
		// request.
		request.getData("", "", "listen", 1, 3);
	}

	private void getHotShowData() {
		ProgramListRequest request = new ProgramListRequest();
		RequestParams params = new RequestParams();
		params.add("Sort", "listen");// 受听数
		params.add("pageIndex", "1");
		params.put("pagesize", "3");

		request.setDataListener(new DataListListener() {

			@Override
			public void onSuccess(int code, String message, Object list, int pageIndex, int totalpage, int Count) {
				if (code == HttpResponseComm.CODE_SUCCESS && list != null) {
					rootView.findViewById(R.id.layout_hotshow).setVisibility(View.VISIBLE);
					final List<FmProgram> fmProgramList = (List<FmProgram>) list;
					// Data comes in through setData after the adapter is attached, not through the
					// constructor.
					RankHotProgramAdapter adapter = new RankHotProgramAdapter(mActivity);
					hotShowGridView.setAdapter(adapter);
					adapter.setData((List<FmProgram>) list);
					hotShowGridView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

							// A program whose iscurprogram is "yes" opens in the player. For
							// example, "no" opens the detail screen instead.
							if (fmProgramList.get(position).iscurprogram.equals("yes")) {
								PlayActivity.launchActivity(mActivity, fmProgramList.get(position));
							} else {
								DetailActivity.LauncherActivity(mActivity, fmProgramList.get(position));
							}

						}
					});
				} else {
					rootView.findViewById(R.id.layout_hotshow).setVisibility(View.GONE);
					ToolUtil.Toast(mActivity, message);
				}
			}

			@Override
			public void onFailure(int code, String message) {
				rootView.findViewById(R.id.layout_hotshow).setVisibility(View.GONE);
			}
		});
		// Posted only after the listener is set, so the response always has a handler.
		request.post(HttpComm.PROGRAM_LIST_URL, params);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Reload the first section that has not been filled yet
		if (isVisibleToUser && gvHotAnchor != null) {
			if (gvHotAnchor.getAdapter() == null) {
				getHotAnc();
			} else if (gvGiftUser.getAdapter() == null) {
				getRichUserList();
			} else if (hotFMGridView.getAdapter() == null) {
				getHotFmList();
			} else if (hotShowGridView.getAdapter() == null) {
				getHotShowData();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each header row opens its full list screen with a fixed title string. The station and
		// program rows pass the same "listen" key used by the preview requests.
		switch (v.getId()) {
			case R.id.rlHotFM:
				FMRadioActivity.launchActivity(mActivity, "listen", "最热电台");
				break;
			case R.id.rlGiftUser:
				RankRichActivity.lancherActivity(mActivity, "送礼达人", "RichUser");
				break;
			case R.id.rlHotAnchor:
				RankRichActivity.lancherActivity(mActivity, "人气主播", "HotAnnouncer");
				break;
			case R.id.rlHotShow:
				FMProgramActivity.lancherActivity(mActivity, "", "listen", "最火节目");
				break;

			default:
				break;
		}
	}
}
