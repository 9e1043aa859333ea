/*
 * Base for data that is fetched as JSON from getUrl, kept in a persistent setting and announced on
 * the event bus. Event ids are derived from getSetting: if it returns 500, the update event is 501
 * and the error event 502. Update runs UpdateSync on a background transaction. Result fires
 * EVENT_ERROR on null, or merges (by default just saves) and fires EVENT_UPDATE.
 */
package ru.ixviria.main;

import java.io.Serializable;

public abstract class VovaUpdater<D extends Serializable> {

	/**
	 * These initializers call getSetting during the base constructor, before subclass fields are
	 * assigned, so it must not depend on subclass instance fields.
	 */
	public Integer SETTING = getSetting();
	public Integer EVENT_UPDATE = getSetting()+1;
	public Integer EVENT_ERROR = getSetting()+2;
	public SettingHelper.SettingSingle<D> DATA = new SettingHelper.SettingSingle<D>(SETTING);
	
	Boolean is_updating = false;
	
	public void Update(){
		// The flag skips calls while a fetch is running; it is cleared in result, before Result
		// runs.
		if(is_updating == false){
			
			is_updating = true;
			ThreadTransanction.execute_http("get "+String.valueOf(this.getClass()),new ThreadTransanction.ThreadRunnable<D>(){
				@Override
				public D run() {
					return UpdateSync();
				}
				@Override
				public void result(ThreadTransanction.ThreadStatus aStatus, D aResult) {
					is_updating = false;
					Result( DATA.Get(), aResult );
				}
			});
		}
	}
	protected void Result( D d_old, D d_new ){
		if( d_new==null ){
			SettingHelper.Event(EVENT_ERROR );
		}
		else {
			Merge( d_old, d_new );
			SettingHelper.Event(EVENT_UPDATE );
		}
	}
	protected void Merge( D d_old, D d_new ){
		Save(d_new);
	}
	public D UpdateSync(String url) {
		D result = newObj();
		// A failed parse makes the result null, and Result turns that into the error event.
		if( XMLExtension.VovaJSONparser.Parse(result, url) == false )
			result = null;
		return result;
	}
	public D UpdateSync() {
		return UpdateSync(getUrl());
	}
	public Boolean IsEmpty(){
		return DATA.Get() == null;
	}
	public D Get(){
		return DATA.Get();
	}
	public void Save( D data ){
		DATA.Save(data);
	}
	abstract D newObj();
	abstract Integer getSetting();
	abstract String getUrl();
}
