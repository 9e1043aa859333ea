/*
 * Text measuring helpers built on TextPaint.
 */
package ru.ixviria.main;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class VovaTextUtils {
	static public float getW( CharSequence str, TextPaint ps ){
		return Layout.getDesiredWidth(str, ps);
	}
	@SuppressWarnings("deprecation")
	static public float getH( CharSequence str, TextPaint ps ){
		// The 10000 px width practically keeps lines from wrapping, so the height mostly reflects
		// explicit line breaks.
		StaticLayout l = new StaticLayout(str, ps, 10000, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
		return l.getHeight();
	}
	static public float getCenterH( float text_size, float h ){
		// Baseline for vertically centered text: h=40 and text_size=20 give 30, minus the real
		// size of 2.
		return ( h + text_size )/2f - Q.getRealSize(2);
	}
}
