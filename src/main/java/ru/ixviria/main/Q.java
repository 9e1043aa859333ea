/*
 * Static shortcuts to the application's Resources and display metrics, all read through
 * ReaderApplication.Self, so they work only after the application has been created.
 */
package ru.ixviria.main;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.util.HashMap;

import ru.grint.rdvu.R;

public class Q {
	public static Resources getResources() {
		return ReaderApplication.Self().getResources();
	}

	public static String getStr(int res) {
		return ReaderApplication.Self().getResources().getString(res);
	}

	public static int getColor(int res) {
		return ReaderApplication.Self().getResources().getColor(res);
	}

	static HashMap<Integer, Drawable> map_drawable = new HashMap<Integer, Drawable>();

	/**
	 * Each drawable is loaded once and kept by resource id; the first call stores it and then
	 * reads it back through the cached branch.
	 */
	public static Drawable getDrawable(int res) {
		Drawable result;
		if (map_drawable.containsKey(res))
			result = map_drawable.get(res);
		else {
			map_drawable.put(
					res,
					result = ReaderApplication.Self().getResources()
							.getDrawable(res));
			result = getDrawable(res);
		}
		return result;
	}

	public static float getDim(int res) {
		return ReaderApplication.Self().getResources().getDimension(res);
	}

	public static int getInt(int res) {
		return ReaderApplication.Self().getResources().getInteger(res);
	}

	public static float getScale() {
		return ReaderApplication.Self().getResources().getDisplayMetrics().scaledDensity;
	}
	public static float getDensity() {
		return ReaderApplication.Self().getResources().getDisplayMetrics().density;
	}

	public static int getDisplayW() {
		return ReaderApplication.Self().getResources().getDisplayMetrics().widthPixels;
	}
	public static int getScreenSize() {
		// Keeps only the size bits of screenLayout, such as SCREENLAYOUT_SIZE_LARGE.
		return getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}
	
	public static int getDisplayH() {
		return ReaderApplication.Self().getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * The shorter side in pixels in any orientation; a 1080 by 1920 screen gives 1080 either way.
	 */
	public static float getW() {
		float result = ReaderApplication.Self().getResources().getDisplayMetrics().widthPixels;

		if (result > ReaderApplication.Self().getResources()
				.getDisplayMetrics().heightPixels)
			result = ReaderApplication.Self().getResources()
					.getDisplayMetrics().heightPixels;
		return result;
	}

	public static float getRealSize(int num) {
		// Converts dp to pixels: 16 at density 2.0 gives 32.
		return num * Q.getDensity();
	}

	public static float getRealSize(float num) {
		return num * Q.getDensity();
	}

	public static float getRealTextSize(float num) {
		// Scales by density over scaledDensity, undoing the user's font scale: at density 2.0 and
		// scaledDensity 2.5, 10 gives 8.
		return (num * Q.getDensity()) / Q.getScale();
	}

	/**
	 * The longer side in pixels, the counterpart of getW; 1080 by 1920 gives 1920.
	 */
	public static double getH() {
		float result = ReaderApplication.Self().getResources()
				.getDisplayMetrics().widthPixels;

		if (result < ReaderApplication.Self().getResources()
				.getDisplayMetrics().heightPixels)
			result = ReaderApplication.Self().getResources()
					.getDisplayMetrics().heightPixels;
		return result;
	}

	public static boolean getBool(int res) {
		return ReaderApplication.Self().getResources().getBoolean(res);
	}

	public static boolean is480() {
		return getBool(R.bool.is_sw480);
	}

	public static boolean is600() {
		return getBool(R.bool.is_sw600);
	}

	public static boolean is720() {
		return getBool(R.bool.is_sw720);
	}

	public static DisplayMetrics getDisplayMetrics() {
		return ReaderApplication.Self().getResources().getDisplayMetrics();
	}

}
