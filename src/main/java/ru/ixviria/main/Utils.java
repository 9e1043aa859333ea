/*
 * Static helpers shared by the app: screen and network queries that read ReaderApplication.Self(),
 * Base64 conversion of bytes and serializable objects, and joining and splitting string lists with
 * numbered dividers. ToString with ToArray, and ToStringFromIStringable with ToObjects, work in
 * pairs: a list written with a divisor is read back by splitting on the same divider from
 * getDivider. The screen-size checks compute the diagonal once and cache the answer in static
 * fields. The rest covers version, file and URL helpers.
 */
package ru.ixviria.main;

import net.iharder.Base64;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.io.FilenameUtils;

import ru.ixviria.adaptation.ProjectRelations;

public class Utils {
	
	/**
	 * Null until the first IsMiniTablet or IsPhone call; the answer is then kept for the life of
	 * the process.
	 */
	static Boolean is_fablet, is_phone;
	/**
	 * Dividers for divisors 1 to 6; they contain only '&' and '#', which are not regex
	 * metacharacters, so String.split matches them literally.
	 */
	static HashMap<Integer, String> dividers = new HashMap<Integer, String>(){{
		put(1, "&&&");
		put(2, "&&#");
		put(3, "&#&");
		put(4, "&##");
		put(5, "#&&");
		put(6, "#&#");
	}};
	
	public static final String LOCALIZATION = "ru";
	public static final String APP_NAME = "rian";
	public static final String PLATFORM = "android";
	public static final String SECURITY = "N";
	
	public static int getReadTimeout(){
		return 15000;
	}
	
	public static int getConnectTimeout(){
		return 15000;
	}
	
	public static boolean IsPortrait(){
		// Portrait means taller than wide in pixels; a square screen counts as landscape.
		DisplayMetrics dm = ReaderApplication.Self().getResources().getDisplayMetrics();
		return dm.heightPixels > dm.widthPixels;
	}
	
