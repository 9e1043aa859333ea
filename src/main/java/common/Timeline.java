/*
 * Parses time ranges "h:m:s.ms-->h:m:s.ms" into millisecond pairs; a malformed time gives 0.
 */
package common;

public class Timeline {
	
	public static Long[] getLongs(String interval) {
		
		Long[] ls = new Long[2];
		String[] strs = interval.split("-->");
		ls[0] = getLong(strs[0]);
		ls[1] = getLong(strs[1]);
		return ls;
		
	}
	
	public static Long getLong(String time) {

		Long l;

		try {
			String[] str = time.split(":");
			String[] str2 = str[2].split("\\.");
			// 01:02:03.450 gives 3600000+120000+3000+450 = 3723450.
			l = Long.parseLong(str[0]) * 3600000l + Long.parseLong(str[1]) * 60000l + Long.parseLong(str2[0]) * 1000l
					+ Long.parseLong(str2[1]);
		} catch (Exception e) {
			e.printStackTrace();
			l = 0l;
		}

		return l;
		
	}

}
