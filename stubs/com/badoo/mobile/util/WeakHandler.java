/*
 * Stand-in for com.badoo.mobile.util.WeakHandler (android-weak-handler), which no registry here
 * serves: a Handler wrapper with the members this app calls, posting to the given looper.
 */
package com.badoo.mobile.util;

import android.os.Handler;
import android.os.Looper;

public class WeakHandler {

	private final Handler handler;

	/** Posts to the looper of the calling thread. */
	public WeakHandler() {
		handler = new Handler();
	}

	public WeakHandler(Looper looper) {
		handler = new Handler(looper);
	}

	public final boolean post(Runnable runnable) {
		return handler.post(runnable);
	}

	public final boolean postDelayed(Runnable runnable, long delay) {
		return handler.postDelayed(runnable, delay);
	}
}
