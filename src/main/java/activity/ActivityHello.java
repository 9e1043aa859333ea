/*
 * Builds the start screen: a shell with no back button and the logo drawn, holding the course
 * chooser. CoolScript.Start runs with this activity only after the view is in place.
 */
package activity;

import android.os.Bundle;

import common.CoolScript;

import ru.ixviria.main.VovaActivity;

import ui.UIHelloWithCourses;
import ui.UIShell;

public class ActivityHello extends VovaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	UIShell shell = new UIShell(this);
	shell.hideBack();
	shell.setDrawLogo();

	shell.setContent(new UIHelloWithCourses(this));
	setContentView(shell);
	CoolScript.Start(this);

    }

}
