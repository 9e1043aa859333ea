/*
 * Starts screens directly by class or intent: the course list, the results screen and the video
 * player. The video test moves the main looper's clock to reach delayed loading and fires the
 * shadow player's error and completion listeners by hand. It then polls with Screens.waitFor until
 * a background copy is ready and compares it byte for byte with the local pack file.
 */
package app;

import static app.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import activity.ActivityCourse;
import activity.ActivityHistory;
import activity.ActivityMain;
import activity.ActivityRussian;
import activity.ActivityTestResult;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import ru.grint.rdvu.R;
import ru.ixviria.activity.ActivityVideoView;

/** Screens that nothing in the app opens, started by their intents. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	@Test
	public void courseListOpensEachCourse() {
		Activity main = start(ActivityMain.class);
		View root = root(main);
		tap(root, "Русский язык");
		// getNextStartedActivity takes each started intent once, so every tap below is checked on
		// its own intent.
		Activity russian = next(main);
		assertTrue(russian instanceof ActivityCourse);
		assertTrue(shows(root(russian), "Урок 1. Знакомство"));

		tap(root, "Основы законодательства РФ");
		Activity pravo = next(main);
		assertTrue(pravo instanceof ActivityCourse);
		assertTrue(shows(root(pravo), "Урок 1. Конституция РФ"));
		// The law course uses the same activity class but must show its own lessons, not the
		// Russian ones.
		assertFalse(shows(root(pravo), "Урок 1. Знакомство"));

		tap(root, "История России");
		// History opens a screen class of its own.
		assertTrue(next(main) instanceof ActivityHistory);
	}

	@Test
	public void resultsScreenShowsItsTitleAndCourseButtons() {
		Activity results = start(ActivityTestResult.class);
		View root = root(results);
		assertTrue(shows(root, "Результаты"));
		assertTrue(shows(root, "О курсе"));
		tap(root, "Русский язык");
		assertTrue(next(results) instanceof ActivityRussian);
	}

	@Test
	public void videoFallsBackToADownloadedCopyAndClosesAtTheEnd() throws Exception {
		// the pack server stand-in serves the file; playing it is the host's part
		String uri = RuntimeEnvironment.getApplication().getString(R.string.packs_url) + "c2_1.zip";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityVideoView.class).setData(Uri.parse(uri));
		ActivityVideoView activity = Robolectric.buildActivity(ActivityVideoView.class, intent).setup().get();
		idle();
		// loading starts 100 ms after the first resume
		assertNull(ShadowDialog.getLatestDialog());
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertTrue(progress.isShowing());
		ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video_view));
		// The video is first set from the URI itself.
		assertEquals(uri, video.getVideoURIString());

		// Returning true tells the player the error was handled; the activity then falls back to
		// the file.
		assertTrue(video.getOnErrorListener().onError(null, 1, 0));
		waitFor(() -> video.getVideoPath() != null);
		File copy = new File(video.getVideoPath());
		// The copy must match the local pack file byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/packs/c2_1.zip")), Files.readAllBytes(copy.toPath()));
		// The progress dialog is dismissed once the copy is set as the video path.
		assertFalse(progress.isShowing());

		video.getOnCompletionListener().onCompletion(null);
		// The end of playback closes the screen.
		assertTrue(activity.isFinishing());
	}
}
