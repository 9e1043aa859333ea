package ru.ixviria.main;

import android.os.Environment;

import java.util.Calendar;
import java.util.Date;

import ru.ixviria.adaptation.ProjectRelations;

/**
 * Этот класс инициализация, предоставляет свои статические методы 
 */
public class Vova {
	
	/**разрешает анимацию ImageView*/
	public static boolean IS_ANIM_IMAGEVIEW = true;
	private static String DB_FOLDER = null;
	static boolean logging;
	
	static{
		logging = ProjectRelations.isLogEnabled();
	}
	
	public static String DB_EXTERNAL_PATH(){
		if(DB_FOLDER == null){
			DB_FOLDER = ReaderApplication.Self().getPackageName();
		}			
		// The external path ends with "/", the cache-dir fallback does not, so callers joining
		// names must handle both.
		return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) ? 
				Environment.getExternalStorageDirectory().toString() + "/Android/data/"+DB_FOLDER+"/files/" :
					ReaderApplication.Self().getCacheDir().getPath();
	}
	
	public static void Close(Object o){
		if(o == null) return;
		// Objects that are not IClosable are ignored; an exception from Close() is printed, not
		// rethrown.
		if(o instanceof IClosable){
			ThreadTransanction.BAssert.log("Closing " + o.getClass());
			try{
				((IClosable)o).Close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
    public static void Init(String DB_NAME, String base_version){//текущая версия
    	ImageHelper.Init();
    }
    
    public static void setLoging(boolean aLogging){
    	logging = aLogging;
    }
    
    public static boolean IsLoging(){
    	return logging;
    }
    
    public interface IClosable{
    	void Close();
    }
    
    public static class DateUtil{
    	static Calendar calendar = Calendar.getInstance();
    	
    	/**по строке даты возвращает класс дата*/
    	public static Date GetDate(String str){
    		if(str == null) return null;    		
    		// Seconds since the epoch; anything after the first dot is dropped. Example: "12.5"
    		// gives 12000 ms. Non-numeric text throws NumberFormatException.
    		str = str.split("\\.")[0];
    		Date date = new Date(Long.valueOf(str)* 1000);    		
    		return date;   		   		     	    	    		    	
    	}
    	
    	/**по дате возвращает строку даты*/
    	public static String GetString(Date date){
    		if(date == null) return null;    		
    		// Milliseconds are truncated, so a GetDate round trip loses the fraction of a second.
    		return ((date.getTime()/1000) + "");    		
    	}
    	
    	/**отнимает количество месяцев от NOW*/
    	public static Date MinusMonth(int month){
    		return MinusMonth(new Date(), month);
    	}
    	
    	/**отнимает константное количество дней от NOW*/
    	public static Date MinusDays(int days){
    		return MinusDays(new Date(), days);
    	}
    	
    	/**отнимает константное количество дней*/
    	public static Date MinusDays(Date date, int days){
    		// The long cast keeps the product in long: 25 days is 2,160,000,000 ms, past int's
    		// 2,147,483,647.
    		return new Date(date.getTime() - (long)1000 * 60 * 60 * 24 * days);
    	}
    	
    	/**из даты отнимает несколько месяцев*/
    	public static Date MinusMonth(Date date, int month){
    		calendar.setTime(date);    		
    		int set = calendar.get(Calendar.MONTH) - month; int years = 0;
    		// Example: February (MONTH 1) minus 3 gives set = 10 and years = 1, November of the
    		// previous year.
    		while(set < 0){ set += 12; years++; }
    		calendar.add(Calendar.MONTH, set - calendar.get(Calendar.MONTH));
    		return MinusYear(calendar.getTime(), years);
    	}
    	
    	/**из даты отнимает несколько лет*/
    	public static Date MinusYear(Date date, int years){
    		calendar.setTime(date);
    		calendar.add(Calendar.YEAR, -years);
    		return calendar.getTime();
    	}
    }
    
}
