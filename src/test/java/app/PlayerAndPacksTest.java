/*
 * Checks lesson timelines, pack downloads and the audio player by their visible results. Timelines
 * are parsed from a lesson file after its blocks, and a download is pointed at a closed local
 * port. Player runs use shadow media of known length. Downloads and the player report through
 * IBinder callbacks bound with SH; the tests collect these events into lists and unbind at the
 * end. Player tests advance the main looper's clock so playback can move on.
 */
package app;

import static app.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import common.Files;
import common.Player;
import common.SH;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import model.DataLessonPart;
import model.DataLessonPart.DataLessonPartTimeline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ru.ixviria.main.SettingHelper;

/** The rules that packs, timelines and the player rest on. */
@RunWith(RobolectricTestRunner.class)
public class PlayerAndPacksTest {

	@Test
	public void timelinesTakeColoringPairsOnlyInsideTheirInterval() {
		DataLessonPart part = new DataLessonPart();
		part.fillBlocks("c1/1/3.txt");
		// Blocks are filled first, since the indexes checked below belong to them.
		part.fillTimelines("c1/1/3.txt");
		ArrayList<DataLessonPartTimeline> list = part.timelines.list;
		assertEquals(3, list.size());
		// The first timeline spans from 500 and colours from 600 with no second colouring pair.
		assertEquals(500L, (long) list.get(0).interval.start);
		assertEquals(600L, (long) list.get(0).coloring.start);
		assertNull(list.get(0).coloring_t);
		// Only the second timeline has both pairs, with coloring_t ending at 3200.
		assertEquals(2300L, (long) list.get(1).coloring.start);
		assertEquals(3200L, (long) list.get(1).coloring_t.end);
		// The third has no colouring inside its interval.
		assertNull(list.get(2).coloring);
		// the title is not read; each line gets the next index
		assertTrue(part.blocks.get(0).indexes.isEmpty());
		// With the title skipped, the third line after it starts at index 2.
		assertEquals(Integer.valueOf(2), part.blocks.get(3).indexes.get(0));
	}

	@Test
	public void aDownloadThatCannotConnectEndsNotDownloaded() {
		ArrayList<Object> events = new ArrayList<Object>();
		SettingHelper.IBinder binder = (event, param) -> events.add(event);
		SH.Bind(binder);
		// Port 9 on the loopback address is expected to refuse the connection.
		String url = "http://127.0.0.1:9/c1_1.zip";
		Files.Download(url);
		// Download returns at once with the job still running.
		assertTrue(Files.IsDownloading(url));
		waitFor(() -> !Files.IsDownloading(url));
		assertFalse(Files.IsDownloading(url));
		assertFalse(Files.IsDownloaded(url));
		// Two change events come through over the failed download.
		assertEquals(2, java.util.Collections.frequency(events, Files.EVENT_CHANGED));
		SH.Unbind(binder);
	}

	@Test
	public void playerTellsPlayPauseEndAndClose() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.wav");
		// An empty file gives the player a real path to open.
		new FileOutputStream(file).close();
		// The shadow media lasts 1000 ms and is prepared with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ArrayList<Integer> events = new ArrayList<Integer>();
		// Only events between EVENT_PLAY and EVENT_END_MEDIA are kept; EVENT_CLOSE must fall in
		// that range for the last check to pass.
		SettingHelper.IBinder binder = (event, param) -> { if (event >= Player.EVENT_PLAY && event <= Player.EVENT_END_MEDIA) events.add(event); };
		SH.Bind(binder);

		Player.Start(file);
		assertTrue(Player.IsPlaying(file.getPath()));
		// Moving the clock 300 ms lets update events come through.
		shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
		Player.Pause();
		Player.Resume();
		// Another 1000 ms goes past the media's length, so the end is reported.
		shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
		Player.Close();
		idle();
		SH.Unbind(binder);

		assertTrue(events.contains(Player.EVENT_UPDATE));
		// The events must run play, then pause, then play again.
		assertTrue(events.indexOf(Player.EVENT_PLAY) < events.indexOf(Player.EVENT_PAUSE));
		assertTrue(events.indexOf(Player.EVENT_PAUSE) < events.lastIndexOf(Player.EVENT_PLAY));
		assertTrue(events.contains(Player.EVENT_END_MEDIA));
		assertEquals(Player.EVENT_CLOSE, events.get(events.size() - 1));
		assertFalse(Player.IsLoad());
	}

	@Test
	public void aFileThePlayerCannotOpenLeavesNothingLoaded() {
		// A path that does not exist must leave the player empty.
		Player.Start(new File("/nonexistent/1.wav"));
		assertFalse(Player.IsLoad());
		assertFalse(Player.IsPlaying());
	}

	@Test
	public void aStreamClosedWhilePreparingLeavesNothingLoadedOrPreparing() {
		String url = "http://127.0.0.1:8765/1.wav";
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
		// Registering media info for the URL lets the shadow player accept it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
		Player.Start(url);
		// A stream starts in the preparing state.
		assertTrue(Player.IsPreparing(url));
		// Closing during preparation must clear both loaded and preparing.
		Player.Close();
		assertFalse(Player.IsLoad());
		assertFalse(Player.IsPreparing());
	}
}
