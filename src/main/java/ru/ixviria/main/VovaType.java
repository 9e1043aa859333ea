/*
 * Loads fonts from assets under "fonts/", caching each by name; below OS version 11 the default
 * typeface is always returned.
 */
package ru.ixviria.main;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class VovaType {
	static Map<String, Typeface> 
	types = new HashMap<String, Typeface>();
	public static Typeface Get( String name ){
		Typeface tf;
		if( Utils.getOsVersion() < 11 )
			tf = Typeface.DEFAULT;
		else{
			tf = types.get(name);
			if( tf==null ){
				tf = Typeface.createFromAsset
						(ReaderApplication.Self().getAssets(),"fonts/"+name);
				if( tf != null )
					types.put( name, tf );
			}
		}
		return tf;
	}
}
