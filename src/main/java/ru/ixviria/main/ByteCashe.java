/*
 * A static in-memory cache of byte arrays keyed by URL. It keeps a running byte total in size and
 * frees a batch of entries once the total reaches MAX.
 */
package ru.ixviria.main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ByteCashe {
 public static Integer MAX=1024*1024*5;
 public static Integer MAX_DELETE=1024*1024;
 static Map<String,byte[]> map =new HashMap<String,byte[]>();
 static Integer size=0;
 public static byte[] Get(String url)
 {
	 return map.get(url);
 }
 public static boolean IsExist(String url)
 {
	 return map.containsKey(url);
 }
 public static void Put(String url,byte[] data)
 {
	 // Eviction runs only before an insert. It removes entries in HashMap order until more than
	 // MAX_DELETE bytes are gathered, so two 600 KB entries free 1.2 MB. The new entry can still
	 // push size past MAX.
	 if(size>=MAX)
	 {
		Integer delete_size=0; 
		ArrayList<String> url_delete=new ArrayList<String>();
		for (Map.Entry<String, byte[]> entry : map.entrySet()) {
		     url_delete.add(entry.getKey());
		     delete_size+=entry.getValue().length;
		     if(delete_size>MAX_DELETE)
		     {
		    	 break;
		     }
		 
		}
		size-=delete_size;
		for(String n:url_delete)
		{
			map.remove(n);
		}
	 }
	 byte[] old=map.put(url, data);
	 // Replacing an existing key subtracts the old array's length, so size counts only the stored
	 // arrays.
	 if(old!=null)size-=old.length;
	 size+=data.length;
	
 }
 public static void Delete(String url)
 {
	 byte[] old=map.remove(url);
	 if(old!=null)size-=old.length;
 }
 
}
