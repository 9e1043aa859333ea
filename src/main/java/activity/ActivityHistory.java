/*
 * Opens the history course screen. The shell titles come from Lessons.Get().history1, while the
 * UIHistoryLessons content is created without being given that course.
 */
package activity;

import android.os.Bundle;

import common.Lessons;

import model.DataCourseItem;

import ui.UIHistoryLessons;
import ui.UIShell;

public class ActivityHistory extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	DataCourseItem Course = Lessons.Get().history1;

	UIShell page = new UIShell(this);
	page.setTitles(Course);
	setContentView(page);

	UIHistoryLessons uicourse = new UIHistoryLessons(this);
	page.setContent(uicourse);

    }
}