	/**определяет версию OS*/
    public static int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }
    
    /**является ли экран fablet, т.е. больше 5 дюймов, но меньше 7*/
    public static boolean IsMiniTablet(){
    	if(is_fablet == null){
	    	DisplayMetrics dm = ReaderApplication.Self().getResources().getDisplayMetrics();
			double x = Math.pow(dm.widthPixels, 2);
			double y = Math.pow(dm.heightPixels, 2);		
			// Diagonal in inches: for 1080 by 1920 at densityDpi 480, sqrt(1166400 + 3686400) ≈
			// 2202.9, divided by 480 ≈ 4.59, so this is not a fablet (5 to under 7), and IsPhone
			// reports true.
			double size = Math.pow((x+y), 0.5)/dm.densityDpi;
			if(size>=5 && size< 7) is_fablet = true;
			else is_fablet = false;
    	}
    	return is_fablet;   
    }

    /**является ли экран телефоном, т.е. меньше 5 дюймов */
    public static boolean IsPhone(){
    	if(is_phone == null){
	    	DisplayMetrics dm = ReaderApplication.Self().getResources().getDisplayMetrics();
			double x = Math.pow(dm.widthPixels, 2);
			double y = Math.pow(dm.heightPixels, 2);		
			double size = Math.pow((x+y), 0.5)/dm.densityDpi;
			if(size>=5) is_phone = false;
			else is_phone = true;
    	}
    	return is_phone;   
    }
	
	public static BitmapFactory.Options getOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inDither = true;
		options.inPurgeable = true;
		options.inInputShareable = true;
		return options;
	}
	
	static String ToString(byte[] value){
		return Base64.encodeBytes(value);
	}
	
	static byte[] ToBytes(String text){
		byte[] arr = null;
		try {
			arr = Base64.decode(text);
		} catch (IOException e) {
			// Undecodable text gives an empty array, never null.
			arr = new byte[]{};
		}
		return arr;
	}
	
	public static String ObjectToString(Object o) {
		String data = null;
		try{
			// Null becomes ""; an object that is not Serializable fails the cast, and the method
			// returns null.
			data = (o == null) ? "" : Base64.encodeObject((Serializable)o);
		}
		catch(Exception e){}		
		return data;
	}

	public static  Object StringToObject(String value) {
		Object o = null;
		try {
			// An empty string gives null without decoding; a null value throws inside the try and
			// also gives null, as does any decoding failure.
			if(!value.equals("")){
				o =  Base64.decodeToObject(value);
			}
		} catch (Exception e) {}
		return o;
    }
	
	static String getDivider(int spaces){
		// Out-of-range divisors are clamped: 0 becomes 1 ("&&&") and 9 becomes 6 ("#&#").
		if(spaces<= 0) spaces = 1;
		else if(spaces> 6) spaces = 6;
		
		if(dividers.containsKey(spaces)){
			return dividers.get(spaces);
		}
		else{
			// Builds "&", one "#" per space, then "&", and caches the result for later calls.
			StringBuilder builder = new StringBuilder();
			builder.append("&");
			for(int i = 0; i< spaces; i++){
				builder.append("#");
			}
			builder.append("&");
			dividers.put(spaces, builder.toString());
			return builder.toString();
		}
	}
	
	
	public interface IStringable{
		String Get();
		void Set(String text);
	}
	
	public interface IStringableGetter{
		IStringable Get();
	}
	
	/**получает строку в виде объектов по символьному разделению*/
	public static ArrayList ToObjects(String text, int divisor, IStringableGetter getter){
		
		ArrayList array = new ArrayList();
		if(text != null){
			String divider = getDivider(divisor);
			// split drops trailing empty pieces, and "" splits into one empty piece, so an empty
			// text yields a single object set with "".
			String[] text_array = text.split(divider);
			for(String data : text_array){
				IStringable obj = getter.Get();
				obj.Set(data);
				array.add(obj);		
			}
		}				
		return array;
	}
	
	/**форматирует массив объектов в строку*/
	public static String ToStringFromIStringable(ArrayList objects, int divisor){
		StringBuilder text = new StringBuilder();
		if(objects != null){
			String divider = getDivider(divisor);
			int n = objects.size();
			for(int i = 0; i< n; i++){
				IStringable data = (IStringable)objects.get(i); 
				// The divider is added only when text already holds something, so a leading empty
				// value leaves no separator before the next one.
				if(text.length() != 0){
					text.append(divider);
				}
				text.append(data.Get());
			}
		}
		return text.toString();
	}
	
	/**форматирует массив в строку*/
	public static String ToString(ArrayList<String> objects, int divisor){
		String divider = getDivider(divisor);
		StringBuilder text = new StringBuilder();
		if(objects != null){

			int n = objects.size();
			for(int i = 0; i< n; i++){
				String data = objects.get(i); 
				if(text.length() != 0){
					text.append(divider);
				}
				// Empty and null entries are written as "_" so every slot keeps a visible value:
				// ["a", "", null] with divisor 1 gives "a&&&_&&&_".
				if(data != null && !data.equals("")){
					text.append(data);
				}
				else{
					text.append("_");
				}
			}
		}
		return text.toString();
	}
	
	/**получает строку в виде строчного массива по символьному разделению*/
	public static ArrayList<String> ToArray(String text, int divisor){		
		ArrayList<String> array = new ArrayList<String>();
		if(text != null){
			String divider = getDivider(divisor);
			String[] text_array = text.split(divider);
			for(String data : text_array){
				// "_" reads back as "", so the example above returns ["a", "", ""]; an entry that
				// really was "_" also comes back as "".
				if(data.equals("_")){
					array.add("");
				}
				else{
					array.add(data);
				}				
			}
		}				
		return array;
	}
	
	public static String ToString(String data){
		return (data == null) ? "" : data;
	}
	
		
	public static boolean IsWifi(){
	    ConnectivityManager connManager = (ConnectivityManager) ReaderApplication.Self().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    return mWifi != null && mWifi.isConnected();     
	}
	
	public static int getAppVersionCode(){
		// 1 is returned if the package lookup throws.
		int val = 1;
		String package_name = ReaderApplication.Self().getPackageName();
	    try {
	        PackageInfo pInfo = ReaderApplication.Self().getPackageManager().getPackageInfo(package_name, 0);
	        val = pInfo.versionCode;
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return val;		
	}
	
	/**получает версию приложения из манифеста*/
	public static String getAppVersionName(){
		String val = "";
		String package_name = ReaderApplication.Self().getPackageName();
	    try {
	        PackageInfo pInfo = ReaderApplication.Self().getPackageManager().getPackageInfo(package_name, 0);
	        val = pInfo.versionName;
	    } catch (PackageManager.NameNotFoundException e1) {}
	    return val;
	}
	
	public static String getUserAgent(){
		return ProjectRelations.getUserAgent();
	}
	
	
	/**переводит поток в строку*/
	public static String convertStreamToString(InputStream is) throws Exception {
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    while ((line = reader.readLine()) != null) {
	      // Each line gets a "\n", so "\r\n" endings become "\n" and non-empty output always ends
	      // with a newline.
	      sb.append(line).append("\n");
	    }
	    return sb.toString();
	}
	
	/**переводит файл в строку*/
	public static String getStringFromFile(String filePath) throws Exception {
	    File fl = new File(filePath);
	    FileInputStream fin = new FileInputStream(fl);
	    String ret = convertStreamToString(fin);
	    fin.close();        
	    return ret;
	}
	
	/**дорассчитывает домен*/
	public static String getDomainName(String url) throws URISyntaxException {
	    URI uri = new URI(url);
	    String domain = uri.getHost();
	    return domain.startsWith("www.") ? domain.substring(4) : domain;
	}
	
	/**возвращает имя файла из ссылки*/
	public static String getFileName(String url){
		// getBaseName drops the directory and the extension: ".../img/photo.jpg" gives "photo",
		// and getExtension below gives "jpg".
		return FilenameUtils.getBaseName(url);
	}
	
	/**возвращает расширение файла из ссылки*/
	public static String getExtensionName(String url){
		return FilenameUtils.getExtension(url);
	}
	
	/**исходя из переданного класса, получает значения static полей типом t через рефлексию*/
	public static <T> ArrayList<T> GetStaticObjects(Class cl, Class<T> t){
		
		ArrayList<T> array = new ArrayList<T>();
		Field[] fields = cl.getDeclaredFields();		
		for(Field field : fields){
			// Only fields whose declared type is exactly t match, so fields declared as a subtype
			// or a supertype are skipped; fields whose read throws are left out.
			if(Modifier.isStatic(field.getModifiers()) && field.getType() == t){
				try {
					@SuppressWarnings("unchecked")
					T object = (T)field.get(null);
					array.add(object);
				} catch (Exception e) {}				
			}
		}		
		return array;
	}
	
}
