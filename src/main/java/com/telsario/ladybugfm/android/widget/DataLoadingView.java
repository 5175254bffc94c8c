/*
 * Loading placeholder that inflates data_loading_status into this LinearLayout and switches
 * between states: loading with a spinner, hidden when finished, and a message without the spinner
 * for failure or empty data. The status field records the current state. A tap on the placeholder
 * asks the registered loadingListener to reload only while status is STATUS_LOADING_FAIL.
 */
package com.telsario.ladybugfm.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;

public class DataLoadingView extends LinearLayout{
	private View view;
	private ProgressBar progressBar;
	private TextView tvTitle;
	private Context mContext;
	
	public final int STATUS_LOADING=0;
	public final int STATUS_LOADING_FINISHED=1;
	public final int STATUS_LOADING_FAIL=2;
	private int status=STATUS_LOADING;
	    
	public DataLoadingView(Context context) {
		super(context);
		mContext=context;
		initView();
	}


	public DataLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		initView();
	}
	
	private void initView(){
		view = LayoutInflater.from(mContext).inflate(R.layout.data_loading_status, null);
		progressBar=(ProgressBar) view.findViewById(R.id.pb);
		tvTitle=(TextView) view.findViewById(R.id.tvTitle);
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Taps while loading or after finishing are ignored.
				if (status==STATUS_LOADING_FAIL){
					ReLoading();
				}
			}
		});
		addView(view);
	}
	
	public void finishLoading(){
		// Hides the whole inflated layout, which leaves this container empty.
		view.setVisibility(View.GONE);
		status=STATUS_LOADING_FINISHED;
	}
	
	public void startLoading(){
		view.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		tvTitle.setText("正在加载中...");
		status=STATUS_LOADING;
	}
	
	public void failLoading(){
		view.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		tvTitle.setText("数据加载失败,请重试!");
		status=STATUS_LOADING_FAIL;
	}
	
	public void dataIsEmpty(){
		view.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		tvTitle.setText("暂无数据");
		// Empty data shares the fail status, so tapping the empty message also triggers a reload.
		status=STATUS_LOADING_FAIL;
	}
	
	private loadingListener listener;
	
	private void ReLoading(){
		// With no listener set, the tap has no effect.
		if (listener!=null){
			listener.reloading();
		}
	}
	
	
	public void setReLoadingListener(loadingListener listener){
		this.listener=listener;
	}
	
	
	public interface loadingListener{
		void reloading();
	}
}
