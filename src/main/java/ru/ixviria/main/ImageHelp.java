package ru.ixviria.main;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pictures by url: kept in ImageHelper's memory and disk caches; the end of an asynchronous fetch
 * is told by EVENT_GET or EVENT_ERROR with a DataImageDownload. Also the settings and shared state
 * of the image downloader.
 */
public class ImageHelp {

	public static final Integer EVENT_GET = 7712201;
	public static final Integer EVENT_ERROR = 7712202;

	public static class DataImageDownload {
		public String url;
		public Bitmap bitmap;
	}

	static ArrayList<String> list_downloading = new ArrayList<String>();

	/** Encode the url before fetching it. */
	public static boolean IS_ENCODE_URL = true;
	/** Fetch through ImageHelper.DownloadImage instead of VovaFast. */
	public static boolean IS_OLD_KIND_DOWNLOADING = false;
	/** Keep the fetched bytes in ByteCashe. */
	public static boolean IS_BYTE_CACHEBLE = false;
	/** Shrink pictures whose side is over 1800 pixels. */
	public static boolean IS_SCALE_IF_BIG = true;
	/** Store pictures as PNG rather than JPEG. */
	public static boolean IS_PNG = false;

	/** Bitmaps just fetched, by download hash, until they are read back. */
	public static HashMap<Integer, Bitmap> map_one_moment = new HashMap<Integer, Bitmap>();

	public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static boolean IsCashed(String url) {
		return ImageHelper.getBitmapFromMemCache(url) != null;
	}

	public static Bitmap Get(String url) {
		return ImageHelper.getBitmapFromMemCache(url);
	}

	public static boolean IsExist(String url) {
		return ImageHelper.IsExist(url);
	}

	public static boolean IsDownloading(String url) {
		return list_downloading.contains(url);
	}

	/** Loads the picture (disk cache, assets, then network) into the memory cache; null if none. */
	public static Bitmap DownloadAndStore(String url) {
		Bitmap bitmap = ImageHelper.LoadImage(url);
		if (bitmap != null) ImageHelper.addBitmapToMemoryCache(url, bitmap);
		return bitmap;
	}

	public static void DownloadBackground(String url) {
		GetAsync(url);
	}

	public static void GetAsync(final String url) {
		if (IsDownloading(url)) return;
		list_downloading.add(url);
		ThreadTransanction.execute_http("Get image " + url, new ThreadTransanction.ThreadRunnable<Bitmap>() {
			@Override
			public Bitmap run() {
				return DownloadAndStore(url);
			}

			@Override
			public void result(ThreadTransanction.ThreadStatus aStatus, Bitmap aResult) {
				list_downloading.remove(url);
				DataImageDownload d = new DataImageDownload();
				d.url = url;
				d.bitmap = aResult;
				SettingHelper.Event(aResult != null ? EVENT_GET : EVENT_ERROR, d);
			}
		});
	}
}
