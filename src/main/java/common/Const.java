/*
 * Shared constants: marker strings, a slowness flag, bar heights taken from VovaMetrics.d60, and a
 * highlight color.
 */
package common;

import ru.ixviria.main.VovaMetrics;

public class Const
{
	public static final String empty="_";
	public static final String separator="#";
	
	
	
	public static boolean IS_TOOSLOW=false;
	
	
	public static Integer heightTopbar()
	{
		return VovaMetrics.d60;
	}
	
	public static Integer heightPlayer()
	{
		return VovaMetrics.d60;
	}
	
	/**
	 * The color is ARGB, and both choices have alpha 0x44; which one is used depends on
	 * ResFiles.IsApp1().
	 */
	public static Integer COLOR_HIGHLIGHT=ResFiles.IsApp1() ? 0x44007700 : 0x44168976;
	
}
