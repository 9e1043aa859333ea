package ru.ixviria.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Draws a bitmap into a rect: cropped to fill it (is_crop) or fitted inside it and centred.
 */
public class VovaCanvas {

	static Paint paint = new Paint();
	static PorterDuffXfermode xfer_src = new PorterDuffXfermode(PorterDuff.Mode.SRC);

	public static Rect DrawImage(Canvas canvas, Bitmap bitmap, Rect rect, boolean is_crop) {
		return DrawImage(canvas, bitmap, rect, is_crop, true, 255, false);
	}

	/**
	 * Returns the rect the bitmap was drawn into; for a crop that is rect itself and the part of the
	 * bitmap shown is centred.
	 */
	public static Rect DrawImage(Canvas canvas, Bitmap bitmap, Rect rect, boolean is_crop, boolean is_filter, int alpha, boolean is_xfer_src) {
		if (bitmap == null || rect.width() <= 0 || rect.height() <= 0) return new Rect(rect);
		int bw = bitmap.getWidth(), bh = bitmap.getHeight();
		Rect src = new Rect(0, 0, bw, bh);
		Rect dst = new Rect(rect);
		float kx = rect.width() / (float) bw, ky = rect.height() / (float) bh;
		if (is_crop) {
			float k = Math.max(kx, ky);
			int sw = (int) (rect.width() / k), sh = (int) (rect.height() / k);
			src.set((bw - sw) / 2, (bh - sh) / 2, (bw + sw) / 2, (bh + sh) / 2);
		} else {
			float k = Math.min(kx, ky);
			int dw = (int) (bw * k), dh = (int) (bh * k);
			dst.set(rect.centerX() - dw / 2, rect.centerY() - dh / 2, rect.centerX() - dw / 2 + dw, rect.centerY() - dh / 2 + dh);
		}
		DrawImage(canvas, bitmap, rect, dst, src, is_filter, alpha, is_xfer_src);
		return dst;
	}

	/** Draws src of the bitmap into rect_for_drawing, as computed by an earlier call. */
	public static void DrawImage(Canvas canvas, Bitmap bitmap, Rect rect, Rect rect_for_drawing, Rect src, boolean is_filter, int alpha, boolean is_xfer_src) {
		if (bitmap == null) return;
		paint.setFilterBitmap(is_filter);
		paint.setAlpha(alpha);
		paint.setXfermode(is_xfer_src ? xfer_src : null);
		canvas.save();
		canvas.clipRect(rect);
		canvas.drawBitmap(bitmap, src, rect_for_drawing, paint);
		canvas.restore();
	}
}
