/*
 * Lazily builds and caches a single lesson part, filled from about.txt on the first call.
 */
package common;

import model.DataLessonPart;

public class About 
{
	private static DataLessonPart part;
	
	public static DataLessonPart get()
	{
		if(part==null)
		{
			part=new DataLessonPart();
			part.fillBlocks("about.txt");
		}
		
		return part;
	}
}
