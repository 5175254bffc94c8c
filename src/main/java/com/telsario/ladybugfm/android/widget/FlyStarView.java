/*
 * Plays a sequence of drawable resources as a frame animation, about one frame every 100 ms, then
 * notifies a FlyAnimFinishListener. starAnim resets index and posts the runnable. Each tick
 * recycles the previous bitmap and then either invalidates, or stops and calls finish once index
 * equals the array length. onDraw decodes the frame at index, draws it at the top-left and
 * advances index, so the handler and onDraw work together through the shared index and imgBm
 * fields.
 */
package com.telsario.ladybugfm.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class FlyStarView extends View{
	
	
	public FlyStarView(Context context) {
		super(context);
		init();
	}
	

	public FlyStarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private FlyAnimFinishListener listener;
	
	public void setListener(FlyAnimFinishListener listener){
		this.listener=listener;
	}
    
	private Paint mPaint=null;
	
	private int mHeight =500;
	private int mWidth =720;
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mHeight = h;
		mWidth =w;
	}


	private void init(){
		
		mPaint = new Paint();  
		mPaint.setAntiAlias(true);  
		mPaint.setColor(Color.BLUE);  
	}
	
	
	private int[] resArr=null;
	
	public void setImageRes(int[] resArr){
		this.resArr=resArr;
	}
	
	public void starAnim(){
		// The sequence restarts from the first frame on the next draw.
		index=0;
		mHandler.post(runanble);
	}
	
	public void stopAnim(){
		// Recycling frees the last drawn frame; removing the callbacks stops further ticks, so
		// finish is not called.
		if (imgBm!=null&&!imgBm.isRecycled()){
			imgBm.recycle();
		}
		mHandler.removeCallbacks(runanble);
	}
	
	private int index=0;

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		System.out.println("W = "+getWidth()+" H= "+getHeight());
		if (resArr==null||resArr.length==0){
			return;
		}
		// Wraps index back to 0 if it has run past the last frame.
		if (index>resArr.length-1){
			index=0;
		}
		
		imgBm = BitmapFactory.decodeResource(getResources(),resArr[index]);
		if (imgBm!=null){
			// Passes the decoded bitmap and the view width to BitmapUtil.scaleBitmapW and keeps
			// the result, which the next tick recycles.
			imgBm=com.telsario.pzlibrary.utils.BitmapUtil.scaleBitmapW(imgBm, getWidth());
			canvas.drawBitmap(imgBm,0f, 0f,mPaint);
		}
		// Advancing here rather than in the runnable counts only frames that were actually drawn.
		index++;
        
	}
	
    private Handler mHandler = new Handler();  
    Runnable runanble = new Runnable() {  
        @Override  
        public void run() {  
        	// Frees the bitmap from the previous draw before the next frame is decoded.
        	if (imgBm!=null){
        		if (imgBm.isRecycled()==false){
        			imgBm.recycle();
        		}
        		imgBm=null;
        	}
        	// Example with three frames: ticks invalidate while index is 0, 1 and 2, each draw
        	// advances it, and the tick after the third draw sees 3 and calls finish, about 300 ms
        	// after the start.
        	if (resArr!=null&&index==resArr.length){
        		mHandler.removeCallbacks(this);  
        		if (listener!=null){
        			listener.finish();
        		}
        	}else{
        		invalidate();  
        		mHandler.postDelayed(runanble,100);  
        	}  
        }  

    };  
	
	private Bitmap imgBm;
	
	
	public interface FlyAnimFinishListener{
		void finish();
	}

}
