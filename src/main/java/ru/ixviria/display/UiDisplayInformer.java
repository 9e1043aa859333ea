/*
 * A layout placed in the decor view by DisplayInfo.install that measures the window for
 * DisplayInfo. Its child view fits system windows on API 14 and above. After a measure pass it
 * posts a task that hands this layout to DisplayInfo.init, which reads the sizes and removes the
 * layout.
 */
package ru.ixviria.display;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.badoo.mobile.util.WeakHandler;

import ru.ixviria.main.Utils;

public class UiDisplayInformer extends RelativeLayout {
    View view_window;

    public UiDisplayInformer(Context context) {
        super(context);
        view_window = new View(context);
        addView(view_window);
        try {
            if (Utils.getOsVersion() >= 14)
                view_window.setFitsSystemWindows(true);
        } catch (Exception e) {
        }
    }

    boolean is_first = true;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each measure made while is_first is still true posts another task, so several may be
        // queued before the first runs.
        if (is_first)
            (new WeakHandler()).post(new Runnable() {
                public void run() {
                    try {
                        // Checked again inside the task so that only the first queued task calls
                        // init.
                        if (is_first) {
                            DisplayInfo.init(UiDisplayInformer.this);
                            view_window = null;
                        }
                        is_first = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
    }
}
