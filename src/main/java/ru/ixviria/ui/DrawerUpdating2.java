/*
 * Paints a thin top bar on a list canvas: during a pull, a centred bar sized by the pull progress;
 * during an update, a repeating sweep in which a bar of the next color widens from the centre over
 * the last color. Each draw invalidates the view, which drives the next frame.
 */
package ru.ixviria.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import ru.ixviria.main.Q;

public class DrawerUpdating2 implements  UiListView.IDrawerUpdating {
	Integer[] colors = Const.COLORS_DRAWER;
	Integer color_last = Const.COLORS_DRAWER[0];
	Integer int_color = 1;
	Integer int_color_progress = 0;
	Integer int_color_progress_step = 5;
	Integer w_last = 0;
	
	/**
	 * The finished sweep color becomes the background, and int_color wraps to 0 past the last
	 * color.
	 */
	void colorStep(){
		color_last = colors[int_color];
		int_color++;
		if(int_color >= colors.length)
			int_color = 0;
		
	}
    @Override
    public void drawUpdating(View v,Canvas canvas) {
    	canvas.drawColor(Const.COLORS_DRAWER_BACK);
    	Paint p = new Paint();
    	int w = canvas.getWidth();
    	// int_color_progress runs 0 to 95 in steps of 5; e.g. width 600 at 25 draws a 150 px bar
    	// starting at x=225.
    	int w2 = w * int_color_progress / 100;
    	int x2 = (canvas.getWidth() - w2 )/ 2;
    	p.setColor(color_last);
    	canvas.drawRect(0, 0, w, Q.getRealSize(4), p);
    	p.setColor(colors[int_color]);
    	canvas.drawRect(x2, 0, x2 + w2, Q.getRealSize(4), p);
    	
    	int_color_progress += int_color_progress_step;
    	if(int_color_progress >= 100){
    		int_color_progress = 0;
    		colorStep();
    	}
    	v.invalidate();
    }
    
    
    @Override
    public void drawPulling(View v,int progress,Canvas canvas) {
    	canvas.drawColor(Const.COLORS_DRAWER_BACK);
    	
    	 // Once progress is zero and w_last has reached 0, nothing but the background is drawn.
    	 if(progress != 0 || (progress == 0 && w_last > 0)){
			Paint p = new Paint();
			p.setColor(colors[0]);
			
			// Width is canvas width times progress/20, e.g. 20 fills the canvas. The bar halves
			// the distance to that width per frame and jumps to it within 2 px.
			int w = canvas.getWidth() * progress / 20;
			if(Math.abs(w - w_last) > 2)
				w_last = w_last  + ((w - w_last)/2);
			else
				w_last = w;
			w = w_last;
	    	int x = (canvas.getWidth() - w)/ 2;
	    	canvas.drawRect(x, 0, x + w, Q.getRealSize(4), p);
	    	// Resets the update animation so it always begins from the first color.
	    	int_color = 1;
	    	int_color_progress = 0;
	    	color_last = colors[0];
	    	v.invalidate();
    	 }
    }
}
