/*
 * Results screen: a shell with one title and a null second title. It holds the same course chooser
 * view as the start screen.
 */
package activity;

import android.os.Bundle;

import ru.ixviria.main.VovaActivity;

import ui.UIHelloWithCourses;
import ui.UIShell;

public class ActivityTestResult extends VovaActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	UIShell page = new UIShell(this);
	page.setTitles("Результаты", null);
	page.setContent(new UIHelloWithCourses(this));
	setContentView(page);
    }
}
