/*
 * Mutable, app-wide UI defaults: placeholder padding, bitmap and color, an image drawing flag, the
 * link color, and the colors of the list's top bar.
 */
package ru.ixviria.ui;

import android.graphics.Bitmap;

public class Const {
	public static float PLACEHOLDER_PADDING_PERCENT = 0.33f;
	public static Bitmap PLACEHOLDER;
	public static boolean IS_DRAW_IMAGE_XFERMODESRC = true;
	public static Integer COLOR_PLACEHOLDER = 0xffeeeeee;
	public static Integer COLOR_URL;
	public static Integer[] COLORS_DRAWER = new Integer[]{0xFF000000,0xFF777777};
	public static Integer COLORS_DRAWER_BACK = 0xFFFFFFFF;
}
