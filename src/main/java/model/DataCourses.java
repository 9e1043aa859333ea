/*
 * Builds the fixed course set: load creates four DataCourseItem objects, sets their titles, loads
 * each one's lessons, and keeps each in a named field and in list, in the order rus, history1,
 * history2, pravo.
 */
package model;

import java.util.ArrayList;

public class DataCourses {
	
	public DataCourseItem rus;
	public DataCourseItem history1;
	public DataCourseItem history2;
	public DataCourseItem pravo;
	
	public ArrayList<DataCourseItem> list = new ArrayList<DataCourseItem>();
	
	public DataCourses(){
		
	}

	/**
	 * Nothing clears list first, so each call appends four more items and repoints the named
	 * fields at the newest ones.
	 */
	public void load() {
		DataCourseItem data;
		
		data = new DataCourseItem();
		rus = data;
		data.title = "Русский язык";
		data.title_tr = "Rus tili";
		data.title_long = "В добрый час!";
		data.title_tr_long = "Omadingizi bersin!";
		data.loadRusLang();
		list.add(data);
		
		
		data = new DataCourseItem();
		history1 = data;
		data.title = "История России";
		data.title_tr = "Rus tarihi";
		data.title_long = "В добрый час!";
		data.title_tr_long = "Omadingizi bersin!";
		data.loadHistory1();
		list.add(data);
		
		data = new DataCourseItem();
		history2 = data;
		data.title = "История России";
		data.title_tr = "Rus tarihi";
		data.title_long = "В добрый час!";
		data.title_tr_long = "Omadingizi bersin!";
		data.loadHistory2();
		list.add(data);
		
		// Only this item leaves title_long and title_tr_long unset, so they stay null.
		data = new DataCourseItem();
		pravo = data;
		data.title = "Основы законодательства РФ";
		data.title_tr = "RF qonun asoslari";
		data.loadPravo();
		list.add(data);
		
	}
	
	
}
