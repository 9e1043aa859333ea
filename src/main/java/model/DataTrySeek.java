/*
 * Serializable index and block pair; writing it succeeds only if the referenced block object is
 * itself serializable.
 */
package model;

import java.io.Serializable;

import ui.IItemPartBlock;

public class DataTrySeek implements Serializable{

	private static final long serialVersionUID = -3993317212490672249L;
	public Integer index;
	public IItemPartBlock block;
	public DataTrySeek(Integer index, IItemPartBlock block) {
		super();
		this.index = index;
		this.block = block;
	}
}
