package ru.ixviria.main;

/**
 * Bytes of a url, through VovaFast.
 */
public class HttpLoader {

	public static byte[] GetBytes(String url) {
		return VovaFast.BytesFromUrl(url);
	}
}
