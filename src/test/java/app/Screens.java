package app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;

/**
 * Test helper: starts screens as the host does, finds what a user sees, taps it.
 */
public class Screens {

	public static <T extends Activity> T start(Class<T> cls) {
		T activity = Robolectric.buildActivity(cls).setup().get();
		idle();
		return activity;
	}

	/** Builds the activity that the last tap asked for. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background jobs end and their results reach the main thread, for up to 10 s. */
	public static void waitFor(java.util.function.BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
		}
	}

	public static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** The shown text views whose text contains text. */
	public static ArrayList<TextView> all(View root, String text) {
		ArrayList<TextView> list = new ArrayList<TextView>();
		for (TextView view : every(root, TextView.class, new ArrayList<TextView>()))
			if (view.isShown() && view.getText().toString().contains(text)) list.add(view);
		return list;
	}

	public static TextView find(View root, String text) {
		ArrayList<TextView> list = all(root, text);
		assertNotNull("«" + text + "» is not shown", list.isEmpty() ? null : list.get(0));
		return list.get(0);
	}

	public static boolean shows(View root, String text) {
		return !all(root, text).isEmpty();
	}

	/** Taps the text's view, or the nearest clickable view around it. */
	public static void tap(View root, String text) {
		View view = find(root, text);
		while (!view.isClickable()) view = (View) view.getParent();
		view.performClick();
		idle();
	}

	/** The first view of the given class, shown or not. */
	public static <T> T first(View view, Class<T> cls) {
		ArrayList<T> list = every(view, cls, new ArrayList<T>());
		assertNotNull("no " + cls.getSimpleName(), list.isEmpty() ? null : list.get(0));
		return list.get(0);
	}

	public static <T> ArrayList<T> every(View view, Class<T> cls, ArrayList<T> list) {
		if (cls.isInstance(view)) list.add(cls.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				every(((ViewGroup) view).getChildAt(i), cls, list);
		return list;
	}
}
