package ru.ixviria.drawable;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Drawables built in code: a two-colour press highlight and stroked rectangles.
 */
public class D {

	/** normal while idle, pressed while the view is pressed. */
	public static Drawable Highlight(int normal, int pressed) {
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(pressed));
		d.addState(new int[] {}, new ColorDrawable(normal));
		return d;
	}

	public static Drawable Stroke(int color, int width) {
		return StrokeAndFill(color, width, 0x00000000);
	}

	public static Drawable StrokeAndFill(int color, int width, int fill) {
		GradientDrawable d = new GradientDrawable();
		d.setColor(fill);
		d.setStroke(width, color);
		return d;
	}
}
