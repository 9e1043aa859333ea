/*
 * Scales an image to the view's height and slides it horizontally, while letting the user drag it
 * sideways. dispatchDraw builds a DataBitmap from the bitmap, draws it and schedules run() about
 * every 30 ms through a WeakHandler. Each run() tick moves the offset one pixel and reverses
 * direction at either end after a 30-tick pause. Touches are all claimed and set
 * MyGridView.IS_LOCKED_SWITCH: a mostly vertical move hands the list back, while a horizontal drag
 * moves the image and pauses the automatic slide.
 */
package ru.ixviria.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.badoo.mobile.util.WeakHandler;

import ru.ixviria.main.VovaCanvas;

public class UiImageViewParalax extends VovaImageView  implements Runnable {
	
	/**
	 * lastX of -1 means no gesture is tracked, either after release or once a move was judged
	 * vertical.
	 */
	float lastX = -1,lastY;
	float cur_x;
	boolean is_setted = false;
	boolean is_setted_locked = false;
	public UiImageViewParalax(Context context) {
		super(context);
		init();
	}
	public UiImageViewParalax(Context context,AttributeSet attrs) {
		super(context,attrs);
		init();
	}
	
	private void init() {
		this.handler = new WeakHandler(Looper.getMainLooper());
		
		this.setFocusable(false);
		this.setFocusableInTouchMode(false);
	}

	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Claiming every event routes all touches to onTouchEvent, and the static flag keeps the
		// enclosing MyGridView from scrolling.
		MyGridView.IS_LOCKED_SWITCH = true;
		
		return true;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
			is_setted = false;
			lastX = -1;
			MyGridView.IS_LOCKED_SWITCH = false;
			if(is_setted_locked){
				if(data_bitmap!=null){
					// After a drag the slide resumes toward the end farther from the current
					// position, e.g. offset 80 of a maximum of 100 moves back toward 0.
					if(data_bitmap.offset > (data_bitmap.offset_max) / 2)
						data_bitmap.step = -1;
					else
						data_bitmap.step = 1;
				}
				is_setted_locked = false;
				postInvalidate();
				return true;
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_DOWN){
			is_setted = false;
			is_setted_locked = false;
			lastX = event.getX();
			lastY = event.getY();
		}
		else if(event.getAction() == MotionEvent.ACTION_MOVE && lastX != -1){
			double r = Math.sqrt(Math.pow((lastY - event.getY()),2) +
					Math.pow((lastX - event.getX()),2));
			if(!is_setted){
				// A move counts only beyond 8 px. If it is more vertical than horizontal, the list
				// is unlocked and tracking stops; otherwise a drag starts, anchored at this point
				// and at the current offset.
				if(r > 8){
					if( (Math.abs(lastX - event.getX()) < Math.abs(lastY - event.getY()) )){
						lastX = -1;
						MyGridView.IS_LOCKED_SWITCH = false;
						is_setted_locked = false;
					}
					else{
						is_setted_locked = true;
						lastX = event.getX();
						lastY = event.getY();
						cur_x = lastX;
						if(data_bitmap!=null){
							data_bitmap.alpha = 255;
							last_offset = data_bitmap.offset;
						}
					}
					is_setted = true;
				}
			}else{
				float cur_x = this.cur_x;
				this.cur_x = event.getX();
				if(data_bitmap!=null){
					data_bitmap.alpha = 255;
					// Dragging right by 20 px from last_offset 50 gives offset 30. When the offset
					// is clamped at either limit, the anchor resets, so reversing the drag moves
					// the image at once.
					int o = (int) (last_offset - (this.cur_x - lastX));
					if(o < data_bitmap.offset_min){
						o = data_bitmap.offset_min;
						lastX = this.cur_x;
						last_offset = o;
					}else if(o > data_bitmap.offset_max) {
						o = data_bitmap.offset_max;
						lastX = this.cur_x;
						last_offset = o;
					}
					// The delay holds the automatic slide for 30 ticks after the last drag move.
					data_bitmap.delay = 30;
					data_bitmap.offset = o;
					this.invalidate();
				}
			}
		}

