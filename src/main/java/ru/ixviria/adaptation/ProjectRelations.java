/*
 * Project settings fixed as constants and returned by static getters, plus a user agent that
 * callers can set and read back. The static block switches Vova.IS_ANIM_IMAGEVIEW off as soon as
 * this class is loaded.
 */
package ru.ixviria.adaptation;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import ru.ixviria.main.Vova;

/**
 * Класс с настройками проекта
 */
public class ProjectRelations {

	/**
	 * A new empty list is built on each call, so a caller may change it without affecting other
	 * callers.
	 */
	public static ArrayList<String> getDumpTableNames() {
		return new ArrayList<String>();
	}

	public static boolean isDownloadImage() {
		return true;
	}

	public static boolean isBlackScreen() {
		return false;
	}

	public static boolean isBlackberry() {
		return false;
	}

	public static boolean isLogEnabled() {
		return true;
	}

	public static String getLoadDownText() {
		return "";
	}

	public static boolean isLoadDownAuto() {
		return true;
	}

	public static Drawable getPlaceholder() {
		// The alpha byte of 0xffffff is zero, so this placeholder is fully transparent.
		return new ColorDrawable(0xffffff);
	}
	static {
		Vova.IS_ANIM_IMAGEVIEW = false;
	}
	static String ua;
	public static void setUserAgent(String userAgent)
	{
		ua= userAgent;
	}
	public static String getUserAgent() {
		
		// Until setUserAgent stores a non-null value, the empty string is cached and returned.
		if(ua==null)
		{
			try
			{
				ua= "";
				return ua;
			}catch (Exception e) {
			}
		}
		return ua;
	}
}
