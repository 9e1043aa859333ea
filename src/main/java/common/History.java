/*
 * Builds the history section at class load: three section titles with their translations, and a
 * visual story read from text/c3/visual.txt. getTexts reads blocks made of a heading line followed
 * by body lines up to a blank line, and returns headings and bodies alternately. The second static
 * block turns each pair into a text item, the image images/c3/i.jpg and another text item,
 * numbering the images from 1.
 */
package common;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import model.DataLessonPart;
import model.DataVisualHistory;

import ru.ixviria.main.ThreadTransanction;

public class History 
{
	
	public static ArrayList<String> list_titles=new ArrayList<String>();
	public static ArrayList<String> list_titles_tr=new ArrayList<String>();
	
	static
	{
		list_titles.add("Хронологический раздел");
		list_titles.add("Визуальный раздел");
		list_titles.add("Тесты");
		
		list_titles_tr.add("Xronologiya bo’limi");
		list_titles_tr.add("Vizual bo’limi");
		list_titles_tr.add("Testlar");
	}
	
	public static ArrayList<DataVisualHistory> visual_story=new ArrayList<DataVisualHistory>();
	public static DataLessonPart finaltest;
	
	
	public static ArrayList<String> getTexts()
	{
		ArrayList<String> list=new ArrayList<String>();
		try 
		{
			InputStream i=ResFiles.open("text/c3/visual.txt");
			DataLessonPart.MyBufferedReader in=new DataLessonPart.MyBufferedReader(new InputStreamReader(i));
			
			
			while(true)
			{
				String str=in.readLine();
				if(str==null)
					break;
				str=str.trim();
				if(str.length()>0)
				{
					list.add(str);
					// Body lines are joined with a blank line between them, so a heading followed
					// by lines "b" and "c" yields the body "b\n\nc".
					str=in.readLine().trim();
					String strfull="";
					while(str.length()>0)
					{
						if(strfull.length()>0)
							strfull+="\n\n";
						strfull+=str;						
						
						str=in.readLine().trim();
					}
					list.add(strfull);					
				}
			}
			
			in.close();
			
			return list;
		} 
		catch (Exception e) 
		{
			ThreadTransanction.BAssert.log(e.getMessage()+"");
		}
		
		
		return list;
	}
	
	
	
	static
	{
		visual_story=new ArrayList<DataVisualHistory>();
		
		ArrayList<String> list=getTexts();
		// This rounds down to whole pairs, so 7 strings give n=3.
		int n=(list.size()-list.size()%2)/2;
		for(int i=1;i<=n;i++)
		{
			try 
			{
				visual_story.add(DataVisualHistory.Text(list.get((i-1)*2),true));
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			visual_story.add(DataVisualHistory.Image("images/c3/"+i+".jpg"));
			try 
			{
				visual_story.add(DataVisualHistory.Text(list.get((i-1)*2+1),false));
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}

	}
}
