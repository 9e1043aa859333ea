/*
 * Wraps one LinearLayout.LayoutParams in setters that each return the builder. get() hands out
 * that same object, so later calls on the builder still change it.
 */
package ru.ixviria.common;

import android.widget.LinearLayout;

/**
 * Builder of LinearLayout params: create(height) spans the width, then margins and weight, then
 * get().
 */
public class LPL {

	LinearLayout.LayoutParams params;

	LPL(int width, int height) {
		params = new LinearLayout.LayoutParams(width, height);
	}

	public static LPL create(int height) {
		return new LPL(LPR.MATCH, height);
	}

	public LPL margin(int margin) {
		return margins(margin, margin, margin, margin);
	}

	/**
	 * The shorter margins forms keep the right and bottom margins already set.
	 */
	public LPL margins(int left, int top) {
		return margins(left, top, params.rightMargin, params.bottomMargin);
	}

	public LPL margins(int left, int top, int right) {
		return margins(left, top, right, params.bottomMargin);
	}

	public LPL margins(int left, int top, int right, int bottom) {
		params.setMargins(left, top, right, bottom);
		return this;
	}

	/**
	 * The weight shares the layout's spare space in proportion among weighted children.
	 */
	public LPL weight(float weight) {
		params.weight = weight;
		return this;
	}

	public LinearLayout.LayoutParams get() {
		return params;
	}
}
