/*
 * Places an AltGallery with a ten-item adapter in a bare activity and checks its layout and
 * snapping through public calls only. The selection is set before the view is attached, and idling
 * the main looper lets the layout and any posted snap run.
 */
package ru.braravik;

import static app.Screens.idle;
import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The gallery keeps the children around its selection, snaps to a child and tells where it went. */
@RunWith(RobolectricTestRunner.class)
public class AltGalleryTest {

	static AltGallery shown(int selection) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AltGallery gallery = new AltGallery(activity);
		gallery.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9")));
		// The selection is set before attaching, so the first layout builds around it.
		gallery.setSelection(selection);
		activity.setContentView(gallery);
		idle();
		return gallery;
	}

	static String selected(AltGallery gallery) {
		return ((TextView) gallery.getSelectedView()).getText().toString();
	}

	@Test
	public void aLongJumpAndARefreshKeepTheChildrenAroundTheSelection() {
		AltGallery gallery = shown(1);
		gallery.setSelection(6);
		// After a jump from 1 to 6, only three children stay: the selection and its two
		// neighbours.
		assertEquals(3, gallery.getChildCount());
		assertEquals("6", selected(gallery));
		gallery.Refresh();
		assertEquals(3, gallery.getChildCount());
		assertEquals("6", selected(gallery));
	}

	@Test
	public void aSnapTellsTheAdapterPositionAndTheFirstItemDraggedPastTheCentreSnapsBack() {
		AltGallery gallery = shown(1);
		ArrayList<Integer> positions = new ArrayList<Integer>();
		// Each reported adapter position is appended to the list.
		gallery.setOnSelectionChange(positions::add);
		gallery.selectNext();
		// Moving from 1 reports exactly one position, 2.
		assertEquals(Arrays.asList(2), positions);

		gallery = shown(0);
		// A negative scroll of 0.6 widths drags item 0 right, past the centre.
		gallery.doScroll(-gallery.getWidth() * 0.6f);
		assertTrue(gallery.getSelectedView().getLeft() > gallery.getWidth() / 2);
		// onUp starts the snap back toward the selection.
		gallery.onUp();
		// The clock is moved 300 ms ahead before idling so the snap can finish.
		SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 300);
		idle();
		// Snapped back, item 0 sits at the left edge again.
		assertEquals(0, gallery.getSelectedView().getLeft());
	}
}
