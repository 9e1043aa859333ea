/*
 * Shows the lessons of the course held in Starter.Course, so that field must be set before this
 * screen opens. The shell takes its titles from that course, and a lesson list view on a
 * background image shows the course.
 */
package activity;

import android.os.Bundle;

import common.Starter;

import model.DataCourseItem;

import ru.grint.rdvu.R;

import ui.UIShell;
import ui.UiLessons;

public class ActivityCourse extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	DataCourseItem Course = Starter.Course;

	UIShell page = new UIShell(this);
	page.setTitles(Course);
	setContentView(page);

	UiLessons uicourse = new UiLessons(this);
	uicourse.setBackgroundResource(R.drawable.background2);

	uicourse.set(Course);
	page.setContent(uicourse);

    }
}
