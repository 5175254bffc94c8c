/*
 * A dialog that lists radio programs in one of two modes, chosen each time setmProgram is called.
 * In daily mode it shows a three-page pager for yesterday, today and tomorrow, and fetches each
 * date's schedule page by page. In list mode it shows one page of past episodes, loaded 15 at a
 * time. dataList and mViews share indexes: the list inside page i keeps its PlayProgramAdapter as
 * its tag, and network callbacks find it by that index. Tapping a row hands a position to
 * PlayerManager and dismisses; show() redraws every adapter.
 */
package com.telsario.ladybugfm.android.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.adapter.MyPagerAdapter;
import com.telsario.ladybugfm.android.adapter.PlayProgramAdapter;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.bean.ProgramData;
import com.telsario.ladybugfm.android.http.dataInterface.DataListListener;
import com.telsario.ladybugfm.android.http.request.ProgramListRequest;
import com.telsario.ladybugfm.android.http.request.ProgramlistRequest2;
import com.telsario.ladybugfm.android.utils.DateFormatTool;
import com.telsario.ladybugfm.android.utils.LastPlayingSaveUtil;
import com.telsario.ladybugfm.android.utils.PlayerManager;
import com.telsario.ladybugfm.android.widget.XListview;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.widget.MyViewPager;
import com.telsario.pzlibrary.widget.XListView;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 播放节目列表Dialog
 */
@SuppressLint("InflateParams")
public class PlayProgramDialog extends Dialog {
	private Context mContext;
	private MyViewPager mPager;
	private TextView preView;
	private TextView nextView;
	private TextView tvTitle;
	private TextView tvWeek;
	private FmProgram mProgram;
	private List<ProgramData> dataList;
	private List<View> mViews;
	/**
	 * Set only by the page-change listener in daily mode; the previous and next buttons step from
	 * it.
	 */
	private int curPosition;	//当前页的索引
	/**
	 * Page number for the past-episode list: load-more increments it before requesting, and a
	 * failed request rolls it back.
	 */
	private int pageIndex;

	public FmProgram getmProgram() {
		return mProgram;
	}

	public void setmProgram(FmProgram mProgram) {
		this.mProgram = mProgram;
		// Must run after the constructor, because both branches use views created in initView.
		if(LastPlayingSaveUtil.isProgramListPlaying(mContext)){//如果播放的是节目列表
			showProgramList();
		}else{//如果播放的是日常节目
			showDailyList();
		}
	}

	/**
	 * Builds the entries in the order yesterday, today, tomorrow, so index 1 is always today and
	 * the pager opens on it.
	 */
	private void showDailyList(){
		dataList = new ArrayList<ProgramData>();

		ProgramData curProgram = new ProgramData();
		curProgram.date = getTime(Calendar.getInstance().getTime());
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, matching the cases in
		// getWeek.
		curProgram.week = getWeek(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
		curProgram.type = PlayProgramAdapter.TYPE_PLAYING;

        // 用来计算前一天
		ProgramData lastProgram = new ProgramData();
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
        cal.add(Calendar.DATE, -1);//减1天
		lastProgram.date = getTime(cal.getTime());
		lastProgram.week = getWeek(cal.get(Calendar.DAY_OF_WEEK));
		// Yesterday is tagged as recorded, today as playing and tomorrow as appointment; the
		// adapter and the tap handler act on these types.
		lastProgram.type = PlayProgramAdapter.TYPE_RECARDED;

        // 用来计算后一天
		ProgramData program = new ProgramData();
		// Resets to now before adding a day; otherwise the +1 would start from yesterday and give
		// today again.
		cal.setTime(new Date());
		cal.add(Calendar.DATE, +1);//加1天
		program.date = getTime(cal.getTime());
		program.week = getWeek(cal.get(Calendar.DAY_OF_WEEK));
		program.type = PlayProgramAdapter.TYPE_APPOINTMENT;

		dataList.add(lastProgram);
		dataList.add(curProgram);
		dataList.add(program);

		initPageView();
		getData(1, 1);
	}

	/**
	 * 显示节目列表
	 */
	public void showProgramList() {
		// With no playlist in PlayerManager, nothing in the dialog is rebuilt.
		if (PlayerManager.getInstance().getPlaylist() != null) {
			// The single-page list has nothing to step through, so both arrows are hidden.
			preView.setVisibility(View.GONE);
			nextView.setVisibility(View.GONE);
			tvTitle.setText("往期节目列表");
			mViews = new ArrayList<View>();
			mViews.add(getView());
			MyPagerAdapter adapter = new MyPagerAdapter(mViews);
			mPager.setAdapter(adapter);
			pageIndex = 1;
			requestpart(pageIndex);
		}
	}

	public PlayProgramDialog(Context context) {
		super(context, R.style.playDialog);
		mContext = context;
		// Only this constructor sets the window animation; the themed one does not.
		getWindow().setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
		initView();
	}

	public PlayProgramDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		initView();
	}
	
