/*
 * Short-named helpers that look up a child view by id and cast it to TextView, ImageView,
 * RelativeLayout or LinearLayout; a wrong widget type throws ClassCastException.
 */
package ru.ixviria.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class VovaInf {
	static public TextView T( View view, Integer id ){
		return (TextView)view.findViewById( id );
	}
	static public View V( View view, Integer id ){
		return view.findViewById( id );
	}
	static public ImageView I( View view, Integer id ){
		return (ImageView)view.findViewById( id );
	}
	static public RelativeLayout R( View view, Integer id ){
		return (RelativeLayout)view.findViewById( id );
	}
	static public LinearLayout L( View view, Integer id ){
		return (LinearLayout)view.findViewById( id );
	}
}
