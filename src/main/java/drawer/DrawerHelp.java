/*
 * Paints a question mark inside a ring sized to the rect, switching the one paint between stroke
 * and fill within each draw.
 */
package drawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The «?» of a part's help button: a question mark in a ring.
 */
public class DrawerHelp implements IDrawer {

	Paint paint = new Paint();

	public DrawerHelp() {
		paint.setColor(0xff1899b4);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void draw(Rect r, Canvas canvas) {
		paint.setStyle(Paint.Style.STROKE);
		// The stroke is a twelfth of the width, and the ring's radius is half the width.
		paint.setStrokeWidth(r.width() / 12f);
		canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), r.width() / 2f, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(r.height() * 0.7f);
		// For a 40-pixel rect the text size is 28 and the baseline sits 10 below centre.
		canvas.drawText("?", r.exactCenterX(), r.exactCenterY() + r.height() * 0.25f, paint);
	}

	@Override
	public boolean needInvalidate() {
		return false;
	}
}
