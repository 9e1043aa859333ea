/*
 * Wraps one RelativeLayout.LayoutParams in chainable setters. create() fills the parent both ways
 * and create(width, height) takes the sizes given. get() returns the same object, so changes made
 * through the builder afterwards still reach it.
 */
package ru.ixviria.common;

import android.widget.RelativeLayout;

/**
 * Builder of RelativeLayout params: create(...) then rules and margins, then get().
 */
public class LPR {

	/**
	 * MATCH and WRAP are boxed Integers that are unboxed wherever an int size is wanted; LPL and
	 * LPA use MATCH as their width.
	 */
	public static final Integer MATCH = RelativeLayout.LayoutParams.MATCH_PARENT;
	public static final Integer WRAP = RelativeLayout.LayoutParams.WRAP_CONTENT;

	RelativeLayout.LayoutParams params;

	LPR(int width, int height) {
		params = new RelativeLayout.LayoutParams(width, height);
	}

	public static LPR create() {
		return new LPR(MATCH, MATCH);
	}

	public static LPR create(int width, int height) {
		return new LPR(width, height);
	}

	/** Match width, wrap height. */
	public static LPR createMW() {
		return new LPR(MATCH, WRAP);
	}

	public static LPR createWrap() {
		return new LPR(WRAP, WRAP);
	}

	public LPR wrapH() {
		params.height = WRAP;
		return this;
	}

	public LPR margin(int margin) {
		return margins(margin, margin, margin, margin);
	}

	/**
	 * The two- and three-argument forms keep the margins already set on the sides they omit.
	 */
	public LPR margins(int left, int top) {
		return margins(left, top, params.rightMargin, params.bottomMargin);
	}

	public LPR margins(int left, int top, int right) {
		return margins(left, top, right, params.bottomMargin);
	}

	public LPR margins(int left, int top, int right, int bottom) {
		params.setMargins(left, top, right, bottom);
		return this;
	}

	/**
	 * The single-side setters change one margin and leave the other three as they were.
	 */
	public LPR marginTop(int margin) {
		params.topMargin = margin;
		return this;
	}

	public LPR marginLeft(int margin) {
		params.leftMargin = margin;
		return this;
	}

	public LPR marginRight(int margin) {
		params.rightMargin = margin;
		return this;
	}

	public LPR centerV() {
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		return this;
	}

	public LPR centerH() {
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		return this;
	}

	/**
	 * below and above take a view id; the rule places this view relative to the sibling with that
	 * id in the same RelativeLayout.
	 */
	public LPR below(int id) {
		params.addRule(RelativeLayout.BELOW, id);
		return this;
	}

	public LPR above(int id) {
		params.addRule(RelativeLayout.ABOVE, id);
		return this;
	}

	public LPR bottom() {
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		return this;
	}

	public LPR right() {
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		return this;
	}

	public RelativeLayout.LayoutParams get() {
		return params;
	}
}
