/*
 * Content entry that is either an image or text, marked by type; the private constructor forces
 * use of Image, which leaves is_title false, or Text, which sets it.
 */
package model;

public class DataVisualHistory {
	public boolean is_title = false;
	public static final Integer TYPE_IMAGE = 0;
	public static final Integer TYPE_TEXT = 1;
	public String content;
	public Integer type;
	private DataVisualHistory(Integer type,String content){
		this.type = type;
		this.content = content;
	}
	public static DataVisualHistory Image(String aContent){
		return new DataVisualHistory(TYPE_IMAGE, aContent);
	}
	public static DataVisualHistory Text(String aContent,boolean aIsTitle){
		DataVisualHistory d = new DataVisualHistory(TYPE_TEXT, aContent);
		d.is_title = aIsTitle;
		return d;
	}
	
}
