/*
 * Pager adapter for the Russian course with two pages: the lesson list for Lessons.Get().rus and
 * the final test from Russian.finaltest. Tab titles take Russian.list_titles and list_titles_tr by
 * position, so each list needs at least two entries.
 */
package adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import common.Lessons;
import common.Russian;

import ru.grint.rdvu.R;
import ru.ixviria.main.StringStyler;

import ui.UILessonPart;
import ui.UiLessons;

public class AdapterPagesRussian extends PagerAdapter {

    @Override
    public int getCount() {
	return 2;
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
		.create(Russian.list_titles.get(position), R.style.text_tab1)
		.append("\n")
		.append(Russian.list_titles_tr.get(position), R.style.text_tab2)
		.Get();
    }

    @Override
    public Object instantiateItem(View collection, int index) {
	RelativeLayout rl = null;

	// Index 0 is the lesson list, and every other index, here only 1, gets the final test.
	if (index == 0) {

	    UiLessons uicourse = new UiLessons(collection.getContext());
	    rl = uicourse;
	    uicourse.set(Lessons.Get().rus);
	    ((ViewPager) collection).addView(rl, 0);

	} else {

	    UILessonPart part = new UILessonPart(collection.getContext());

	    part.set(Russian.finaltest);

	    ((ViewPager) collection).addView(part, 0);
	    rl = part;
	}

	// The added view is also the page key, matched by equals in isViewFromObject and removed in
	// destroyItem.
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
