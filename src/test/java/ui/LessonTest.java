/*
 * Drives the lesson screens by taps through the app.Screens helpers: opening the course from the
 * hello screen, downloading and deleting a lesson pack, the lesson's parts and help dialog, its
 * wake lock across pause, resume and recreate, and playback highlighting on Robolectric's
 * MediaPlayer shadow. A downloaded pack stays on disk through Files, so downloadedLesson taps once
 * to download only when needed and again to open the lesson. Player is static, so it is closed
 * after each test.
 */
package ui;

import static app.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import activity.ActivityHello;
import activity.ActivityLesson;

import common.Const;
import common.Files;
import common.Helps;
import common.Lessons;
import common.Player;

import java.io.File;
import java.util.concurrent.TimeUnit;

import model.DataLesson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import ru.ixviria.main.VovaFast;

/**
 * Lesson packs, the lesson screen and listening, started from the lesson list as a user taps;
 * the pack server stand-in (stubs/pack-server) must be running.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonTest {

	/**
	 * Title text of the first lesson in lessons_2, found and tapped as the user would.
	 */
	static final String LESSON = "Урок 1. Знакомство";

	@After
	public void closePlayer() {
		Player.Close();
	}

	static Activity russian() {
		Activity hello = start(ActivityHello.class);
		tap(root(hello), "Русский язык");
		// next returns the activity the tap started from the hello screen.
		return next(hello);
	}

	static ItemLesson row(Activity course, String title) {
		// find returns the title view; its parent is the row, cast to reach its download button.
		return (ItemLesson) find(root(course), title).getParent();
	}

	/** The view of the lesson's part i (the pager adds pages in no fixed order). */
	static UILessonPart part(View root, int i) {
		for (UILessonPart part : every(root, UILessonPart.class, new java.util.ArrayList<UILessonPart>()))
			if (part.part == common.Starter.Lesson.parts.get(i)) return part;
		// Reached when the pager has not built that page yet, for example one far from the current
		// item.
		throw new AssertionError("part " + i + " is not built");
	}

	static Activity downloadedLesson() {
		Activity course = russian();
		DataLesson lesson = Lessons.Get().rus.lessons_2.get(0);
		if (!Files.IsDownloaded(lesson.url)) {
			tap(root(course), LESSON);
			// The first tap only downloads; the wait also requires the download to be over so the
			// second tap opens the lesson.
			waitFor(() -> Files.IsDownloaded(lesson.url) && !Files.IsDownloading(lesson.url));
		}
		tap(root(course), LESSON);
		Activity activity = next(course);
		assertTrue(activity instanceof ActivityLesson);
		return activity;
	}

	@Test
	public void tappingALessonDownloadsItsPackAndTheButtonDeletesIt() {
		Activity course = russian();
		DataLesson lesson = Lessons.Get().rus.lessons_2.get(0);
		ItemLesson row = row(course, LESSON);
		assertEquals(UIButtonLessonDownload.State.NEED_DOWNLOAD, row.ui_button.state);

		tap(root(course), LESSON);
		// The state changes at once on the tap, and no activity starts while the pack is
		// downloading.
		assertEquals(UIButtonLessonDownload.State.DOWNLOADING, row.ui_button.state);
		assertNull(shadowOf(course).getNextStartedActivity());
		waitFor(() -> row.ui_button.state == UIButtonLessonDownload.State.OK);
		// The pack is unpacked under the lesson url, so its 1.wav must exist and be non-empty.
		assertTrue(new File(Files.Get(lesson.url, "1.wav").getPath()).length() > 0);

		// A tap on the button in the OK state deletes the pack; idle runs the posted work before
		// checking.
		row.ui_button.performClick();
		idle();
		assertFalse(Files.IsDownloaded(lesson.url));
		assertEquals(UIButtonLessonDownload.State.NEED_DOWNLOAD, row.ui_button.state);
	}

	@Test
	public void aPackTheServerLacksLeavesTheLessonToDownload() {
		DataLesson lesson = Lessons.Get().rus.lessons_2.get(1);
		String url = lesson.url;
		// The second lesson's url is pointed at a pack the server does not have, and finally puts
		// it back so later code reading the same DataLesson sees the real url.
		lesson.url = url.replace(".zip", "_missing.zip");
		try {
			Activity course = russian();
			ItemLesson row = row(course, "Урок 2. В магазине");
			row.ui_button.performClick();
			idle();
			// The download attempt must finish before the state is checked, or NEED_DOWNLOAD could
			// be read mid-download.
			waitFor(() -> !Files.IsDownloading(lesson.url));
			assertFalse(Files.IsDownloaded(lesson.url));
			assertEquals(UIButtonLessonDownload.State.NEED_DOWNLOAD, row.ui_button.state);
			assertFalse(course.isFinishing());
			// the server's 404 page is no pack
			assertNull(VovaFast.FileFromUrl("packs", lesson.url));
		} finally {
			lesson.url = url;
		}
	}

	@Test
	public void aDownloadedLessonShowsItsPartsAndTheirHelp() {
		Activity activity = downloadedLesson();
		View root = root(activity);
		assertTrue(shows(root, "Слушаем"));
		assertTrue(shows(root, "Eshitamiz"));
		assertTrue(shows(root, "Здравствуйте! Меня зовут Анвар."));
		assertTrue(shows(root, "Assalomu alaykum! Mening ismim Anvar."));

		UILessonPart part = part(root, 0);
		// The part's button opens a help dialog with help text 1 in both languages; OK must
		// dismiss it.
		part.ui_button.performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View help = dialog.getWindow().getDecorView();
		assertTrue(shows(help, Helps.GetText(1)));
		assertTrue(shows(help, Helps.GetTextT(1)));
		tap(help, "OK");
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theLessonLetsItsWakeLockGoInTheBackgroundAndKeepsItsHelpOnRotation() {
		downloadedLesson();
		// downloadedLesson leaves the pack on disk and the lesson in Starter, so a second
		// ActivityLesson can be driven through its lifecycle here.
		ActivityController<ActivityLesson> lesson = Robolectric.buildActivity(ActivityLesson.class).setup();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		lesson.pause();
		// Pausing releases the lock and resuming takes it again.
		assertFalse(lock.isHeld());
		lesson.resume();
		assertTrue(lock.isHeld());

		part(root(lesson.get()), 0).ui_button.performClick();
		idle();
		lesson.recreate();
		idle();
		assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Helps.GetText(1)));
		// The recreated activity holds a new lock, so the latest one is fetched before destroy is
		// checked.
		lock = ShadowPowerManager.getLatestWakeLock();
		lesson.pause().stop().destroy();
		assertFalse(lock.isHeld());
	}

	@Test
	public void playingHighlightsTheSpokenLineAndTheEndShowsThePanel() {
		Activity activity = downloadedLesson();
		View root = root(activity);
		UILessonPart part = part(root, 0);
		// Gives the shadow player a 12000 ms length for this part's file so it can prepare and
		// play.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(part.str_path), new ShadowMediaPlayer.MediaInfo(12000, 0));

		part.player.ui_button.performClick();
		assertTrue(Player.IsPlaying(part.str_path));
		long second = part.timelines.list.get(1).interval.start;
		// Advancing the clock 200 ms past the second line's start lets the highlight update run.
		shadowOf(Looper.getMainLooper()).idleFor(second + 200, TimeUnit.MILLISECONDS);
		View spoken = (View) find(part, "Очень приятно. Я Ольга.").getParent();
		assertEquals(Const.COLOR_HIGHLIGHT.intValue(), ((ColorDrawable) spoken.getBackground()).getColor());

		// A second tap on the play button pauses.
		part.player.ui_button.performClick();
		idle();
		assertFalse(Player.IsPlaying());

		// a tap on a line seeks to it
		View last = (View) find(part, "Я приехал из Ташкента.").getParent();
		last.performClick();
		idle();
		// Tapping the fourth line (index 3) moves the position to its start; the highlight moves
		// there and the earlier line's colour goes back to 0.
		assertEquals(part.timelines.list.get(3).interval.start.intValue(), Player.MP().getCurrentPosition());
		assertEquals(Const.COLOR_HIGHLIGHT.intValue(), ((ColorDrawable) last.getBackground()).getColor());
		assertEquals(0, ((ColorDrawable) spoken.getBackground()).getColor());

		part.player.ui_button.performClick();
		// 12000 ms is the whole length set above, so playback ends and the end panel shows.
		shadowOf(Looper.getMainLooper()).idleFor(12000, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, part.ui_endpanel.getVisibility());

		// turning the page closes the player
		part.player.ui_button.performClick();
		// Playing first, then turning the page, must unload the player.
		first(root, ViewPager.class).setCurrentItem(1);
		idle();
		assertFalse(Player.IsLoad());
	}
}
