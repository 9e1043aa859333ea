/*
 * Checks the helpers the screens rest on, under Robolectric: a settings array trimmed to its
 * saving limit and written through VovaFast, event delivery to general and directed binders, start
 * and end events of a process, failed downloads in FileDownloader and VovaStringDownloader, the
 * DiskLruCache's size count and cleanup, and a few date, URL and adapter helpers. SettingHelper
 * keeps binders and processes in static state, so tests unbind what they bind and clear processes
 * before registering. Writes to storage are asynchronous, so tests wait for the file before
 * reading it back.
 */
package ru.ixviria.main;

import static app.Screens.idle;
import static app.Screens.waitFor;
import static org.junit.Assert.*;

import android.os.Environment;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The rules of settings, events, downloads and helpers that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainRulesTest {

	@Test
	public void anArraySettingStoresOnlyItsSavingLimitAndClearDropsTheStoredCopy() {
		SettingHelper.SettingArray<String> array = new SettingHelper.SettingArray<String>(777001, String.class);
		array.setSavingLimit(2);
		array.Save(new ArrayList<String>(Arrays.asList("a", "b", "c")));
		// Save writes in the background; dropping the cache before the file exists would leave Get
		// nothing to read.
		waitFor(() -> VovaFast.StringFromFile("settings", "777001") != null);
		// ClearCache forces the next Get to read the stored file rather than the copy in memory.
		array.ClearCache();
		assertEquals(Arrays.asList("a", "b"), array.Get());

		array.Clear();
		array.ClearCache();
		// After Clear, Get gives an empty list, not null.
		assertTrue(array.Get().isEmpty());
	}

	@Test
	public void eventsGoBackToGeneralBindersWhenTheLastDirectedOneIsUnboundEvenIfItThrew() {
		ArrayList<Integer> got = new ArrayList<Integer>();
		SettingHelper.IBinder general = (event, param) -> got.add(event);
		SettingHelper.IBinder directed = (event, param) -> { throw new IllegalStateException(); };
		SettingHelper.Bind(general);
		// While a directed binder is bound to 777002, the first event goes to it alone, so got
		// stays empty even though the general binder is bound.
		SettingHelper.BindDirected(directed, 777002);
		SettingHelper.Event(777002);
		// Unbinding must still work after the directed binder threw; the second event then reaches
		// the general binder, and idle lets that delivery run on the main looper.
		SettingHelper.UnbindDirected(directed, 777002);
		SettingHelper.Event(777002);
		idle();
		SettingHelper.Unbind(general);
		assertEquals(Arrays.asList(777002), got);
	}

	@Test
	public void aProcessWithLargeEventIdsStartsAndEnds() {
		// Clear drops pairs registered by other tests so only 1000 and 1001 decide IsActive.
		SettingHelper.ProcessHelper.Clear();
		SettingHelper.ProcessHelper.Register(1000, 1001);
		SettingHelper.ProcessHelper.Event(1000, null);
		assertTrue(SettingHelper.ProcessHelper.IsActive(new SettingHelper.DataProcess(1000, 1001, null)));
		SettingHelper.ProcessHelper.Event(1001, null);
		assertFalse(SettingHelper.ProcessHelper.IsActive(new SettingHelper.DataProcess(1000, 1001, null)));
	}

	@Test
	public void anErrorAnswerIsNoFileAndTheQueueGoesOnAfterFailures() {
		FileDownloader downloader = new FileDownloader("rules");
		assertFalse(downloader.DownloadSync("http://127.0.0.1:8765/missing.zip").IsOk());
		assertNull(VovaStringDownloader.GetSync("http://127.0.0.1:8765/missing.txt"));

		ArrayList<Object> errors = new ArrayList<Object>();
		SettingHelper.IBinder binder = (event, param) -> { if (event.equals(downloader.EVENT_DOWNLOAD_ERROR)) errors.add(param); };
		SettingHelper.Bind(binder);
		// With one thread the second download starts only after the first fails, and both must
		// still raise the error event.
		downloader.SetMaxThreads(1);
		downloader.DownloadFile("http://127.0.0.1:8765/missing1.zip");
		downloader.DownloadFile("http://127.0.0.1:8765/missing2.zip");
		waitFor(() -> errors.size() == 2);
		SettingHelper.Unbind(binder);
		assertEquals(2, errors.size());
	}

	static final String PACK = "http://127.0.0.1:8765/c2_1.zip";
	/**
	 * Cache limits below are derived from this: 1.5 packs fits one pack, half a pack fits none.
	 */
	static final long PACK_LENGTH = new File("stubs/packs/c2_1.zip").length();

	static DiskLruCache emptyDiskCache(File dir, long max) throws InterruptedException {
		dir.getParentFile().mkdirs();
		// the host's data partition: 400 MB free
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		DiskLruCache cache = DiskLruCache.openCache(RuntimeEnvironment.getApplication(), dir, max);
		Thread.sleep(200); // its count of the files already there
		return cache;
	}

	@Test
	public void theDiskCacheKeepsAFileInItsFolderCountsItOnceAndFreesTheKeyOfAFailedDownload() throws Exception {
		DiskLruCache cache = emptyDiskCache(new File(RuntimeEnvironment.getApplication().getCacheDir(), "disk/images"), PACK_LENGTH * 3 / 2);
		// A failed download returns false and must free key a, or the next put with the same key
		// could not succeed.
		assertFalse(cache.putLink("a", "http://127.0.0.1:8765/missing.zip"));
		assertTrue(cache.putLink("a", PACK));
		assertEquals(PACK_LENGTH, new File(cache.GetFilePath("a")).length());
		// If the pack were counted twice, 2 packs would exceed the 1.5-pack limit and the cache
		// would report itself unavailable.
		assertTrue(cache.IsAvailable());
	}

	@Test
	public void aClearedDiskCacheTakesFilesAgainAndAFullOneCleansOldFilesEachTimeItFills() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "disk/images");
		DiskLruCache cache = emptyDiskCache(dir, PACK_LENGTH / 2);
		assertTrue(cache.putLink("a", PACK));
		cache.clearCache();
		// clearCache deletes in the background, so the test waits for the folder to empty.
		waitFor(() -> dir.exists() && dir.list().length == 0);

		long twoDaysAgo = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L;
		for (String key : Arrays.asList("b", "c")) {
			assertTrue(cache.putLink(key, PACK));
			File file = new File(cache.GetFilePath(key));
			file.setLastModified(twoDaysAgo);
			// One pack over a half-pack limit makes the cache full, which starts removal of files
			// older than a day.
			assertFalse(cache.IsAvailable());
			// The wait covers the flag going back to false, so the second pass with c shows
			// cleanup runs again each time the cache fills.
			waitFor(() -> !file.exists() && !cache.is_clear_above_day);
			assertFalse(file.exists());
		}
	}

	@Test
	public void datesUrlsTheSyncHostAndAnEmptyDocument() {
		// Minus one month from the 31st lands on the last day of a shorter February, and a leap
		// day minus twelve months lands on the 28th.
		assertEquals(new GregorianCalendar(2026, Calendar.FEBRUARY, 28).getTime(),
				Vova.DateUtil.MinusMonth(new GregorianCalendar(2026, Calendar.MARCH, 31).getTime(), 1));
		assertEquals(new GregorianCalendar(2023, Calendar.FEBRUARY, 28).getTime(),
				Vova.DateUtil.MinusMonth(new GregorianCalendar(2024, Calendar.FEBRUARY, 29).getTime(), 12));

		// Only the space is escaped; the query's ?, & and = stay as they are.
		assertEquals("http://127.0.0.1:8765/a%20b.zip?x=1&y=2", VovaUtils.encodeUrl("http://127.0.0.1:8765/a b.zip?x=1&y=2"));

		assertTrue(VovaBanana.getAdress().startsWith("https://"));

		GridView grid = new GridView(RuntimeEnvironment.getApplication());
		// Setting an adapter over an empty list must not throw; the test has no assertion beyond
		// that.
		grid.setAdapter(new UiDocument.HisAdapter(RuntimeEnvironment.getApplication(), 0, new ArrayList<UiDocument.Item>()));
	}
}
