/*
 * Shows a list of recommended stations and a grid of categories, each filled by its own
 * asynchronous request that onCreateView starts. Both adapters begin with no data and receive a
 * list only when a request succeeds with non-null data; a failure or null result leaves that list
 * empty. Tapping a station opens the player with the adapter's item at that row, and tapping a
 * category opens the program screen with the category's id, the literal "listen" and its name.
 * Whenever the fragment is shown to the user, each list that is still empty is requested again.
 */
package com.telsario.ladybugfm.android.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.activity.FMProgramActivity;
import com.telsario.ladybugfm.android.activity.PlayActivity;
import com.telsario.ladybugfm.android.adapter.CategoryAdapter;
import com.telsario.ladybugfm.android.adapter.CategoryFmListAdapter;
import com.telsario.ladybugfm.android.bean.Category;
import com.telsario.ladybugfm.android.bean.FmInfo;
import com.telsario.ladybugfm.android.http.dataInterface.DataListListener;
import com.telsario.ladybugfm.android.http.request.CategoryListRequest;
import com.telsario.ladybugfm.android.http.request.FmListRequest;
import com.telsario.ladybugfm.android.widget.GridBackGround;
import com.telsario.pzlibrary.widget.MyGridView;
import com.telsario.pzlibrary.widget.MyListView;

import java.util.List;

public class CategoryFragment extends Fragment {
	private View rootView;
	private Activity mActivity;
	private GridBackGround locationBg;
	private MyGridView gdLocation, gdCategory;
	private MyListView fmListView = null;
	private CategoryAdapter categoryAdapter;
	private CategoryFmListAdapter fmListAdapter;
	/**
	 * Set only by a successful category request, and it is the same list handed to the grid
	 * adapter, so a grid position indexes the same row here.
	 */
	private List<Category> categoryList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured in onCreate, which runs before onCreateView, so the adapters, listeners and
		// requests built there all have an activity to use.
		mActivity = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.category_fragment_layout,
				null);
		fmListView=(MyListView) rootView.findViewById(R.id.lvFm);
		// Starts with null data; getFmList fills it once the recommendation request returns.
		fmListAdapter = new CategoryFmListAdapter(mActivity, null);
		fmListView.setAdapter(fmListAdapter);
		// 设置分割线
		fmListView.setDivider(
				new ColorDrawable(mActivity.getResources().getColor(
						R.color.line_color)));
		fmListView.setDividerHeight(1);
		fmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				PlayActivity.launchActivity(mActivity,
						fmListAdapter.getItem(position));
			}
		});
		gdCategory = (MyGridView) rootView.findViewById(R.id.gdCategoryFm);
		categoryAdapter = new CategoryAdapter(mActivity, null);
		gdCategory.setAdapter(categoryAdapter);
		gdCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Looks the row up in the field rather than in the adapter; this works because
				// getCategoryList gave both the same list.
				Category categoryData=categoryList.get(position);
				FMProgramActivity.lancherActivity(mActivity, categoryData.id, "listen", categoryData.name);
			}
		});
		// The two requests are independent and each fills only its own adapter, so they may finish
		// in either order.
		getFmList();
		getCategoryList();
		return rootView;
	}

	/**
	 * 获取推荐电台列表
	 */
	private void getFmList() {
		FmListRequest request = new FmListRequest();
		request.setDataListener(new DataListListener() {

			@Override
			public void onSuccess(int errorCode, String errorMsg,
					Object dataReturn, int indexPage, int countPage, int itemCount) {
				// A null result is ignored, which leaves the adapter empty so setUserVisibleHint
				// tries again the next time the page is shown.
				if (dataReturn != null) {
					List<FmInfo> fmInfoList = (List<FmInfo>) dataReturn;
					fmListAdapter.setDatalist(fmInfoList);
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
			}
		});
		request.getData("", "2", "recommend", 1);
	}
	/**
	 * 获取类别列表
	 */
	private void getCategoryList() {
		CategoryListRequest request=new CategoryListRequest();
		request.setDataListener(new DataListListener() {
			@Override
			public void onSuccess(int errorCode, String errorMsg, Object dataReturn, int indexPage, int countPage, int itemCount) {
				if(dataReturn!=null){
					categoryList=(List<Category>) dataReturn;
					categoryAdapter.setDatalist(categoryList);
				}
			}
			@Override
			public void onFailure(int errorCode, String errorMsg) {
				
			}
		});
		request.getData();
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each list that is still empty is fetched again.
		if (isVisibleToUser && fmListAdapter != null && categoryAdapter != null) {
			if (fmListAdapter.getDatalist() == null
					|| fmListAdapter.getDatalist().size() == 0) {
				getFmList();
			}
			if (categoryAdapter.getDatalist() == null
					|| categoryAdapter.getDatalist().size() == 0) {
				getCategoryList();
			}
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int fmSize = 0;
				if (fmListAdapter.getDatalist() != null) {
					fmSize = fmListAdapter.getDatalist().size();
				}
				locationBg.setNum(2, fmSize);
				break;
			}
		}
	};

}
