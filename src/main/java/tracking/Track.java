/*
 * Sets up AppsFlyer and sends its tracking call with the application instance, but only when
 * ResFiles.IsApp1() returns true.
 */
package tracking;

import com.appsflyer.AppsFlyerLib;

import common.ResFiles;

import ru.ixviria.main.ReaderApplication;

public class Track {
	
	public static void init(){
		// AppsFlyer Only App1
		if (ResFiles.IsApp1()){
			AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_KEY");
			AppsFlyerLib.sendTracking(ReaderApplication.Self());
		}
	}

}
