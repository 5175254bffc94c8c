/*
 * Draws grid lines behind dataSize items laid out in horizonNum columns. setNum stores both counts
 * and redraws. onDraw derives the row count and cell size from the current view size. It then
 * draws the inner column lines, a line at the top of each row, and a bottom line that spans only
 * the filled cells of a partial last row.
 */
package com.telsario.ladybugfm.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GridBackGround extends View {
	private int width=0;
	private int height=0;
	
	private float itemH;
	private float itemW;
	
	private int horizonNum=2;//横向个数
	private int verticalNum=4;//纵向最大个数
	
	private Paint mPaint;
	
	private int dataSize=0;
	
	public GridBackGround(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GridBackGround(Context context) {
		super(context);
		init();
	}

	/**
	 * hNum must be positive, because onDraw divides by it.
	 */
	public void setNum(int hNum,int dataSize){
		this.horizonNum=hNum;
		this.dataSize=dataSize;
		invalidate();
	}
	
	  @Override
	  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	        width=widthMeasureSpec;
	        height=heightMeasureSpec;
	    }

	    @Override
	    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	        super.onSizeChanged(w, h, oldw, oldh);
	        width=w;
	        height=h;
	    }
	
	private void init(){
		
		mPaint=new Paint();
		mPaint.setColor(0xffe6e6e6);
		mPaint.setStrokeWidth(1);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until setNum supplies a non-zero item count.
		if (this.dataSize==0){
			return;
		}
		
		// Reads the current size at draw time, so the grid follows any resize.
		width = this.getWidth();
		height = this.getHeight();
		// The row count is dataSize / horizonNum rounded up: 7 items in 2 columns give 3 full rows
		// with remain 1, so 4 rows.
		int remain=dataSize%horizonNum;
		verticalNum=dataSize/horizonNum;
		if (remain>0){
			verticalNum+=1;
		}
		itemH=(float)height/(float)verticalNum;
		itemW=(float)width/(float)horizonNum;
		
		
		// Starts at 1 so only the inner column dividers are drawn, not the left and right edges.
		for(int i=1;i<horizonNum;i++){
			canvas.drawLine(itemW*i, 0, itemW*i,height, mPaint);
		}
		
		// Draws the top edge of each row, including row 0; the bottom edge is drawn separately
		// below.
		for(int i=0;i<verticalNum;i++){
			canvas.drawLine(0, i*itemH,width,i*itemH, mPaint);
		}
		
		
		if (remain>0){
			// With 7 items in 2 columns the last row holds one item, so the line runs from 0 to
			// itemW under that cell only; height - 1 keeps the line inside the view.
			canvas.drawLine(0, height-1, remain*itemW, height-1, mPaint);
		}
		else{
            System.out.println("划线 --"+verticalNum*itemH);
            canvas.drawLine(0, height-1, width, height-1, mPaint);
		}
		
	}

	
	
}
