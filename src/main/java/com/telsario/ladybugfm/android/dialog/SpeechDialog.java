/*
 * Shows a full-screen voice-input dialog in one of two layouts, chosen by the constructor's type:
 * a search layout with an action button and a close control, or a play layout without them.
 * Callers move it through its states with show(), setVolume(), loadingData(), searching(), doing()
 * and err(), and each of these rewrites the shared status views. One Handler runs two Runnables:
 * cancelRun closes the dialog, and SearchlRun animates a dotted status line every 500 ms. show(),
 * err(), onClick() and dismiss() remove pending callbacks so stale ones do not fire. The close
 * control, the cancel button and an upward swipe report to the DListener.
 */
package com.telsario.ladybugfm.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;

public class SpeechDialog extends Dialog implements View.OnClickListener,View.OnTouchListener{

	
	/**
	 * Passing this as stype selects the search layout. Any other value selects the play layout.
	 */
	public static final int SEARCH_STYPE = 1;
	
	private View rootView;
	private Button btn;
	private ImageView icon,ivShowTips;
	
	/**
	 * Read in show() and err() to choose which views to update. btn exists only in the search
	 * layout, so it is only touched when type equals SEARCH_STYPE.
	 */
	private int type=0;
	
	private TextView tvSpeech,tvStatus,tvTips;
	
	private DListener listener;
	
	private boolean isLoadingAgin=false;
	
	public void setListener(DListener listener) {
		this.listener = listener;
	}

	/**
	 * Y position recorded on ACTION_DOWN and compared on ACTION_UP to detect an upward swipe.
	 */
	private float lastY=0.0f;
	
	private Context mContext;
	public SpeechDialog(Context context,int stype) {
		super(context, R.style.playDialog);
		type=stype;
		this.mContext=context;
		if(stype==SEARCH_STYPE){
			initSearchDialogView();
		}else{
			initPlayDialogView();
		}
		WindowManager.LayoutParams lp= new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
		setContentView(rootView,lp);
	}

	private void initSearchDialogView(){
		rootView=LayoutInflater.from(mContext).inflate(R.layout.speech_dialog, null);
		icon=(ImageView)rootView.findViewById(R.id.icon);
		tvStatus=(TextView)rootView.findViewById(R.id.tvSpeechStatus);
		btn=(Button)rootView.findViewById(R.id.btn);
		btn.setOnClickListener(this);
		tvTips=(TextView)rootView.findViewById(R.id.tvTips);
		ivShowTips=(ImageView)rootView.findViewById(R.id.ivTipshow);
		ivShowTips.setOnClickListener(this);
		tvSpeech=(TextView)rootView.findViewById(R.id.tips);
		rootView.findViewById(R.id.btnClose).setOnClickListener(this);
		// A long-clickable view consumes ACTION_DOWN, so it keeps receiving the gesture and
		// onTouch sees the matching ACTION_UP even though onTouch returns false.
		rootView.findViewById(R.id.llCover).setLongClickable(true);
		rootView.findViewById(R.id.llCover).setOnTouchListener(this);
		WindowManager.LayoutParams lp= new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
		setContentView(rootView,lp);
	}
	
	private void initPlayDialogView(){
		rootView=LayoutInflater.from(mContext).inflate(R.layout.play_speech_dialog, null);
		icon=(ImageView)rootView.findViewById(R.id.icon);
		tvStatus=(TextView)rootView.findViewById(R.id.tvSpeechStatus);
		tvTips=(TextView)rootView.findViewById(R.id.tvTips);
		ivShowTips=(ImageView)rootView.findViewById(R.id.ivTipshow);
		ivShowTips.setOnClickListener(this);
		tvSpeech=(TextView)rootView.findViewById(R.id.tips);
		WindowManager.LayoutParams lp= new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
		setContentView(rootView,lp);
		rootView.findViewById(R.id.llCover).setLongClickable(true);
		rootView.findViewById(R.id.llCover).setOnTouchListener(this);
	}
	
	/**
	 * Four microphone level images, indexed by the volume bands in setVolume().
	 */
	int[] voiceImg={
			R.drawable.voice_1,
			R.drawable.voice_2,
			R.drawable.voice_3,
			R.drawable.voice_4,
	};
	/**
	 * Volume 2 or below (negatives included) picks image 0, 3 to 9 picks 1, 10 to 19 picks 2, and
	 * 20 or more picks 3; for example, 12 shows voice_3.
	 */
	public void setVolume(int volume){
		if(volume<=2){
			icon.setImageResource(voiceImg[0]);
		}else if(volume>2&&volume<10){
			icon.setImageResource(voiceImg[1]);
		}else if(volume>9&&volume<20){
			icon.setImageResource(voiceImg[2]);
		}else {
			icon.setImageResource(voiceImg[3]);
		}
	}
	
