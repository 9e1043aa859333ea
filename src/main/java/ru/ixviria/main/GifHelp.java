/*
 * Fetches animated GIFs by url on the network pool, decodes them into Movie objects and keeps them
 * in a static map. list_downloading stops a url from being fetched twice at once. The result
 * callback runs on the main thread: it clears the url, caches any movie and posts the event.
 */
package ru.ixviria.main;

import android.graphics.Movie;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Animated pictures: fetched once and kept in memory; the end of a fetch is told by EVENT_GET or
 * EVENT_ERROR with a DataMovieDownload.
 */
public class GifHelp {

	public static final Integer EVENT_GET = 7712301;
	public static final Integer EVENT_ERROR = 7712302;

	public static class DataMovieDownload {
		public String url;
		public Movie movie;
	}

	static HashMap<String, Movie> cache = new HashMap<String, Movie>();
	static ArrayList<String> list_downloading = new ArrayList<String>();

	public static boolean IsCashed(String url) {
		return cache.containsKey(url);
	}

	public static Movie Get(String url) {
		return cache.get(url);
	}

	public static void GetAsync(final String url) {
		if (list_downloading.contains(url)) return;
		list_downloading.add(url);
		ThreadTransanction.execute_http("Get gif " + url, new ThreadTransanction.ThreadRunnable<Movie>() {
			@Override
			public Movie run() {
				byte[] bytes = VovaFast.BytesFromUrl(url);
				// A null download or a failed decode gives null. That is reported as EVENT_ERROR
				// and not cached, so a later GetAsync fetches the url again.
				return bytes == null ? null : Movie.decodeByteArray(bytes, 0, bytes.length);
			}

			@Override
			public void result(ThreadTransanction.ThreadStatus aStatus, Movie aResult) {
				list_downloading.remove(url);
				DataMovieDownload d = new DataMovieDownload();
				d.url = url;
				d.movie = aResult;
				if (aResult != null) cache.put(url, aResult);
				SettingHelper.Event(aResult != null ? EVENT_GET : EVENT_ERROR, d);
			}
		});
	}
}
