/*
 * Lazily loads the course list once, and also warms About and Metod on the first call.
 */
package common;

import model.DataCourses;

public class Lessons 
{
	static DataCourses courses;
	
	
	public static DataCourses Get()
	{
		if(courses==null)
		{
			courses=new DataCourses();
			courses.load();
			
			About.get();
			Metod.get();
		}
		
		return courses;
	}
}
