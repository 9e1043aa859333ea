/*
 * Stand-in for the Malevich image loader (org.freemp.malevich), which no registry here serves.
 * The app uses it only behind VovaImageLoader.IS_MALEVICH, which is off; this plain stand-in has
 * the called members and loads nothing.
 */
package org.freemp.malevich;

import android.view.View;

public class Malevich {

	public Malevich load(String url) {
		return this;
	}

	public void into(View view) {
	}
}
