/*
 * Supplies cached, anti-aliased TextPaint objects whose text size is scaled through Q.getRealSize,
 * and copies them onto TextViews. The four title paints are each created on first access. Plain
 * and bold paints for other sizes are cached per requested size in two maps, so repeated Get or
 * GetBold calls with one size return the same instance. Set and SetBold copy a cached paint's
 * settings into the view's own paint instead of replacing it.
 */
package common;

import android.text.TextPaint;
import android.widget.TextView;

import java.util.HashMap;

import ru.ixviria.main.Q;

public class Paints {

	static TextPaint Title;
	static TextPaint TitleTranslate;
	static TextPaint TitleTop;
	static TextPaint TitleTranslateTop;
	
	/**
	 * Keyed by the unscaled size passed in; the stored paint already holds the scaled text size.
	 */
	static HashMap<Integer, TextPaint> map_bold = new HashMap<>();
	static HashMap<Integer, TextPaint> map = new HashMap<>();
	
	public static TextPaint Title() {
	
		if (Title == null) Title = Standart(16);
		return Title;
		
	}
	
	public static TextPaint TitleTranslate() {
		
		if (TitleTranslate == null) TitleTranslate = Standart(15);
		return TitleTranslate;
		
	}
	
	public static TextPaint TitleTop() {
		
		if (TitleTop == null) TitleTop = Standart(16);
		return TitleTop;

	}
	
	public static TextPaint TitleTranslateTop() {
		
		if (TitleTranslateTop == null) TitleTranslateTop = Standart(14);
		return TitleTranslateTop;

	}
	
	public static void Set(TextView text, TextPaint tp) {
		
		text.getPaint().set(tp);
		
	}
	
	public static void Set(TextView text, Integer size) {
		
		text.getPaint().set(Get(size));
		
	}
	
	public static void SetBold(TextView text, Integer size) {
		
		text.getPaint().set(GetBold(size));
		
	}
	
	private static TextPaint Standart(final int size) {
		
		return new TextPaint() {
			
			{
			 
				this.setAntiAlias(true);
				this.setTextSize(Q.getRealSize(size));
				
			}
		};
		
	}
	
	public static TextPaint StandartBold(final int size) {
		
		return new TextPaint() {
			
			{
			 
				this.setAntiAlias(true);
				this.setTextSize(Q.getRealSize(size));
				this.setFakeBoldText(true);
				
			}
		};
		
	}
	
	public static TextPaint GetBold(Integer size) {
		
		TextPaint tp = map_bold.get(size);
		if (tp == null) {
			tp = StandartBold(size);
			map_bold.put(size, tp);
		}
		return tp;
		
	}
	
	public static TextPaint Get(Integer size) {
		
		TextPaint tp = map.get(size);
		if (tp == null) {
			tp = Standart(size);
			map.put(size, tp);
		}
		return tp;
		
	}
	
}
