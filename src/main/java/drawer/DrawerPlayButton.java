/*
 * Draws the player button from the is_playing flag, which play and stop set; neither invalidates,
 * so the view must be redrawn after a switch. The colour depends on ResFiles.IsApp1.
 */
package drawer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import common.ResFiles;

/**
 * The player's button: a play triangle while stopped, two pause bars while playing.
 */
public class DrawerPlayButton implements IDrawer {

	Paint paint = new Paint();
	Path path = new Path();
	boolean is_playing = false;

	public DrawerPlayButton() {
		paint.setColor(ResFiles.IsApp1() ? 0xff007700 : 0xff168976);
		paint.setAntiAlias(true);
	}

	public void play() {
		is_playing = true;
	}

	public void stop() {
		is_playing = false;
	}

	@Override
	public void draw(Rect r, Canvas canvas) {
		if (is_playing) {
			// Each pause bar takes a third of the width, leaving the middle third empty.
			float w = r.width() / 3f;
			canvas.drawRect(r.left, r.top, r.left + w, r.bottom, paint);
			canvas.drawRect(r.right - w, r.top, r.right, r.bottom, paint);
		} else {
			// The path is reused, so it is reset before each draw; the triangle's tip is the
			// middle of the right edge.
			path.reset();
			path.moveTo(r.left, r.top);
			path.lineTo(r.right, r.exactCenterY());
			path.lineTo(r.left, r.bottom);
			path.close();
			canvas.drawPath(path, paint);
		}
	}

	@Override
	public boolean needInvalidate() {
		return false;
	}
}
