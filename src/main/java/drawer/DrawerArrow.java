/*
 * Paints a left-pointing arrow as three round-capped white strokes into the rect it is given; it
 * never animates, so needInvalidate returns false.
 */
package drawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import ru.ixviria.main.VovaMetrics;

/**
 * The back arrow of the top bar.
 */
public class DrawerArrow implements IDrawer {

	Paint paint = new Paint();

	public DrawerArrow() {
		paint.setColor(0xffffffff);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(VovaMetrics.d3);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setAntiAlias(true);
	}

	@Override
	public void draw(Rect r, Canvas canvas) {
		// d is a third of the width. For a 30-pixel rect the tip sits 10 in, the shaft ends 5 from
		// the right edge, and the two heads reach 10 up and 10 down.
		float cy = r.exactCenterY(), d = r.width() / 3f;
		canvas.drawLine(r.left + d, cy, r.right - d / 2, cy, paint);
		canvas.drawLine(r.left + d, cy, r.left + 2 * d, cy - d, paint);
		canvas.drawLine(r.left + d, cy, r.left + 2 * d, cy + d, paint);
	}

	@Override
	public boolean needInvalidate() {
		return false;
	}
}
