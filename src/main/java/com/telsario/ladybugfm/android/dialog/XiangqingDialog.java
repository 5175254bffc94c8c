/*
 * Shows a detail popup for one FmProgram with its cover, title, listen count, start and end time,
 * and long description. onCreate fills the views, and Android calls it once, on the first show().
 * setFm must therefore come before the first show, and later setFm calls do not refresh the views
 * in the shown code. Both the close image and the back key dismiss the popup.
 */
package com.telsario.ladybugfm.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.utils.DateFormatTool;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class XiangqingDialog extends Dialog implements View.OnClickListener{
	
	private Context mContext;
	private Activity mActivity;
	private ImageView pop_close;
	private ImageView pop_img;
	private TextView popup_time;
	private TextView popup_num;
	private TextView popup_context;
	private TextView popup_title;
	private FmProgram fm;
	
	public XiangqingDialog(Activity act,Context cxt) {
		// The Context supplies the dialog and its playDialog theme, and the Activity is handed to
		// ToolUtil.initDisplayMetrics.
		super(cxt, R.style.playDialog);
		mContext=cxt;
		mActivity=act;
		ToolUtil.initDisplayMetrics(mActivity);
	}
	
	

	public FmProgram getFm() {
		return fm;
	}

	
	public void setFm(FmProgram fm) {
		this.fm = fm;
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_layout);
		initView();
	}
	
	private void initView(){
		pop_close=(ImageView)findViewById(R.id.pop_close);
		pop_close.setOnClickListener(this);
		pop_img=(ImageView)findViewById(R.id.pop_img);
		popup_time=(TextView)findViewById(R.id.popup_time);
		popup_num=(TextView)findViewById(R.id.popup_num);
		popup_context=(TextView)findViewById(R.id.popup_context);
		popup_title=(TextView)findViewById(R.id.popup_title);
		
		//数据的填充
		
		if(fm!=null){
			// 图片
			if(StringUtil.isBlank(fm.getSmall_cover())){
				// A blank cover address falls back to a built-in background. Otherwise ImageLoader
				// loads the cover into pop_img.
				pop_img.setBackgroundResource(R.drawable.defuat_bg_200);
			}else{
				ImageLoader.getInstance().displayImage(fm.getSmall_cover(),pop_img);
			}
			// 标题
			if(StringUtil.isNotBlank(fm.getTitle())){
				// A blank title, time or description leaves whatever the layout already shows, but
				// the listen count is always written.
				popup_title.setText(fm.getTitle());
			}
			// 收听人数
			popup_num.setText(String.valueOf(fm.getListen_count())+"次收听");
			// 起止时间
			if(StringUtil.isNotBlank(fm.getBegintime())||StringUtil.isNotBlank(fm.getEndtime())){
				// Runs when either end time is present. Both are formatted as HH:mm and joined
				// with a dash; for example, values formatting to 08:00 and 09:30 show
				// "08:00-09:30".
				popup_time.setText(DateFormatTool.TimeFormat(fm.getBegintime(), "HH:mm")+"-"
			+	DateFormatTool.TimeFormat(fm.getEndtime(), "HH:mm"));
			}
			// 简介
			if(StringUtil.isNotBlank(fm.getLongdesc())){
				popup_context.setText(fm.getLongdesc());
			}	
		}

	}

	@Override
	public void onClick(View arg) {
		switch (arg.getId()) {
		case R.id.pop_close:
			dismiss();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Dismisses and returns true, so the default back handling does not also run.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        dismiss();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event); 
	}
	
	   
}
