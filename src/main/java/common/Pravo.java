/*
 * Holds the static content of the law section: Russian and translated title lists kept at matching
 * indexes, plus a visual story built when the class loads. getTexts reads visual.txt into
 * alternating title and body entries. The static block turns each pair into an optional title text
 * item, the numbered image images/c2/i.jpg and a body text item.
 */
package common;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import model.DataLessonPart;
import model.DataVisualHistory;

import ru.ixviria.main.ThreadTransanction;

public class Pravo {

	public static DataLessonPart finaltest;
	public static ArrayList<String> list_titles = new ArrayList<>();
	public static ArrayList<String> list_titles_tr = new ArrayList<>();
	public static ArrayList<DataVisualHistory> visual_story;
	
	static {
		
		list_titles.add("Основы законодательства РФ");
		list_titles_tr.add("RF qonun asoslari");
		
		list_titles.add("Визуальный раздел");
		list_titles_tr.add("Vizual bo’limi");

		list_titles.add("Тесты");
		list_titles_tr.add("Testlar");
		
		visual_story = new ArrayList<>();
		
		ArrayList<String> list = getTexts();
		// Counts whole pairs and drops an odd trailing entry: 7 entries give (7-1)/2 = 3 pairs,
		// using images 1 to 3.
		int n = (list.size()-list.size()%2)/2;
		for (int i = 1; i <= n; i++) {

			
			String title = list.get((i-1)*2).trim();
			// A blank title yields no title item, but the image and body are still added.
			if (title.length() != 0)
				visual_story.add(DataVisualHistory.Text(title, true));
			
			visual_story.add(DataVisualHistory.Image("images/c2/"+i+".jpg"));
			visual_story.add(DataVisualHistory.Text(list.get((i-1)*2+1), false));
			
		}
		
	}
	
	public static ArrayList<String> getTexts() {
		
		ArrayList<String> list = new ArrayList<>();
		
		try {

			// A missing asset gives a null stream, so building the reader throws and the list
			// comes back empty.
			InputStream stream = ResFiles.open("text/c2/visual.txt");
			DataLessonPart.MyBufferedReader in = new DataLessonPart.MyBufferedReader(new InputStreamReader(stream));
			
		    while (true) {
		    	
		    	String str = in.readLine();
		    	
		    	if (str == null) break;
		    	
		    	// A non-empty line is a title; the lines after it, up to the next empty line, form
		    	// its body, joined with blank lines.
		    	if (str.length() > 0) {

		    		list.add(str);
		    		
		    		str = in.readLine();

		    		String strfull = "";
		    		
		    		// If the file ends before that empty line, str is null, the exception is
		    		// logged and the entries read so far are returned.
		    		while (str.length() > 0) {

		    			if (strfull.length() > 0) strfull += "\n\n";
		    			strfull += str;
		    			
			    		str = in.readLine();
			    		
			    	}
		    		list.add(strfull);
			    	
		    	}
		    	
		    }

		    in.close();
			
		    return list;
            
		} catch (Exception e) {
			ThreadTransanction.BAssert.log(e.getMessage()+"");
		}

		return list;
		
	}
	
}
