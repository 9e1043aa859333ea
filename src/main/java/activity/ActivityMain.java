/*
 * Hosts the course list view in a bare shell, with no titles set.
 */
package activity;

import android.os.Bundle;

import ui.UICourses;
import ui.UIShell;

public class ActivityMain extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	UIShell page = new UIShell(this);
	setContentView(page);

	page.setContent(new UICourses(this));

    }
}
