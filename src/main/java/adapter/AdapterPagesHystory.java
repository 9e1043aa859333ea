/*
 * Pager adapter for the history course with three fixed pages: the lesson list for
 * Lessons.Get().history1, the visual history view, and the final test from History.finaltest. Tab
 * titles take History.list_titles and list_titles_tr by position, so each list needs at least
 * three entries.
 */
package adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import common.History;
import common.Lessons;

import ru.grint.rdvu.R;
import ru.ixviria.main.StringStyler;

import ui.UILessonPart;
import ui.UiLessons;
import ui.visualhistory.UIVisualHistory;

public class AdapterPagesHystory extends PagerAdapter {

    @Override
    public int getCount() {
	return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
	boolean r = false;
	try {
	    r = view.equals(object);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return r;
    }

    @Override
    public CharSequence getPageTitle(int position) {

	// Each tab title is two styled lines: the title, then its translation after a newline.
	return StringStyler
		.create(History.list_titles.get(position),
			R.style.text_tab1).append("\n")
		.append(History.list_titles_tr.get(position),
			R.style.text_tab2).Get();
    }

    @Override
    public Object instantiateItem(View collection, int index) {
	RelativeLayout rl = null;

	// Indexes 0 and 1 get their own pages, and every other index, here only 2, gets the final
	// test.
	if (index == 0) {

	    UiLessons uicourse = new UiLessons(collection.getContext());
	    rl = uicourse;
	    uicourse.set(Lessons.Get().history1);
	    ((ViewPager) collection).addView(rl, 0);

	} else if (index == 1) {

	    UIVisualHistory h = new UIVisualHistory(collection.getContext());
	    rl = h;
	    ((ViewPager) collection).addView(rl, 0);
	} else {

	    UILessonPart part = new UILessonPart(collection.getContext());

	    part.set(History.finaltest);

	    ((ViewPager) collection).addView(part, 0);
	    rl = part;
	}

	// The view added at pager position 0 is also the page key, which isViewFromObject matches by
	// equals and destroyItem removes.
	return rl;
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {

	try {
	    ((ViewPager) collection).removeView((View) view);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

}
