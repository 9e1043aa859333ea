/*
 * Stand-in for the AppsFlyer tracking SDK, a tracking service that is not rebuilt here: it keeps
 * the key it is given and sends nothing anywhere.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {

	static String key;

	public static void setAppsFlyerKey(String appsFlyerKey) {
		key = appsFlyerKey;
	}

	public static void sendTracking(Context context) {
		Log.d("AppsFlyerLib", "tracking not sent (stand-in)");
	}
}
