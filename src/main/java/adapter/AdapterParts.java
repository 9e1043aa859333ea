/*
 * Pager adapter with one page per part of a lesson. Each page is a lesson-part view filled from
 * that part, and its tab shows the part title above its translated title.
 */
package adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

import model.DataLesson;
import model.DataLessonPart;

import ru.grint.rdvu.R;
import ru.ixviria.main.StringStyler;

import ui.UILessonPart;

public class AdapterParts extends PagerAdapter {

	ArrayList<DataLessonPart> parts;

	public AdapterParts(DataLesson lesson) {
		// Keeps a reference to the lesson's own list, so lesson.parts must not be null or getCount
		// throws.
		parts = lesson.parts;
	}

	@Override
	public int getCount() {
		return parts.size();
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

		// Position indexes parts directly, so it must lie within 0 to size minus one.
		DataLessonPart dlp = parts.get(position);

		return StringStyler.create(dlp.title, R.style.text_tab1).append("\n")
				.append(dlp.title_tr, R.style.text_tab2).Get();
	}

	@Override
	public Object instantiateItem(View collection, int index) {

		UILessonPart view = new UILessonPart(collection.getContext());
		view.set(parts.get(index));
		((ViewPager) collection).addView(view, 0);
		// The returned view is the page key that isViewFromObject matches by equals and
		// destroyItem removes from the pager.
		return view;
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
