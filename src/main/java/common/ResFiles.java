/*
 * Opens bundled assets under a folder chosen by APP, so one relative path resolves per app
 * variant; a missing file is logged and yields null.
 */
package common;

import java.io.IOException;
import java.io.InputStream;

import ru.ixviria.main.ReaderApplication;
import ru.ixviria.main.ThreadTransanction;

public class ResFiles {

	public static String APP = "app1";
	
	public static boolean IsApp1() {return APP.equals("app1");}
	public static boolean IsApp2() {return APP.equals("app2");}
	
	public static InputStream open(String path) {
		
		InputStream stream = null;

		try {
		
			stream = ReaderApplication.Self().getAssets().open(APP+"/"+path);
			
		} catch (IOException e) {
			ThreadTransanction.BAssert.log("file not exist "+path);
		}
		
		return stream;
		
	}
	
}