	public void refresh(){
		if (mViews != null) {
			for (View view : mViews) {
				// Finds each adapter through the tag that getView stored on the list view.
				PlayProgramAdapter adapter = (PlayProgramAdapter) view.findViewById(R.id.programList).getTag();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.play_program_list_dialog, null);
		// Tapping the empty area around the content closes the dialog.
		view.findViewById(R.id.emptyView).setOnClickListener(onclick);
		
		mPager = (MyViewPager) view.findViewById(R.id.viewPager);
		
		
		preView = (TextView) view.findViewById(R.id.tvProgramPrevious);
		preView.setOnClickListener(onclick);
		nextView = (TextView) view.findViewById(R.id.tvProgramNext);
		nextView.setOnClickListener(onclick);
		
		
		tvTitle = (TextView) view.findViewById(R.id.tvDate);
		tvWeek = (TextView) view.findViewById(R.id.tvWeek);
		
		// The content fills the whole window.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		setContentView(view, lp);
	}

	@SuppressLint("SimpleDateFormat")
	private String getTime(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String time = sdf.format(date);
		return time;
	}

	/**
	 * Maps 1 to 星期天 and 2 to 7 to 星期一 through 星期六; any other value gives an empty string.
	 */
	private String getWeek(int day) {
		String week = "";
		switch (day) {
		case 1:
			week = "星期天";
			break;
		case 2:
			week = "星期一";
			break;
		case 3:
			week = "星期二";
			break;
		case 4:
			week = "星期三";
			break;
		case 5:
			week = "星期四";
			break;
		case 6:
			week = "星期五";
			break;
		case 7:
			week = "星期六";
			break;
		}
		return week;
	}

	/**
	 * 接口回调
	 */
	public interface onSeletedListener {
		void onSeleted(FmProgram program);
	}
	
	private View.OnClickListener onclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.emptyView:
				dismiss();
				break;
			case R.id.tvProgramPrevious:
				// Only moves the pager; onPageSelected then updates curPosition and the button
				// styles.
				if(curPosition > 0)
					mPager.setCurrentItem(curPosition - 1);
				break;
			case R.id.tvProgramNext:
				// With three pages, next moves from 0 or 1; on the last page it only greys the
				// arrow.
				if(curPosition < dataList.size() -1)
					mPager.setCurrentItem(curPosition + 1);
				else
					nextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.turn_gray_right, 0, 0 ,0);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 取得数据
	 * @param index
	 */
	private void getData(final int index, int pageIndex){
		// No request is sent without a program, so the page keeps its current rows.
		if(mProgram == null)	return;
		ProgramListRequest request = new ProgramListRequest();
		RequestParams params = new RequestParams();
		params.add("RadioId", mProgram.radio_id);
		params.add("pageIndex", pageIndex + "");
		// Each page asks for the date stored in its own dataList entry.
		params.add("date", dataList.get(index).date);
		request.setDataListener(new DataListListener() {

			@Override
			public void onSuccess(int code, String message, Object list, int pageIndex, int totalpage, int Count) {
				List<FmProgram> programlist = null;
				if(list != null)
				programlist = (List<FmProgram>) list;
				
				if(dataList.get(index).programs == null)
					dataList.get(index).programs = new ArrayList<FmProgram>();
				// Page 1 replaces the stored rows, for example on pull-to-refresh; later pages are
				// appended.
				if(pageIndex == 1){
					dataList.get(index).programs = programlist;
				}else if(pageIndex > 1){
					dataList.get(index).programs.addAll(programlist);
				}
				// Updates the view at the same index as the data entry.
				XListview xlist = (XListview) mViews.get(index).findViewById(R.id.programList);
				((PlayProgramAdapter)xlist.getTag()).setData(dataList.get(index).programs);
				((PlayProgramAdapter)xlist.getTag()).setType(dataList.get(index).type);
				xlist.stopLoadMore();
				xlist.stopRefresh();
				// Load-more stays on while pages remain: page 2 of 3 enables it, page 3 of 3
				// disables it.
				if(pageIndex < totalpage){
					xlist.setPullLoadEnable(true);
				}else{
					xlist.setPullLoadEnable(false);
				}
				// Records the page reached, so the next load-more asks for pageIndex + 1.
				dataList.get(index).pageIndex = pageIndex;
			}

			// Failures change neither the data nor the list's loading state.
			@Override
			public void onFailure(int code, String message) {
				
			}
		});
		request.post("http://api.example/Product/Program/DailyList.aspx", params);
	}
	
