/*
 * Backs a list with the lessons of one course. The count and items read the course's lessons_2
 * list on each call, and each row is an ItemLesson filled with its position and lesson.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import model.DataCourseItem;
import model.DataLesson;

import ui.ItemLesson;

/**
 * One ItemLesson row per lesson of the course's lessons_2.
 */
public class AdapterLesson extends BaseAdapter {

	DataCourseItem course;

	public AdapterLesson(DataCourseItem course) {
		this.course = course;
	}

	@Override
	public int getCount() {
		return course.lessons_2.size();
	}

	@Override
	public DataLesson getItem(int position) {
		return course.lessons_2.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled view is reused only when it is already an ItemLesson; any other view is
		// replaced by a new one.
		ItemLesson item = view instanceof ItemLesson ? (ItemLesson) view : new ItemLesson(parent.getContext());
		item.set(position, getItem(position));
		return item;
	}
}
