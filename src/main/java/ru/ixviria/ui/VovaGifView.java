/*
 * Plays a Movie by setting it to the time elapsed since Set, looped over its duration, and drawing
 * it with one scale factor about the view centre. The factor is the larger of the two size ratios
 * for a crop and the smaller for a fit. Without a movie of positive size it draws as the parent
 * view.
 */
package ru.ixviria.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;

/**
 * A VovaImageView that plays an animated picture (a Movie), cropped to fill the view or fitted
 * inside it.
 */
public class VovaGifView extends VovaImageView {

	Movie movie;
	/**
	 * Uptime at the last Set; frame times are measured from it.
	 */
	long start;

	public VovaGifView(Context context) {
		super(context);
	}

	public void Set(Movie movie, boolean is_crop) {
		this.movie = movie;
		this.is_crop = is_crop;
		start = SystemClock.uptimeMillis();
		invalidate();
	}

	@Override
	public void Clear() {
		movie = null;
		super.Clear();
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			super.dispatchDraw(canvas);
			return;
		}
		float kx = getWidth() / (float) movie.width(), ky = getHeight() / (float) movie.height();
		// For a 200x100 view and a 100x100 movie, kx is 2 and ky is 1: a crop takes 2 and shifts
		// by (0, -50), a fit takes 1 and shifts by (50, 0).
		float k = is_crop ? Math.max(kx, ky) : Math.min(kx, ky);
		int duration = movie.duration();
		// The modulo loops playback; a duration of 0 always shows the first frame.
		movie.setTime(duration > 0 ? (int) ((SystemClock.uptimeMillis() - start) % duration) : 0);
		canvas.save();
		canvas.clipRect(0, 0, getWidth(), getHeight());
		canvas.translate((getWidth() - movie.width() * k) / 2, (getHeight() - movie.height() * k) / 2);
		canvas.scale(k, k);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		// Asking for another draw keeps the animation running; a movie without duration is drawn
		// once.
		if (duration > 0) invalidate();
	}
}
