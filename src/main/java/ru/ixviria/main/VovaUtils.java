/*
 * Static helpers for checking intent handlers, converting bitmaps to bytes, downloading and
 * decoding an image, encoding a URL, reading a stream to the end, and setting a view's
 * transparency.
 */
package ru.ixviria.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Pattern;

public class VovaUtils{
	/**
	 * LITERAL mode matches each escape sequence exactly as written; the patterns are compiled once
	 * and reused by encodeUrl.
	 */
	private final static Pattern COLON = Pattern.compile("%3A",Pattern.LITERAL);
	private final static Pattern SLASH = Pattern.compile("%2F",Pattern.LITERAL);
	private final static Pattern QUEST_MARK = Pattern.compile("%3F",Pattern.LITERAL);
	private final static Pattern EQUAL = Pattern.compile("%3D",Pattern.LITERAL);
	private final static Pattern AMP = Pattern.compile("%26",Pattern.LITERAL);

	
	/**
	 * True when at least one installed activity can handle the intent.
	 */
	public static boolean hasIntentActivities(Intent i) {
		PackageManager manager = ReaderApplication.Self().getPackageManager();
		List<ResolveInfo> infos = manager.queryIntentActivities(i, 0);
		return infos.size() != 0;
	}
	
	public static byte[] bitmapToBytesPNG(Bitmap bmp){
		ByteArrayOutputStream stream = new ByteArrayOutputStream(); 
		// PNG is lossless, so the quality argument of 100 has no effect here.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}
	public static byte[] bitmapToBytesJPEG(Bitmap bmp){
		ByteArrayOutputStream stream = new ByteArrayOutputStream(); 
		
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		return stream.toByteArray();
	}
	/**
	 * Returns null on any IOException or when the bytes cannot be decoded as an image; both
	 * streams are closed in the finally block.
	 */
	public	static Bitmap downloadBitmap(String url) {
		InputStream in = null;
		BufferedOutputStream out = null;
		Bitmap result = null;

		try {
			URL url1 = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
			// Each timeout is 15 seconds: one for connecting and one for each read.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.connect();

			in = new BufferedInputStream(conn.getInputStream(), 8192);
			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			out = new BufferedOutputStream(dataStream, 8192);
			HttpJob.IoUtils.copy(in, out);
			// The flush pushes the buffered tail into dataStream; without it, toByteArray could
			// miss the last bytes.
			out.flush();

			final byte[] data = dataStream.toByteArray();

			result = BitmapFactory.decodeByteArray(data, 0, data.length);

		} catch (IOException e) {
			Log.e("", "Could not load Bitmap from: " + url);
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	// Encodes the URL, then puts back its separators (: / ? = &); a space becomes %20
	public static String encodeUrl(String s) {
		String url = s;
		String encoding = "UTF-8";

		try {
			// URLEncoder form-encodes, so spaces arrive as '+'; a literal '+' in the input is
			// already %2B and is unaffected. For example, "a b/c?d=1" encodes to "a+b%2Fc%3Fd%3D1"
			// and comes out as "a%20b/c?d=1".
			url = URLEncoder.encode(s, encoding).replace("+", "%20");
			url = COLON.matcher(url).replaceAll(":");
			url = SLASH.matcher(url).replaceAll("/");
			url = QUEST_MARK.matcher(url).replaceAll("?");
			url = EQUAL.matcher(url).replaceAll("=");
			url = AMP.matcher(url).replaceAll("&");
		} catch (UnsupportedEncodingException e) {
		}
		
		return url;
	}
	
	/**
	 * Reads until read() returns -1. On an IOException it returns the bytes gathered so far, and
	 * the caller still owns and must close the stream.
	 */
	public static byte[] streamToBytes(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(10024);
		byte[] buffer = new byte[10024];
		int size = 0;
		try {
			while ((size = in.read(buffer)) >= 0) {
				out.write(buffer, 0, size);
			}
		} catch (IOException e) {
		}
		return out.toByteArray();
	}
	
	public static void alpha(View view,float alpha){
		// Above OS version 10, setAlpha is used directly. Otherwise a constant AlphaAnimation with
		// fillAfter holds the view at that alpha once it ends.
		if(Utils.getOsVersion() > 10)
			view.setAlpha(alpha);
		else {
			AlphaAnimation alphaUp = new AlphaAnimation(alpha, alpha);
			alphaUp.setFillAfter(true);
			view.startAnimation(alphaUp);
		}
	}
}
