package ru.ixviria.common;

import android.widget.AbsListView;

/**
 * Builder of list item params: create(height) spans the width.
 */
public class LPA {

	AbsListView.LayoutParams params;

	LPA(int width, int height) {
		params = new AbsListView.LayoutParams(width, height);
	}

	public static LPA create(int height) {
		return new LPA(LPR.MATCH, height);
	}

	public AbsListView.LayoutParams get() {
		return params;
	}
}
