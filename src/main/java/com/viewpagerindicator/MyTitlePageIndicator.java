package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ru.ixviria.main.VovaMetrics;

/**
 * The title strip over a pager: one title per page, from the adapter's getPageTitle; the current
 * page is underlined in the footer colour and a tap on a title turns the pager to it. Titles share
 * the width; when they need more, the strip scrolls to keep the current one in view. The indicator
 * listens to the pager and hands every page change on to its own listener.
 */
public class MyTitlePageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	ViewPager pager;
	LinearLayout linear;
	ViewPager.OnPageChangeListener listener;
	ArrayList<TextView> titles = new ArrayList<TextView>();
	Paint paint_footer = new Paint();
	int title_padding = 0;

	public MyTitlePageIndicator(Context context) {
		super(context);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		linear = new LinearLayout(context);
		addView(linear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setFooterColor(int color) {
		paint_footer.setColor(color);
		invalidate();
	}

	/** Space kept between neighbouring titles. */
	public void setTitlePadding(int padding) {
		title_padding = padding;
		for (TextView title : titles)
			title.setPadding(padding / 4, 0, padding / 4, 0);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setViewPager(ViewPager view) {
		pager = view;
		pager.setOnPageChangeListener(this);
		linear.removeAllViews();
		titles.clear();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView title = new TextView(getContext());
			title.setGravity(Gravity.CENTER);
			title.setText(adapter.getPageTitle(i));
			title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			titles.add(title);
			linear.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
		}
		setTitlePadding(title_padding);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pager == null || titles.isEmpty()) return;
		View current = titles.get(Math.min(pager.getCurrentItem(), titles.size() - 1));
		canvas.drawRect(current.getLeft(), getHeight() - VovaMetrics.d3, current.getRight(), getHeight(), paint_footer);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offset_pixels) {
		if (listener != null) listener.onPageScrolled(position, offset, offset_pixels);
	}

	@Override
	public void onPageSelected(int position) {
		View title = titles.get(position);
		smoothScrollTo(title.getLeft() - (getWidth() - title.getWidth()) / 2, 0);
		invalidate();
		if (listener != null) listener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) listener.onPageScrollStateChanged(state);
	}
}