	private void initPageView(){
		// Without entries there are no pages to build.
		if(dataList == null || dataList.size() == 0)	return;
		mViews = new ArrayList<View>();
		for(int i=0; i<dataList.size(); i++){
			mViews.add(getView(i));
		}
		MyPagerAdapter adapter = new MyPagerAdapter(mViews);
		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				curPosition = position;
				// A page is fetched the first time it is selected, while its programs are still
				// null.
				if(dataList.get(position).programs == null){
					getData(position, 1);
				}
				tvTitle.setText(dataList.get(position).date);
				tvWeek.setText(dataList.get(position).week);
				
				// On the first page the previous button is greyed out and made unclickable; the
				// last page does the same for next.
				if(curPosition == 0){
					preView.setClickable(false);
					preView.setTextColor(mContext.getResources().getColor(R.color.gray_text));
					preView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.program_pass_pressed, 0, 0 ,0);
				}else{
					preView.setClickable(true);
					preView.setTextColor(mContext.getResources().getColor(R.color.white));
					preView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.program_previous_bg, 0, 0 ,0);
				}
				if(curPosition == dataList.size() - 1){
					nextView.setTextColor(mContext.getResources().getColor(R.color.gray_text));
					nextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.program_next_pressed ,0);
					nextView.setClickable(false);
				}else{
					nextView.setClickable(true);
					nextView.setTextColor(mContext.getResources().getColor(R.color.white));
					nextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.program_bext_bg ,0);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		
		});
		// Opens on today, the middle of the three pages.
		mPager.setCurrentItem(1);
		getData(1, 1);
	}
	
	/**
	 * Builds the list page for one daily entry. Pull-to-refresh reloads page 1, and load-more asks
	 * for the page after the one stored in the entry.
	 */
	private View getView(final int index){
		View view = LayoutInflater.from(mContext).inflate(R.layout.play_program_list, null);
		view.setTag(0);
		final XListview xlist = (XListview) view.findViewById(R.id.programList);
		xlist.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				getData(index, 1);
			}
			
			@Override
			public void onLoadMore() {
				getData(index, (dataList.get(index).pageIndex) + 1);
			}
		});
		xlist.setPullLoadEnable(false);
		PlayProgramAdapter programAdapter = new PlayProgramAdapter(mContext);
		// The programs are usually still null here; getData fills the adapter later.
		programAdapter.setData(dataList.get(index).programs);
		xlist.setAdapter(programAdapter);
		// The adapter is stored as the tag, which refresh, getData and the tap handlers read back.
		xlist.setTag(programAdapter);
		xlist.setPullLoadEnable(false);
		xlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				/*不能播放预约节目*/
				if(dataList.get(index).type == PlayProgramAdapter.TYPE_APPOINTMENT){
					return;
				}
				
				// Redraws every page so a highlight left on another day's list is cleared.
				for (View view2 : mViews) {
					PlayProgramAdapter adapter = (PlayProgramAdapter) view2.findViewById(R.id.programList).getTag();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				PlayProgramAdapter adapter = (PlayProgramAdapter) xlist.getTag();
				// List positions run one ahead of the adapter's data, so row 1 selects item 0.
				adapter.setPlayingPosition(position - 1);
				FmProgram playingProgram = adapter.getPlayingProgram();
				// A program that has not started yet is ignored, and the dialog stays open.
				if(DateFormatTool.getTimeMillis(playingProgram.begintime) <= System.currentTimeMillis()){//只能播放开始时间小于当前时间的节目，反之，则不能播放
					// A program on air now gets the station's live link and type "current"; both
					// the adapter's object and the dataList entry are updated.
					if(DateFormatTool.isLive(playingProgram.begintime, playingProgram.endtime)){//如果处在直播时间
						playingProgram.daily_linkurl = mProgram.daily_linkurl;
						playingProgram.daily_type = "current";//将当前播放的节目设置成live
						dataList.get(index).programs.get(position - 1).daily_type = "current";
						dataList.get(index).programs.get(position - 1).daily_linkurl = playingProgram.daily_linkurl = mProgram.daily_linkurl;
					}else{
						dataList.get(index).programs.get(position - 1).daily_type = "past";
					}
					// Playback starts only when the program has its own link; the player gets a
					// copy of the day's list and the tapped index.
					if(StringUtil.isNotBlank(playingProgram.linkurl))	//指定链接
					{
						List<FmProgram> fmlist = new ArrayList<>();
						fmlist.addAll(dataList.get(index).programs);
						PlayerManager.getInstance().play(fmlist, position-1);
					}
					dismiss();
				}
			}
		});
		return view;
	}
	
	/**
	 * Asks for one page of 15 episodes, newest first; without a program the request is sent with
	 * no parameters.
	 */
	private void requestpart(final int page) {
		RequestParams params = new RequestParams();
		if (mProgram != null) {
			params.put("RadioId", mProgram.radio_id);
			params.put("ProgramId",mProgram.program_id);
			params.put("pageIndex", page);
			params.put("Sort", "newest");
			params.put("pageSize","15");
		}
		ProgramlistRequest2 request = new ProgramlistRequest2();
		request.post("http://api.example/Product/Program/DailyList.aspx", params, new ProgramlistRequest2.ProgramlistListener() {

			@Override
			public void success(List<FmProgram> datas, int pagecount, int totalcount) {
				XListview xList = (XListview) mViews.get(0).findViewById(R.id.programList);
				PlayProgramAdapter adapter = (PlayProgramAdapter) xList.getTag();
				// Page 1 replaces the rows; later pages are appended.
				if(page == 1)
					adapter.setData(datas);
				else
					adapter.addData(datas);
				// Page 2 with a pagecount of 2 turns load-more off.
				if(page >= pagecount){
					xList.setPullLoadEnable(false);
				}else{
					xList.setPullLoadEnable(true);
				}
				xList.stopRefresh();
				xList.stopLoadMore();
			}

			@Override
			public void fail(int code, String message) {
				// Stepping back means the next load-more asks for the same page again.
				if (page > 1) {
					pageIndex = page - 1;
				}
				XListview xList = (XListview) mViews.get(0).findViewById(R.id.programList);
				xList.stopRefresh();
				xList.stopLoadMore();
			}

		});
	}

	/**
	 * The single page for list mode, always stored at index 0 of mViews; its rows come from
	 * requestpart.
	 */
	private View getView(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.play_program_list, null);
		view.setTag(0);
		final XListview xlist = (XListview) view.findViewById(R.id.programList);
		xlist.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// A refresh starts paging again from 1.
				pageIndex = 1;
				requestpart(pageIndex);
			}
			
			@Override
			public void onLoadMore() {
				pageIndex++;
				requestpart(pageIndex);
			}
		});
		xlist.setPullLoadEnable(false);
		PlayProgramAdapter programAdapter = new PlayProgramAdapter(mContext);
		programAdapter.isDailyList(true);
		xlist.setAdapter(programAdapter);
		xlist.setTag(programAdapter);
		xlist.setPullLoadEnable(false);
		xlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PlayProgramAdapter adapter = (PlayProgramAdapter) xlist.getTag();
				adapter.setPlayingPosition(position - 1);
				// Plays the index in the player's existing playlist instead of passing it a new
				// list.
				PlayerManager.getInstance().play(position-1);
				dismiss();
			}
		});
		return view;
	}

	@Override
	public void show() {
		// Redraws after showing, so each row's highlight matches the program now playing.
		super.show();
		refresh();
	}
	
	
}
