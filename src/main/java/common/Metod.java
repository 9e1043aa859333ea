/*
 * Lazily builds one shared lesson part, filled from metod.txt on first get(), then returns it.
 */
package common;

import model.DataLessonPart;

public class Metod {

	private static DataLessonPart part;
	
	public static DataLessonPart get() {
		
		if (part == null) {
			
			part = new DataLessonPart();
			
			part.fillBlocksText("metod.txt");
		}
		
		return part;
		
	}
	
}
