/*
 * Opens the law course screen. The shell titles come from Lessons.Get().pravo, while the
 * UIPravoLessons content is created without being given that course.
 */
package activity;

import android.os.Bundle;

import common.Lessons;

import model.DataCourseItem;

import ui.UIPravoLessons;
import ui.UIShell;

public class ActivityPravo extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataCourseItem Course = Lessons.Get().pravo;

		UIShell page = new UIShell(this);
		page.setTitles(Course);
		setContentView(page);

		UIPravoLessons uicourse = new UIPravoLessons(this);
		page.setContent(uicourse);

	}
}
