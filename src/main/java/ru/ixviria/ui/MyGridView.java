/*
 * A ListView whose touch handling can be switched off through the static IS_LOCKED_SWITCH flag,
 * which UiImageViewParalax sets while it owns a gesture. It also drops fading edges and, above OS
 * version 10, overscroll.
 */
package ru.ixviria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import ru.ixviria.main.API8;
import ru.ixviria.main.Utils;

public class MyGridView extends ListView {

	public static boolean IS_LOCKED_SWITCH = false;
	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setFadingEdgeLength(0);
		if(Utils.getOsVersion()>10)
			API8.setOverScrollNever(this);
		// Each new list clears the flag, so a lock left set earlier does not block it.
		IS_LOCKED_SWITCH = false;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = false;
		
		// Exceptions from the base interception are swallowed, and the event is then not
		// intercepted.
		try{
			if (!IS_LOCKED_SWITCH)
				result = super.onInterceptTouchEvent(event);
		}catch (Exception ex) { } 
		
		return result;
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return IS_LOCKED_SWITCH  ? false:super.onTouchEvent(event);
	}
}
