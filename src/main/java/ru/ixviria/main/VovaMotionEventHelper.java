/*
 * Logs a touch event's action by name, using a table built once from MotionEvent constants.
 */
package ru.ixviria.main;

import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

public class VovaMotionEventHelper {
	static Map<Integer, String> map_names = new HashMap<Integer, String>();
	static{
		map_names.put(MotionEvent.ACTION_CANCEL, "ACTION_CANCEL");
		map_names.put(MotionEvent.ACTION_DOWN, "ACTION_DOWN");
		map_names.put(MotionEvent.ACTION_HOVER_ENTER, "ACTION_HOVER_ENTER");
		map_names.put(MotionEvent.ACTION_HOVER_EXIT, "ACTION_HOVER_EXIT");
		map_names.put(MotionEvent.ACTION_HOVER_MOVE, "ACTION_HOVER_MOVE");
		map_names.put(MotionEvent.ACTION_MASK, "ACTION_MASK");
		map_names.put(MotionEvent.ACTION_MOVE, "ACTION_MOVE");
		map_names.put(MotionEvent.ACTION_OUTSIDE, "ACTION_OUTSIDE");
		map_names.put(MotionEvent.ACTION_SCROLL, "ACTION_SCROLL");
		map_names.put(MotionEvent.ACTION_UP, "ACTION_UP");
	}
	public static void Log( String tag, MotionEvent me ){
		// getAction() is not masked, so an action that carries a pointer index has no entry in the
		// table and is logged as "null".
		ThreadTransanction.BAssert.log("MotionEvent "+tag+" "+ map_names.get( me.getAction() ) );
	}
}
