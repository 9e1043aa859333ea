/*
 * Drives the course screens as a user would. It taps a button on the hello screen and builds the
 * activity that tap asked for through Screens. It then checks the lesson rows, switches tabs by
 * tapping page titles in the indicator and looks for quiz items. One helper covers the two courses
 * with three tabs, and a last test recreates a screen to check that the pager keeps its page.
 */
package app;

import static app.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import activity.ActivityHello;
import activity.ActivityHistory;
import activity.ActivityPravo;
import activity.ActivityRussian;

import com.viewpagerindicator.MyTitlePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import ui.ItemLesson;
import ui.ItemPartBlockQuiz;
import ui.UIButtonLessonDownload;
import ui.visualhistory.ItemVisualHistoryImage;
import ui.visualhistory.UIVisualHistory;
import ui.visualhistory.UIVisualPravo;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoursesTest {

	/**
	 * Fails through next when the button starts no activity.
	 */
	static Activity open(String button) {
		Activity hello = start(ActivityHello.class);
		tap(root(hello), button);
		return next(hello);
	}

	static void tab(View root, String title) {
		// tap finds the title text inside the indicator and climbs to the nearest clickable view.
		tap(first(root, MyTitlePageIndicator.class), title);
	}

	static void assertLessonList(View root, String lesson, String lesson_tr) {
		assertTrue(shows(root, lesson));
		assertTrue(shows(root, lesson_tr));
		// The lesson text must be a direct child of its ItemLesson row; otherwise the cast fails.
		ItemLesson row = (ItemLesson) find(root, lesson).getParent();
		// Each row shows a download button and an image that already has a drawable.
		assertEquals(View.VISIBLE, first(row, UIButtonLessonDownload.class).getVisibility());
		assertNotNull(first(row, android.widget.ImageView.class).getDrawable());
	}

	@Test
	public void russianCourseHasLessonsAndFinalTestTabs() {
		Activity russian = open("Русский язык");
		assertTrue(russian instanceof ActivityRussian);
		View root = root(russian);
		assertTrue(shows(root, "Testlar"));
		assertLessonList(root, "Урок 1. Знакомство", "1-dars. Tanishuv");
		assertTrue(shows(root, "Урок 2. В магазине"));

		tab(root, "Тесты");
		idle();
		// The second page, index 1, holds the tests.
		assertEquals(1, first(root, ViewPager.class).getCurrentItem());
		assertTrue(shows(root, "1. "));
		// every collects matching views into the empty list it is given, so a non-empty result
		// means quiz items were built.
		assertFalse(every(root, ItemPartBlockQuiz.class, new java.util.ArrayList<ItemPartBlockQuiz>()).isEmpty());
	}

	/** A course screen with three tabs: lessons, the visual section, the final test. */
	static void assertThreeTabCourse(String button, Class<?> screen, String lesson, String lesson_tr, Class<? extends View> section, String heading, String text) {
		Activity course = open(button);
		assertTrue(screen.isInstance(course));
		View root = root(course);
		assertLessonList(root, lesson, lesson_tr);

		tab(root, "Визуальный раздел");
		// first searches the whole tree, shown or not, for the section's class.
		View visual = first(root, section);
		assertTrue(shows(visual, heading));
		assertTrue(shows(visual, text));
		// The section must hold at least one picture item.
		assertNotNull(first(visual, ItemVisualHistoryImage.class));

		tab(root, "Тесты");
		assertFalse(every(root, ItemPartBlockQuiz.class, new java.util.ArrayList<ItemPartBlockQuiz>()).isEmpty());
	}

	@Test
	public void historyCourseHasLessonsVisualSectionAndTests() {
		assertThreeTabCourse("История России", ActivityHistory.class, "Урок 1. Древняя Русь", "1-dars. Qadimgi Rus",
				UIVisualHistory.class, "Древняя Русь", "Древнерусское государство возникло");
	}

	@Test
	public void lawCourseHasLessonsVisualSectionAndTests() {
		assertThreeTabCourse("Основы законодательства РФ", ActivityPravo.class, "Урок 1. Конституция РФ", "1-dars. RF Konstitutsiyasi",
				UIVisualPravo.class, "Конституция Российской Федерации", "Konstitutsiya 1993 yil");
	}

	@Test
	public void recreatedCourseScreenKeepsItsTab() {
		ActivityController<ActivityHistory> controller = Robolectric.buildActivity(ActivityHistory.class).setup();
		idle();
		// Moves to the third page, the tests.
		first(root(controller.get()), ViewPager.class).setCurrentItem(2);
		// recreate destroys the activity and builds a new one from its saved state, which must
		// bring back page 2.
		controller.recreate();
		idle();
		assertEquals(2, first(root(controller.get()), ViewPager.class).getCurrentItem());
	}
}
