package ru.ixviria.main;

import android.view.MotionEvent;

import java.util.HashMap;
import java.util.Map;

public class VovaMotionEventHelper {
	/**
	 * Keys are MotionEvent action codes.
	 */
	static Map<Integer, String> map_names = new HashMap<Integer, String>();
	static{
		map_names.put(3, "ACTION_CANCEL");
		map_names.put(0, "ACTION_DOWN");
		map_names.put(9, "ACTION_HOVER_ENTER");
		map_names.put(10, "ACTION_HOVER_EXIT");
		map_names.put(7, "ACTION_HOVER_MOVE");
		map_names.put(255, "ACTION_MASK");
		map_names.put(2, "ACTION_MOVE");
		map_names.put(4, "ACTION_OUTSIDE");
		map_names.put(8, "ACTION_SCROLL");
		map_names.put(1, "ACTION_UP");
	}
	public static void Log( String tag, MotionEvent me ){
		// getAction() includes the pointer index for multi-touch events, so those codes find no
		// entry and log "null".
		ThreadTransanction.BAssert.log("MotionEvent "+tag+" "+ map_names.get( me.getAction() ) );
	}
}
