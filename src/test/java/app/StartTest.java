/*
 * Checks how the app starts: Robolectric builds App from the manifest, and after the hello
 * activity starts, ReaderApplication.Self returns that same object. The hello screen must show its
 * intro and each course button in both languages. A second test opens the about screen by tapping
 * and closes it with the nav button.
 */
package app;

import static app.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import activity.ActivityAbout;
import activity.ActivityHello;
import application.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.ixviria.main.ReaderApplication;
import ui.UINavButton;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsIntroAndFourCourseButtons() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof App);
		Activity hello = start(ActivityHello.class);
		// assertSame needs the very same instance, not an equal one.
		assertSame(RuntimeEnvironment.getApplication(), ReaderApplication.Self());
		View root = root(hello);
		assertTrue(shows(root, "Учебный курс для самостоятельной подготовки"));
		// The text is passed as the message, so a failure names the missing label.
		for (String text : new String[] {"Русский язык", "Rus tili", "История России", "Rus tarihi", "Основы законодательства РФ", "RF qonun asoslari", "О курсе", "Kurs haqida"})
			assertTrue(text, shows(root, text));
		// the start screen has no back arrow
		assertEquals(View.INVISIBLE, first(root, UINavButton.class).getVisibility());
	}

	@Test
	public void aboutShowsTheCourseTextAndTheArrowClosesIt() {
		Activity hello = start(ActivityHello.class);
		tap(root(hello), "О курсе");
		Activity about = next(hello);
		assertTrue(about instanceof ActivityAbout);
		View root = root(about);
		assertTrue(shows(root, "Kurs haqida"));
		assertTrue(shows(root, "Курс помогает самостоятельно подготовиться"));
		assertTrue(shows(root, "Kurs rus tili, Rossiya tarixi"));
		// A click on the nav button must finish the about screen.
		first(root, UINavButton.class).performClick();
		assertTrue(about.isFinishing());
	}
}
