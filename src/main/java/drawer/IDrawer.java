package drawer;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * An icon drawn into a rect; needInvalidate asks for another frame while it animates.
 */
public interface IDrawer {
	void draw(Rect rect, Canvas canvas);

	boolean needInvalidate();
}
