/*
 * A ViewPager with no added behaviour, used by UILesson as the container for its pages.
 */
package ui;

import android.content.Context;
import android.support.v4.view.ViewPager;

public class UIPageView extends ViewPager {
    public UIPageView(Context context) {
        super(context);
    }
}
