/*
 * Data source that notifies its one registered AdapterWidget through handleDataChanged when
 * notifyDataChanged runs.
 */
package ru.braravik;

public abstract class WidgetAdapter<T> {

	private AdapterWidget<?> mObserver;

	public abstract T getData();

	public final void setDataSetObserver(final AdapterWidget<?> aObserver) {
		mObserver = aObserver;
	}

	protected final void notifyDataChanged() {
		if (mObserver != null) {
			mObserver.handleDataChanged();
		}
	}
}
