/*
 * Shows the method recommendations text: a lesson-part view filled from Metod.get(), inside a
 * shell with a pair of fixed titles.
 */
package activity;

import android.os.Bundle;

import common.Metod;

import ui.UILessonPart;
import ui.UIShell;

public class ActivityMetod extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UIShell page = new UIShell(this);
		page.setTitles("Методические рекомендации", "Metodik tavsiyalar");
		setContentView(page);

		UILessonPart part = new UILessonPart(this);
		part.set(Metod.get());

		page.setContent(part);

	}
}
