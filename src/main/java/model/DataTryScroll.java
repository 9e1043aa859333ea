/*
 * Pairs a block view with a top margin, both set by the constructor.
 */
package model;

import ui.IItemPartBlock;

public class DataTryScroll {
	public DataTryScroll(IItemPartBlock view, Integer topmargin) {
		super();
		this.view = view;
		this.topmargin = topmargin;
	}
	public IItemPartBlock view;
	public Integer topmargin;
}
