package ru.ixviria.main;

import java.lang.reflect.Field;

import org.json.JSONObject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Filling objects from data: the fields marked @Data are set from the keys of the same name.
 */
public class XMLExtension {

	/** A field filled from the data by its name. */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public static @interface Data {
	}

	public static class VovaJSONparser {

		/**
		 * Fetches the JSON object at url and sets each @Data field of target (String, Integer,
		 * Long, Double, Boolean) that it names. False when the url gives no object.
		 */
		public static boolean Parse(Object target, String url) {
			try {
				String str = VovaFast.StringFromUrl(url);
				if (str == null) return false;
				JSONObject json = new JSONObject(str);
				for (Field field : target.getClass().getFields()) {
					if (!field.isAnnotationPresent(Data.class) || !json.has(field.getName())) continue;
					Class<?> type = field.getType();
					String name = field.getName();
					if (type == String.class) field.set(target, json.getString(name));
					else if (type == Integer.class || type == int.class) field.set(target, json.getInt(name));
					else if (type == Long.class || type == long.class) field.set(target, json.getLong(name));
					else if (type == Double.class || type == double.class) field.set(target, json.getDouble(name));
					else if (type == Boolean.class || type == boolean.class) field.set(target, json.getBoolean(name));
				}
				return true;
			} catch (Exception e) {
				ThreadTransanction.BAssert.log("json " + url + " " + e);
				return false;
			}
		}
	}
}
