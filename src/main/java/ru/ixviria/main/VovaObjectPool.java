/*
 * Thread-safe pool: getObject reuses the oldest returned object or creates one with newObject, and
 * closeObject or closeObjects hands objects back for reuse; a null value or list is ignored.
 */
package ru.ixviria.main;

import java.util.ArrayList;
import java.util.List;

public abstract class VovaObjectPool<T> {
	
	protected abstract T newObject();
	
	private ArrayList<T> locked = new ArrayList<T>();
	private ArrayList<T> unlocked = new ArrayList<T>();
	
	public synchronized T getObject() {
		T o;
		if (unlocked.size() > 0) {
			o = unlocked.remove(0);
		} else {
			o = newObject();
			locked.add(o);
		}
		return o;
	}
	
	public synchronized void closeObject(T value) {
		if (value != null) {
			locked.remove(value);
			unlocked.add(value);
		}
	}
	
	public synchronized void closeObjects(List<T> list) {
		if (list != null) {
			for( T val : list ){
				locked.remove(val);
				unlocked.add(val);
			}
		}
	}
}
