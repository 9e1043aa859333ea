/*
 * Pixel sizes for fixed design values, in fields named d followed by the value. The static block
 * fills every field by reflection when the class loads, so the fields carry no initializers and
 * stay null if their name can't be parsed.
 */
package ru.ixviria.main;

import java.lang.reflect.Field;

public class VovaMetrics {
	public static Integer d1;
	public static Integer d2;
	public static Integer d3;
	public static Integer d4;
	public static Integer d5;
	public static Integer d6;
	public static Integer d7;
	public static Integer d8;
	public static Integer d9;
	public static Integer d10;
	public static Integer d11;
	public static Integer d12;
	public static Integer d13;
	public static Integer d14;
	public static Integer d15;
	public static Integer d16;
	public static Integer d17;
	public static Integer d18;
	public static Integer d19;
	public static Integer d20;
	public static Integer d21;
	public static Integer d22;
	public static Integer d23;
	public static Integer d24;
	public static Integer d25;
	public static Integer d26;
	public static Integer d27;
	public static Integer d28;
	public static Integer d29;
	public static Integer d30;
	public static Integer d31;
	public static Integer d32;
	public static Integer d33;
	public static Integer d34;
	public static Integer d35;
	public static Integer d36;
	public static Integer d37;
	public static Integer d38;
	public static Integer d39;
	public static Integer d40;
	public static Integer d41;
	public static Integer d42;
	public static Integer d43;
	public static Integer d44;
	public static Integer d45;
	public static Integer d46;
	public static Integer d47;
	public static Integer d48;
	public static Integer d49;
	public static Integer d50;
	public static Integer d55;
	public static Integer d60;
	public static Integer d65;
	public static Integer d70;
	public static Integer d75;
	public static Integer d80;
	public static Integer d85;
	public static Integer d90;
	public static Integer d95;
	public static Integer d100;
	public static Integer d105;
	public static Integer d110;
	public static Integer d115;
	public static Integer d120;
	public static Integer d125;
	public static Integer d130;
	public static Integer d135;
	public static Integer d140;
	public static Integer d145;
	public static Integer d150;
	public static Integer d200;
	public static Integer d250;
	public static Integer d310;
	public static Integer d400;
	
	// each field dN gets the real pixel size of N, parsed from its name
	static {
		// For each field, the name minus its first letter is parsed: "d310" gives 310, and
		// Q.getRealSize(310) is truncated to int. Each field has its own try, so one failure only
		// prints a stack trace and leaves that field null.
		Field[] f = VovaMetrics.class.getDeclaredFields();
		for( Field fi : f ){
			try {
				fi.set(null, (int)Q.getRealSize(Integer.parseInt( fi.getName().substring(1) ) ) );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
