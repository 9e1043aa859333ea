/*
 * Goes through lesson parts and tests by taps: the end panel's repeat, continue and finish
 * buttons, a lesson test's answer colours, score and completion mark, the score bands of
 * Starter.EndOfTest, the course's final test, drawing blocks with replaceBlocksTest, and the
 * method notes link. course and lesson open screens the way a user does, downloading a pack first
 * when it is missing; turnTo pages the ViewPager; answer taps the right answer or the one after
 * it; dialogText waits for the latest dialog and returns its text view. Completion is kept both in
 * Complete.LIST and in stored settings.
 */
package ui;

import static app.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import activity.ActivityHello;
import activity.ActivityMetod;
import activity.ActivityRussian;

import common.Complete;
import common.Files;
import common.Lessons;
import common.Player;
import common.Starter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import model.DataLesson;
import model.DataLessonPart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ru.grint.rdvu.R;
import ru.ixviria.main.SettingHelper;

/**
 * Going through parts, lesson and course tests, method notes; the pack server stand-in must be
 * running.
 */
@RunWith(RobolectricTestRunner.class)
public class PartsAndTestsTest {

	@After
	public void closePlayer() {
		Player.Close();
	}

	static Activity course(String button) {
		Activity hello = start(ActivityHello.class);
		tap(root(hello), button);
		// next returns the course activity the tap started.
		return next(hello);
	}

	static Activity lesson(Activity course, DataLesson lesson) {
		if (!Files.IsDownloaded(lesson.url)) {
			tap(root(course), lesson.title);
			// The first tap only downloads; the second opens the lesson once the download is over.
			waitFor(() -> Files.IsDownloaded(lesson.url) && !Files.IsDownloading(lesson.url));
		}
		tap(root(course), lesson.title);
		return next(course);
	}

	static void turnTo(Activity lesson, int part) {
		first(root(lesson), ViewPager.class).setCurrentItem(part);
		// idle lets the pager build the new page before it is searched.
		idle();
	}

	static ArrayList<ItemPartBlockQuiz> quizzes(View part) {
		return every(part, ItemPartBlockQuiz.class, new ArrayList<ItemPartBlockQuiz>());
	}

	static void answer(ItemPartBlockQuiz quiz, boolean right) {
		int answer = quiz.answer;
		// The wrong choice is the next answer around: with 3 answers and answer 2, index (2 + 1) %
		// 3 = 0, which differs from the right one whenever there are at least two answers.
		quiz.text_answers[right ? answer : (answer + 1) % quiz.text_answers.length].performClick();
		idle();
	}

	static TextView dialogText() {
		// Advancing the main clock 600 ms lets a dialog posted with a delay appear before the
		// latest one is read.
		shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		return (TextView) dialog.findViewById(R.id.text_dialoghelp_text);
	}

