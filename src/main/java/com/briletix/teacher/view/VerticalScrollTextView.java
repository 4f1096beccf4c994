/*
 * Draws a list of strings centred horizontally. The entry at index sits at the vertical middle,
 * earlier entries are stacked above and later ones below, 40 pixels apart, and lines that would
 * leave the view are skipped. updateUI starts a background thread that steps index through the
 * list and posts redraws to the main thread through mHandler. A volatile generation counter stops
 * that thread when the view is detached, and onAttachedToWindow restarts it if it was running.
 */
package com.briletix.teacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.briletix.teacher.R;

import java.util.ArrayList;
import java.util.List;

public class VerticalScrollTextView extends TextView {	

	private float middleY;
	private float mX;
	private int mY;
	private Paint mPaint;
	private Paint mPathPaint;
	/**
	 * Vertical gap in pixels between neighbouring lines.
	 */
	private static final int DY = 40;
    
    private List<String> list;
    public int index = 0;


    public VerticalScrollTextView(Context context) 
    {
        super(context);
        
        this.init();
    }
    
    public VerticalScrollTextView(Context context, AttributeSet attr)
    {
        super(context, attr);    
        
        this.init();
    }

   public VerticalScrollTextView(Context context, AttributeSet attr, int i)
    {
        super(context, attr, i);    
        
        this.init();
    }
   
   private void init()
   {       
       this.setFocusable(true);
       
       // The list is always null here, so a single placeholder notice shows until setList supplies
       // entries.
       if (list == null)
       {
           list = new ArrayList<String>();
           list.add("暂时没有通知公告");
       }
       
       mPaint = new Paint();
       mPaint.setAntiAlias(true);
       mPaint.setTextSize(getResources().getDimension(R.dimen.notiesize) );
       mPaint.setColor( Color.rgb(0xe5, 0x29, 0x47) );
       mPaint.setTypeface(Typeface.SERIF );
       
       mPathPaint = new Paint();
       mPathPaint.setAntiAlias(true);
       mPathPaint.setColor(Color.rgb(0xe5, 0x29, 0x47));
       mPathPaint.setTextSize(getResources().getDimension(R.dimen.notiesize) );
       mPathPaint.setTypeface(Typeface.SANS_SERIF);	       
   }    
    
    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
            super.onSizeChanged(w, h, ow, oh);
            
            mX = w * 0.5f;	
            mY = h;
            // Line positions depend on size, so they are recomputed whenever the view is resized.
            middleY = h * 0.5f;
    }	
    
    protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawColor(0x0efeffff);
            
            Paint paint = mPaint;	
            Paint pathPaint = mPathPaint;
            
            paint.setTextAlign(Paint.Align.CENTER);
            
    		if (index != -1){		    			
    			pathPaint.setTextAlign(Paint.Align.CENTER);
    			canvas.drawText(list.get(index), mX, middleY,pathPaint);	
    			
    			float tempY = middleY;  
    			
    			
    			// Walks upward from the line before the current one and stops once a line would go
    			// above the top. With height 100, the middle is 50, one line is drawn at 10, and
    			// the next at -30 ends the loop.
    			for(int i = index - 1; i >= 0; i --){
    				tempY -= DY;
    				if (tempY < 0) {
    					break;
    				}			
    				canvas.drawText(list.get(i),mX,tempY,paint);    			
    			}
    			
    			tempY = middleY;
    			for(int i = index + 1; i < list.size(); i ++){
    				tempY += DY;
    				// mY holds the view height, so drawing stops at the first line below the
    				// bottom edge.
    				if (tempY > mY) {					
						return;
					}			
    				canvas.drawText(list.get(i),mX,tempY,paint);    			
    			}
    		}
     		
    }       

	
	Handler mHandler = new Handler();
	Runnable mUpdateResults = new Runnable() {
		public void run() {
			VerticalScrollTextView.this.invalidate(); 
		}			
	};

	public float mTouchHistoryY;
	


	/**
	 * For -1 the index is left unchanged. Otherwise the index is stored and returned, and the
	 * update thread adds the result to its sleep time.
	 */
	public long updateIndex(int i)
	{
		if (i == -1){
			return -1;	
		}
		else{
			index = i;
			return i;
		}
	}
	
	/**
	 * Entries are copied into the existing list and index is not reset. index must be below the
	 * new size before the next draw, or list.get fails.
	 */
	public void setList(List<String> list) {
		this.list.clear();
		this.list.addAll(list);
	}
	
	/**
	 * Volatile because the worker thread reads it. Each increment ends any loop started under an
	 * earlier value.
	 */
	private volatile int mGeneration;
	private boolean mUpdating;
	private boolean mRestart;

	/**
	 * Each call starts a separate thread.
	 */
	public void updateUI()
	{
		mUpdating = true;
		new Thread(new updateThread()).start(); 
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mRestart) {
			mRestart = false;
			updateUI();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mGeneration++;
		// Remembers whether updates were running so that reattaching restarts them.
		mRestart = mUpdating;
		mHandler.removeCallbacks(mUpdateResults);
	}
	
	class updateThread implements Runnable	{	
		long time = 1000;
		int i = 0;
		/**
		 * Captured when the runnable is created, so this loop only runs while no detach has
		 * occurred since.
		 */
		final int generation = mGeneration;
		public void run(){			
			while(generation == mGeneration)
			{
				long sleeptime = updateIndex(i);
				// The delay grows by the index each pass: it sleeps 1000 ms after showing index 0,
				// 1001 ms after index 1, and 1003 ms after index 2.
				time += sleeptime;
				mHandler.post(mUpdateResults);			
				
				if (sleeptime == -1){
					break;
				}
								
				try {
					Thread.sleep(time);
					i++;
					// Wraps back to the first entry after the last one.
					if (i >= list.size()) {
						i = 0;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}				
			}		
		}		
	}
}
