/*
 * Opens the Russian course screen. The shell titles come from Lessons.Get().rus, while the
 * UIRussianLessons content is created without being given that course.
 */
package activity;

import android.os.Bundle;

import common.Lessons;

import model.DataCourseItem;

import ui.UIRussianLessons;
import ui.UIShell;

public class ActivityRussian extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataCourseItem Course = Lessons.Get().rus;

		UIShell page = new UIShell(this);
		page.setTitles(Course);
		setContentView(page);

		UIRussianLessons uicourse = new UIRussianLessons(this);
		page.setContent(uicourse);

	}
}
