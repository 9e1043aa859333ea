/*
 * Builds the course description screen. A shell with a pair of fixed titles holds a single
 * lesson-part view, which is filled from About.get().
 */
package activity;

import android.os.Bundle;

import common.About;

import ui.UILessonPart;
import ui.UIShell;

public class ActivityAbout extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		UIShell page = new UIShell(this);
		page.setTitles("О курсе", "Kurs haqida");
		setContentView(page);

		
		UILessonPart part = new UILessonPart(this);
		part.set(About.get());
		page.setContent(part);
			
	}	
}
