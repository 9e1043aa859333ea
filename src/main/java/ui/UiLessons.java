/*
 * Lists the lessons of one course item. set stores the item and builds a new AdapterLesson for the
 * list. refresh rebuilds the adapter from the stored item, so the list reads the item's data
 * again.
 */
package ui;

import adapter.AdapterLesson;

import android.content.Context;
import android.widget.ListView;
import android.widget.RelativeLayout;

import common.ViewUtil;

import model.DataCourseItem;

import ru.ixviria.common.LPR;

public class UiLessons extends RelativeLayout {

	DataCourseItem data;
	
	ListView listview=ViewUtil.ListView(getContext());
	
	public UiLessons(Context context) {
		super(context);

		addView(listview,LPR.create().get());
	}
	
	AdapterLesson adapter;
	
	public void refresh()
	{
		set(data);
	}
	
	public void set(DataCourseItem data)
	{
		this.data=data;
		
		// A new adapter is built on every call rather than the old one being updated.
		adapter=new AdapterLesson(data);	
		
		listview.setAdapter(adapter);
	}
}
