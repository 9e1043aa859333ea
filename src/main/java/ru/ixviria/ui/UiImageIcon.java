/*
 * A layout that draws one resource image at a fixed square and none of its children. Decoded
 * bitmaps are cached per resource id in a static map shared by every instance; setImageResource
 * selects or decodes the bitmap, and setDisabled lowers its drawing alpha.
 */
package ru.ixviria.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.HashMap;

import ru.ixviria.main.Utils;
import ru.ixviria.main.VovaCanvas;
import ru.ixviria.main.VovaMetrics;

public class UiImageIcon extends RelativeLayout{
	
	public UiImageIcon(Context context,AttributeSet attrs) {
		super(context, attrs);
	}


	static Rect rect;
	static HashMap<Integer, Bitmap> map = new HashMap<>();
	
	Bitmap bitmap;
	public void setImageResource(Integer id){
		Bitmap bmp = map.get(id);
		// A cached bitmap that has been recycled is decoded again and replaces the map entry.
		if(bmp==null || bmp.isRecycled()) {
			bmp = BitmapFactory.decodeResource(getResources(),
					id,Utils.getOptions());
			map.put(id, bmp);	
		}
		this.bitmap = bmp;
		invalidate(); 
	}
	
	int alpha = 255;
    @Override
    protected void dispatchDraw(Canvas canvas) {
    	// The static rect is built from VovaMetrics on the first draw of any icon and then reused
    	// by all of them.
    	if(rect == null ) rect = new Rect(
				VovaMetrics.d10, VovaMetrics.d10, 
				VovaMetrics.d40, VovaMetrics.d40);
    	if(bitmap!=null)
			VovaCanvas.DrawImage(canvas,bitmap,
					 rect,
					 true,true,alpha,false);
    }
    
    public void setDisabled(){
    	// Alpha 100 out of 255 draws the icon faded; nothing here restores 255.
    	this.alpha = 100;
    	invalidate();
    }

}
