/*
 * A RelativeLayout that paints an IDrawer icon over its children inside a fixed square, and keeps
 * redrawing while the drawer asks for it.
 */
package ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import drawer.IDrawer;

import ru.ixviria.main.VovaMetrics;

public class UINavButton extends RelativeLayout {
    public UINavButton(Context context) {
        super(context);
    }

    IDrawer drawer;
    Rect r;

    public void setDrawer(IDrawer d) {
        drawer = d;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The drawer paints after the children, so the icon appears on top of them.
        super.dispatchDraw(canvas);
        if (r == null) {
            // The square is created on first draw and spans d15 to d45 on both axes.
            r = new Rect(VovaMetrics.d15.intValue(), VovaMetrics.d15.intValue(), VovaMetrics.d45.intValue(), VovaMetrics.d45.intValue());
        }
        if (drawer != null) {
            drawer.draw(r, canvas);
            // Requesting another frame from inside the draw keeps an animated drawer moving until
            // needInvalidate returns false.
            if (drawer.needInvalidate()) {
                invalidate();


            }
        }
    }
}
