/*
 * Fetches the next batch of data in the background and merges it into the current data, reporting
 * the outcome as a SettingHelper event. UpdateDown does nothing while is_updating is set;
 * otherwise the worker loads getDownUrl(), and result() clears the flag and passes the current and
 * new data to ResultDown.
 */
package ru.ixviria.main;

import java.io.Serializable;

abstract public class VovaUpdaterUpDown<D extends Serializable> extends VovaUpdater<D>{
	
	/**
	 * The down events sit at offsets 3 and 4 from getSetting(), e.g. a base of 100 gives 103 and
	 * 104.
	 */
	public Integer EVENT_DOWN_UPDATE = getSetting() + 3;
	public Integer EVENT_DOWN_ERROR = getSetting() + 4;
	
	abstract String getDownUrl();
	
	abstract void MergeDown(D old,D new_result);
	abstract boolean hasMoreItems();
	
	protected void ResultDown(D old,D new_result) {
		// A null result from the load counts as a failure, so nothing is merged and only the error
		// event fires.
		if(new_result==null)
			SettingHelper.Event(EVENT_DOWN_ERROR);
		else{
			MergeDown(old,new_result);
			SettingHelper.Event(EVENT_DOWN_UPDATE);
		}
	}

	
	public void UpdateDown() {
		if(!is_updating){
			is_updating=true;
			ThreadTransanction.execute_http("get down " + getClass(),
					new ThreadTransanction.ThreadRunnable<D>() {
						@Override
						public void result(ThreadTransanction.ThreadStatus aStatus, D aResult) {
							is_updating=false;
							ResultDown(DATA.Get(),aResult);
						}
						@Override
						public D run() {
							return UpdateSync(getDownUrl());	
						}
					});
			
		}
	}
}