	@Test
	public void endPanelRepeatsThePartOrGoesOnAndTheLastPartCloses() {
		Activity activity = lesson(course("Русский язык"), Lessons.Get().rus.lessons_2.get(0));
		View root = root(activity);
		UILessonPart part = LessonTest.part(root, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(part.str_path), new ShadowMediaPlayer.MediaInfo(3000, 0));

		part.player.ui_button.performClick();
		// 3500 ms passes the 3000 ms length set above, so playback ends and the end panel shows.
		shadowOf(Looper.getMainLooper()).idleFor(3500, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, part.ui_endpanel.getVisibility());
		tap(part.ui_endpanel, "Повторить");
		// Repeat hides the panel and stays on page 0; Continue below moves the pager to page 1.
		assertEquals(View.INVISIBLE, part.ui_endpanel.getVisibility());
		assertEquals(0, first(root, ViewPager.class).getCurrentItem());

		part.player.ui_button.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(3500, TimeUnit.MILLISECONDS);
		tap(part.ui_endpanel, "Продолжить");
		assertEquals(1, first(root, ViewPager.class).getCurrentItem());

		// Page 5 is the lesson's test, the last part, where the panel's button finishes the
		// activity.
		turnTo(activity, 5);
		UILessonPart test = LessonTest.part(root, 5);
		for (ItemPartBlockQuiz quiz : quizzes(test)) answer(quiz, true);
		// Answering every question raises the result dialog, which must be waited for before the
		// end panel is used.
		dialogText();
		tap(test.ui_endpanel, "Закончить");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lessonTestColoursAnswersScoresAndMarksTheLessonComplete() {
		DataLesson data = Lessons.Get().rus.lessons_2.get(1);
		Activity course = course("Русский язык");
		Activity activity = lesson(course, data);
		turnTo(activity, 5);
		UILessonPart test = LessonTest.part(root(activity), 5);
		ArrayList<ItemPartBlockQuiz> list = quizzes(test);
		assertEquals(3, list.size());

		answer(list.get(0), false);
		ItemPartBlockQuiz first = list.get(0);
		// The tapped wrong answer turns 0xff770000 and the right one 0xff007700.
		assertEquals(0xff770000, ((ColorDrawable) first.text_answers[(first.answer + 1) % 3].getBackground()).getColor());
		assertEquals(0xff007700, ((ColorDrawable) first.text_answers[first.answer].getBackground()).getColor());
		// a second tap on an answered question is not counted again
		answer(list.get(0), true);
		answer(list.get(1), true);
		answer(list.get(2), true);

		// Only the first tap per question counts, so two of three right gives about 67, in the
		// band that also covers 60 and 80.
		assertTrue(dialogText().getText().toString().startsWith("Хорошо."));
		assertEquals(View.VISIBLE, test.ui_endpanel.getVisibility());
		// A lesson is marked complete under its title's hashCode.
		Integer key = data.title.hashCode();
		assertTrue(Complete.LIST.Get().contains(key));

		// the lesson list shows the mark
		ImageView icon = first((View) find(root(course), data.title).getParent(), ImageView.class);
		assertEquals(R.drawable.andrey_on, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// and it is read back from storage
		waitFor(() -> new SettingHelper.SettingSingle<Complete.Integers>(Complete.SETTING_LIST, new Complete.Integers()).Get().contains(key));
		assertTrue(new SettingHelper.SettingSingle<Complete.Integers>(Complete.SETTING_LIST, new Complete.Integers()).Get().contains(key));
	}

	@Test
	public void resultDialogBandsAndTheSixtyThreshold() {
		// The activity serves only as the context for the result dialogs.
		ActivityRussian activity = Robolectric.buildActivity(ActivityRussian.class).setup().get();
		ArrayList<Object> completes = new ArrayList<Object>();
		SettingHelper.IBinder binder = (event, param) -> { if (UIDialogTest.REQUEST_REPEATE_COMPLETE.equals(event)) completes.add(param); };
		SettingHelper.Bind(binder);
		String[] bands = {"Плохо.", "Хорошо.", "Хорошо.", "Отлично."};
		// Scores on both sides of each edge: 59 gets the first band, 60 and 80 the second, 81 the
		// third.
		int[] scores = {59, 60, 80, 81};
		for (int i = 0; i < scores.length; i++) {
			Starter.EndOfTest(activity, scores[i], false);
			assertTrue(scores[i] + "", dialogText().getText().toString().startsWith(bands[i]));
		}
		// Three completion events, for 60, 80 and 81, and none for 59, so only scores of 60 or
		// more raise one.
		assertEquals(3, completes.size());
		Starter.EndOfTest(activity, 40, true);
		// With the third argument true the dialog shows the score message instead of a band.
		assertTrue(dialogText().getText().toString().startsWith("Вы получили «40» баллов"));
		assertEquals(3, completes.size());
		SettingHelper.Unbind(binder);
	}

	@Test
	public void finalTestDrawsQuestionsScoresAndDrawsAgain() {
		Activity russian = course("Русский язык");
		View root = root(russian);
		// Tapping the indicator's tab shows the course's final test page.
		tap(first(root, com.viewpagerindicator.MyTitlePageIndicator.class), "Тесты");
		UILessonPart test = first(root, UILessonPart.class);
		ArrayList<ItemPartBlockQuiz> list = quizzes(test);
		// At most 20 questions are drawn, fewer when the pool is smaller.
		assertEquals(Math.min(20, test.part.all_blocks.size()), list.size());
		for (ItemPartBlockQuiz quiz : list) answer(quiz, true);
		assertTrue(dialogText().getText().toString().startsWith("Поздравляем! Вы набрали «100»"));

		// Retaking draws the same number of questions again, unanswered, with the panel hidden.
		tap(test.ui_endpanel, "Пройти тест еще раз");
		ArrayList<ItemPartBlockQuiz> again = quizzes(test);
		assertEquals(list.size(), again.size());
		assertFalse(again.get(0).is_blocked);
		assertEquals(View.INVISIBLE, test.ui_endpanel.getVisibility());
	}

	@Test
	public void drawingATestTakesDistinctBlocksAndNoMoreThanThePool() {
		// Loading the lessons fills Russian.finaltest, read just below.
		Lessons.Get();
		DataLessonPart pool = common.Russian.finaltest;
		int size = pool.all_blocks.size();
		// Asking for 20 gives every block of the pool once, as both the distinct count and the
		// list size equal the pool size.
		pool.replaceBlocksTest(20);
		assertEquals(size, new HashSet<Object>(pool.blocks).size());
		assertEquals(size, pool.blocks.size());
		pool.replaceBlocksTest(3);
		assertEquals(3, new HashSet<Object>(pool.blocks).size());
		// Drawn blocks are numbered by position, so the third gets the prefix 3. with a space.
		assertEquals("3. ", pool.blocks.get(2).text2);
	}

	@Test
	public void metodLinkOpensTheMethodNotes() {
		Activity history = course("История России");
		Activity activity = lesson(history, Lessons.Get().history1.lessons_2.get(0));
		UILessonPart part = LessonTest.part(root(activity), 0);
		// The link in the first part opens the method notes in both languages.
		tap(part, "Методические рекомендации");
		Activity metod = next(activity);
		assertTrue(metod instanceof ActivityMetod);
		assertTrue(shows(root(metod), "Как заниматься по курсу"));
		assertTrue(shows(root(metod), "Avval matnni tinglang"));
	}
}
