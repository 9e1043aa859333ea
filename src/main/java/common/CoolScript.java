/*
 * Start only forces the lesson catalog to load, and Scroll only clears the isFirst flag on its
 * first call.
 */
package common;

import android.content.Context;
import android.support.v4.view.ViewPager;


public class CoolScript 
{
	static int lesson=29;
	
	static int grampart=1;
	
	static boolean isFirst=true;
	
	public static void Scroll(ViewPager pager)
	{
		if(isFirst)
		{
			isFirst=false;
		}
	}
	
	
	public static void Start(Context context)
	{
		Lessons.Get();
	}
}
