/*
 * Shows a small dialog with a message, an icon, and OK and Cancel buttons, each of which dismisses
 * it by default. The view tree is inflated in the constructor rather than in onCreate, so the text
 * and listener setters can be called before show(). onCreate only attaches that tree at
 * wrap-content size. A listener given through a setter replaces the default dismiss handler on
 * that button.
 */
package com.telsario.ladybugfm.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;

/**
 * 警告对话框
 */
public class WarningDialog extends Dialog implements View.OnClickListener{
	public final static String LAST_PLAY_LIST = "LAST_PLAY_LIST";
	private View rootView;
	private TextView tvMessge;
	private ImageView ivIcon;
	private Button btnOk,btnCancel;
	private Context mContext;
	private String messge;
	private int iconResIcon;
	/**
	 * Leaves messge as null and iconResIcon as 0, and initView passes those values to the views as
	 * they are.
	 */
	public WarningDialog(Activity cxt) {
		super(cxt, R.style.MyDialog);
		this.mContext=cxt;
		initView();
	}
	

	public WarningDialog(Activity cxt,String messge,int iconResId) {
		super(cxt, R.style.MyDialog);
		this.mContext=cxt;
		this.messge=messge;
		this.iconResIcon=iconResId;
		initView();
	}
	
	public void setOkText(String okStr){
		btnOk.setText(okStr);
	}
	
	public void setCancelText(String cancelStr){
		btnCancel.setText(cancelStr);
	}

	/**
	 * Replaces this dialog as the button's listener, so the click no longer dismisses unless the
	 * new listener does.
	 */
	public void setOkBtnListener(View.OnClickListener listenr){
		btnOk.setOnClickListener(listenr);
	}
	public void setCancelBtnListener(View.OnClickListener listenr){
		btnCancel.setOnClickListener(listenr);
	}
	
	/**
	 * Hides Cancel. A null or empty label keeps the layout's OK text, and a null listener keeps
	 * the default dismiss.
	 */
	public void showOneBtnOnly(String btnStr,View.OnClickListener listenr){
		btnCancel.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(btnStr)){
			btnOk.setText(btnStr);
		}
		if(listenr!=null){
			btnOk.setOnClickListener(listenr);			
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Wrap-content sizing lets the dialog fit its content instead of filling the window.
		ViewGroup.LayoutParams lp= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(rootView,lp);
	}
	
	private void initView(){
		rootView=LayoutInflater.from(mContext).inflate(R.layout.wifi_warning_dialog, null);
		tvMessge=(TextView)rootView.findViewById(R.id.tvHintMessage);
		tvMessge.setText(messge);
		ivIcon=(ImageView)rootView.findViewById(R.id.icon);
		ivIcon.setImageResource(iconResIcon);
		btnOk=(Button)rootView.findViewById(R.id.btOK);
		btnOk.setOnClickListener(this);
		btnCancel=(Button)rootView.findViewById(R.id.btCancel);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btOK:
			dismiss();
			break;
		
		case R.id.btCancel:
			dismiss();
			break;

		default:
			break;
		}
	}
	
	
}