	@Override
	public void show() {
		super.show();
		isLoadingAgin=false;
		// Cancels an auto-dismiss left by an earlier err(), which would otherwise close the
		// freshly shown dialog. The texts and colours that follow undo what err() changed.
		mHandler.removeCallbacks(cancelRun);
		if(type==SEARCH_STYPE){
			tvStatus.setText("请说话");
			tvSpeech.setText("如:电台/节目/主播名称");
			tvTips.setVisibility(View.GONE);
			btn.setText("取消");
			btn.setTextColor(mContext.getResources().getColor(R.color.redspeech));
		}else{
			tvStatus.setTextColor(mContext.getResources().getColor(R.color.redspeech));
			tvStatus.setText("手指上滑,取消操作");
			tvSpeech.setVisibility(View.GONE);
			tvTips.setVisibility(View.GONE);
		}
	}
	
	public void loadingData(){
		// Starts the self-rescheduling dots loop at once. err(), onClick() and dismiss() stop it
		// with removeCallbacks.
		mHandler.post(SearchlRun);
	}
	
	public void err(String err){
		// Calls super.show() rather than show(), so the reset texts in show() do not overwrite the
		// error views set below.
		super.show();
		// Stops the dots animation so it cannot overwrite the error status text.
		mHandler.removeCallbacks(SearchlRun);
		if(type==SEARCH_STYPE){
			isLoadingAgin=true;
			icon.setImageResource(R.drawable.voice_warn);
			tvStatus.setText("抱歉,未识别您的语音!");
			tvTips.setText(mContext.getString(R.string.voiceTips));
			tvSpeech.setText("当前语音:"+err);
			btn.setText("再试一次");
			btn.setTextColor(mContext.getResources().getColor(R.color.gray_text));
		}else{
			icon.setImageResource(R.drawable.icon_speech_wran);
			tvSpeech.setVisibility(View.VISIBLE);
			tvSpeech.setText("当前语音:"+err);
			tvTips.setVisibility(View.VISIBLE);
			tvTips.setText(mContext.getString(R.string.playTips));
			tvStatus.setTextColor(mContext.getResources().getColor(R.color.gray_text));
			tvStatus.setText("抱歉,未识别您的语音");
		}
		// Closes the dialog 3 seconds after the error unless show(), a button click or dismiss()
		// removes cancelRun first.
		mHandler.postDelayed(cancelRun, 3000);
	}
	
	public void searching(){
		// Uses super.show() so that only the status line changes and the rest of the current state
		// is kept.
		super.show();
		tvStatus.setText("正在搜索...");
	}
	
	public void doing(){
		super.show();
		tvStatus.setText("正在处理指令...");
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Removes both Runnables so neither touches the views after the dialog is closed.
		mHandler.removeCallbacks(cancelRun);
		mHandler.removeCallbacks(SearchlRun);
	}
	
	
	/**
	 * A no-argument Handler is bound to the Looper of the thread that builds the dialog, so both
	 * Runnables run on that thread.
	 */
	private Handler mHandler= new Handler();
	private Runnable cancelRun=new Runnable() {
		
		@Override
		public void run() {
			if(isShowing())
				dismiss();
		}
	};

	/**
	 * Number of dots appended to the status. It cycles 0, 1, 2, 3, 0; for example, a value of 2
	 * shows two dots, and the next run uses 3.
	 */
	int loadindex=0;
	private Runnable  SearchlRun=new Runnable() {
		
		@Override
		public void run() {
			// Once the dialog is no longer showing, the loop ends by not posting itself again.
			if(isShowing()){
				System.out.println("index --- "+loadindex);
				String tips="正在处理您的指令";
				for(int i=0;i<loadindex;i++){
					tips+=".";
				}
				tvStatus.setText(tips);
				if(loadindex==3){
					loadindex=0;
				}else{
					loadindex++;
				}
				mHandler.postDelayed(SearchlRun, 500);
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		// Any click stops the dots animation.
		mHandler.removeCallbacks(SearchlRun);
		switch (v.getId()) {
		case R.id.btnClose:
			dismiss();
			if(listener!=null){
				listener.cancel();
			}
			break;
		case R.id.btn:
			mHandler.removeCallbacks(cancelRun);
			if(listener!=null){
				// The label is compared with the text err() sets on the button, and show()
				// replaces that text, so this branch retries only after an error. Retrying keeps
				// the dialog open. Both branches run only when a listener is set.
				if("再试一次".equals(btn.getText())){
					listener.again();
				}else{
					listener.cancel();
					dismiss();
				}
			}
			break;
		case R.id.ivTipshow:
			// Toggles the tips text and swaps the arrow image to match its state.
			if(tvTips.getVisibility()==View.VISIBLE){
				tvTips.setVisibility(View.GONE);
				ivShowTips.setImageResource(R.drawable.program_bext_bg);
			}else{
				tvTips.setVisibility(View.VISIBLE);
				ivShowTips.setImageResource(R.drawable.program_previous_bg);
			}
			
			break;
		default:
			break;
		}
		
	}
	
	public interface DListener{
		public void cancel();
		public void again();
	}

	int lastvolume;
	int lastIndex;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY=event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Counts as a swipe only if the finger rose more than 20 px. For example, down at 300
			// and up at 270 gives 30, which cancels; up at 290 gives 10, which is ignored.
			if(lastY-event.getY()>20){
				dismiss();
				if(listener!=null){
					listener.cancel();
				}
			}
			break;

		default:
			break;
		}
		// Returning false leaves the event to the view itself, which keeps the long-clickable
		// cover receiving the gesture.
		return false;
	}

	
}
