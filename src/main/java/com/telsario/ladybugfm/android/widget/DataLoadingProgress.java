/*
 * Full-screen loading dialog that inflates data_loading_dialog with the playDialog style and shows
 * a frame animation plus an optional message. show starts the AnimationDrawable on
 * loadingImageView before the dialog appears, and dismiss stops it before the dialog closes, so
 * the animation runs only while the dialog is up.
 */
package com.telsario.ladybugfm.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;

public class DataLoadingProgress extends Dialog{
	private Context context = null;
	private DataLoadingProgress customProgressDialog = null;
	private ImageView ivAnim;
	private TextView tvMsg;
	public DataLoadingProgress(Context context){
		super(context,R.style.playDialog);
		this.context = context;
		// MATCH_PARENT in both directions makes the inflated content fill the dialog window.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		View layout = LayoutInflater.from(context).inflate(R.layout.data_loading_dialog,null);
		setContentView(layout , lp);
		ivAnim=(ImageView) findViewById(R.id.loadingImageView);
		tvMsg = (TextView) findViewById(R.id.tv_loadingmsg);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		
		if (customProgressDialog == null){
			return;
		}
		
        ImageView imageView = (ImageView)customProgressDialog.findViewById(R.id.loadingImageView);
                        
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
    }
	@Override
	public void show() {
		// The image's drawable must be an AnimationDrawable, otherwise this cast throws
		// ClassCastException; the same holds in dismiss.
		AnimationDrawable	animationDrawable = (AnimationDrawable) ivAnim.getDrawable();
		animationDrawable.start();
		super.show();
	}
	@Override
	public void dismiss() {
		AnimationDrawable	animationDrawable = (AnimationDrawable) ivAnim.getDrawable();
		animationDrawable.stop();
		super.dismiss();
	}
    
    
    //常规方法
    public void setMessage(String strMessage) {
        // tvMsg is null when the inflated layout has no tv_loadingmsg view, and then the message
        // is ignored.
        if (tvMsg != null){
        	tvMsg.setText(strMessage);
        }
    }
}
