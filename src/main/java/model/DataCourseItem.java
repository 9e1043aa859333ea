/*
 * Serializable course record with plain and translated titles and a lesson list; each load method
 * passes lessons_2 to a static builder from the lessons package.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;

import lessons.C1Lessons;
import lessons.C2Lessons;
import lessons.C3Lessons;

public class DataCourseItem implements Serializable{
	private static final long serialVersionUID = 5051236010485440287L;
	public String title;
	public String title_long;
	public String title_tr;
	public String title_tr_long;
	/**
	 * All four loaders pass this same list, so this is the one the builders receive.
	 */
	public ArrayList<DataLesson> lessons_2 = new ArrayList<>();
	public ArrayList<DataLesson> lessons2 = new ArrayList<>();
	public boolean is_history = false;
	
	public void loadRusLang(){
		C1Lessons.Create(lessons_2);
	}
	public void loadPravo(){
		C2Lessons.Create(lessons_2);
	}
	public void loadHistory1(){
		C3Lessons.Create1(lessons_2);
	}
	public void loadHistory2(){
		C3Lessons.Create2(lessons_2);
	}

}