		// During a horizontal drag the base view never sees the events.
		if(!is_setted_locked)
			super.onTouchEvent(event);
		return true;
	}
	
	
	/**
	 * Holds the image rect scaled to the view height and the current horizontal offset, which
	 * moves by step each tick between 0 and offset_max.
	 */
	static class DataBitmap{
		public Bitmap b;
		public int offset_max,offset_min,offset = 0;
		public int step = 1,alpha = 255,delay = 0;
		public int w=0,h=0;
		public int alpha_step = 10;
		int padding = 0;
		Rect rect_for_img  = null;
		Rect rect_for_drawing  = null;
		Rect rectSrc;
		public DataBitmap(Bitmap b, int w, int h,int step) {
			this.b = b;
			this.w = w;
			this.h = h;
			this.rectSrc = new Rect(0,0, b.getWidth(), b.getHeight());
			getImgRect();
			
			this.step = step;
			
			// Step -1 starts at the right end so the image slides back toward 0.
			if(step == 1)
				offset = 0;
			else
				offset = offset_max + padding;
		}
		
		private Rect getImgRect() {
			if(rect_for_img == null){
				// Keeps the aspect ratio at the view height; e.g. a 400x100 bitmap in a 300x150
				// view becomes 600x150, giving offset_max 300.
				float k = (float)b.getWidth()/b.getHeight();
				
				Rect rect_img = new Rect(0,0, (int) (h*k), h);
				offset_max = rect_img.width() - w - padding;
				offset_min = padding;
				rect_for_img = rect_img;
			}
			return rect_for_img;
		}
		
		public boolean process(){
			boolean more = true;
			
			// Alpha fades in by 10 per tick up to 255. The return value is false once the offset
			// reaches the end in the current direction.
			alpha+=alpha_step;
			if(alpha > 255) alpha=255;
			
			if(delay > 0 )
				delay--;
			else
				offset+=step;
			
			if(step == 1){
				if(offset >= offset_max + padding)
					more = false;
			}
			else if(step == -1){
				if(offset <= 0)
					more = false;
			}
			
			return more;
		}
		
		public void draw(Canvas canvas){
			Rect rect_img = getImgRect();
			// Both cached rects are shifted left by offset only for this draw and shifted back
			// afterwards, so their stored positions stay at offset 0.
			rect_img.offset(-offset, 0);
			if(rect_for_drawing == null)
				rect_for_drawing =VovaCanvas.DrawImage(canvas,b,
						  rect_img,
						  false,true,alpha,true);			
			else{
				rect_for_drawing.offset(-offset, 0);
				VovaCanvas.DrawImage(canvas,b,
						  rect_img,
						  rect_for_drawing,rectSrc,
						  true,alpha,true);
			}
			rect_for_drawing.offset(offset, 0);
			rect_img.offset(offset, 0);
		}
	}

	DataBitmap data_bitmap;
	WeakHandler handler;
	int last_offset;
	int offset2_start = 0;
	@Override
	public boolean isAnimating() {
		return false;
	}
	
	public interface ICallback{
		void onCompleteFrame();
	}
	
	@Override
	public void Clear() {
		super.Clear();
		if(data_bitmap!=null){
			data_bitmap.b = null;
			data_bitmap = null;	
		}
	}

	@Override
	public void onAsyncSet(Bitmap b) {
		// A new DataBitmap is built only once the view has been measured; otherwise dispatchDraw
		// builds one on its next draw.
		data_bitmap = null;	
		if(b!=null && data_bitmap == null && getMeasuredWidth() > 0 && getMeasuredHeight() > 0 ){
			data_bitmap = new DataBitmap(b,
					 getMeasuredWidth(), getMeasuredHeight(),1);
		}
	}
	
	@Override
	public void Set(Bitmap b, Boolean is_crop) {
		super.Set(b, is_crop);
	}
	
	@Override
	public void run() {
		if(data_bitmap!=null){
			if(!is_setted_locked){
				if(!data_bitmap.process()){
					// At an end, pauses 30 ticks, steps one pixel back and reverses direction.
					data_bitmap.delay = 30;
					
					if(data_bitmap.step == 1){
						data_bitmap.offset--;
						data_bitmap.step = -1;
					}
					else{
						data_bitmap.offset++;
						data_bitmap.step = 1;
					}
				}
			}
			// The invalidate triggers dispatchDraw, which schedules the next tick.
			this.invalidate();
		}
	
	}
	
	@Override
	public void dispatchDraw(Canvas canvas) {
		if(bitmap==null)
			super.dispatchDraw(canvas);
		else if(is_setted && is_setted_locked){
			if(data_bitmap == null && bitmap!= null){
				data_bitmap = new DataBitmap(bitmap,
								 getMeasuredWidth(), getMeasuredHeight()
								 ,1);
				data_bitmap.alpha = 255;
			}
			if(data_bitmap!=null)
				data_bitmap.draw(canvas);
			
		}
		else{
			Long start = System.currentTimeMillis();
				
			if(data_bitmap == null && bitmap!= null){
				data_bitmap = new DataBitmap(bitmap,
								 getMeasuredWidth(), getMeasuredHeight()
								 ,1);
			}
			
			if(data_bitmap!=null)
				data_bitmap.draw(canvas);
			
			// Spaces frames about 30 ms apart, e.g. a 10 ms draw waits 20 ms; a draw of 30 ms or
			// more calls run() at once.
			start = System.currentTimeMillis() - start;
			if(start < 30){
				handler.postDelayed(this, 30-((start) % 29));
			}
			else
				run();
		}
	}
	
	
}
