/*
 * Serializable lesson record with a title, its translated title, ordered parts and a url.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;

public class DataLesson implements Serializable{

	private static final long serialVersionUID = -2062924205226790062L;
	public String title;
	public String title_tr;
	public ArrayList<DataLessonPart> parts = new ArrayList<DataLessonPart>();
	public String url;

}
