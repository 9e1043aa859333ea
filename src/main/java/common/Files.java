/*
 * Manages zip packs fetched by URL, each extracted into a folder derived from that URL. Download
 * records the URL in list_downloading and fires EVENT_CHANGED. It then runs DownloadSync on an
 * http worker, and when the result arrives it removes the URL and fires the event again.
 * DownloadSync fetches the archive, wipes and recreates the folder, extracts into it and deletes
 * the zip. IsDownloaded only checks that the folder exists. deleteDirectory renames each entry
 * before deleting it.
 */
package common;

import java.io.File;
import java.util.ArrayList;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import ru.ixviria.main.ThreadTransanction;
import ru.ixviria.main.VovaFast;

public class Files 
{
	static String postfix="_folder/";
	
	/**
	 * URLs with a download in flight, used so that the same URL is not started twice while one is
	 * running.
	 */
	static ArrayList<String> list_downloading=new ArrayList<String>();
	
	public static String FolderPath(String url)
	{
		return VovaFast.FileNameFromUrl("packs",url)+postfix;
	}
	
	/**
	 * Only the folder's existence is checked, not its contents.
	 */
	public static boolean IsDownloaded(String url)
	{
		String name=FolderPath(url);
		return new File(name).exists();
	}
	
	
	
	public static boolean IsDownloading(String url)
	{
		return list_downloading.contains(url);
	}
	
	public static File Get(String url,String name)
	{
		return new File(FolderPath(url)+name);
	}
	
	public static void Download(final String url)
	{
		if(!list_downloading.contains(url))
		{
			list_downloading.add(url);
			
			SH.Event(EVENT_CHANGED);
			
			ThreadTransanction.ThreadRunnable<Object> run=new ThreadTransanction.ThreadRunnable<Object>()
			{
				boolean success=false;
				
				@Override
				public void result(ThreadTransanction.ThreadStatus status, Object result) 
				{
					// The status is ignored here, so the URL is cleared once the result is
					// delivered and a new download for it can start.
					list_downloading.remove(url);
					SH.Event(EVENT_CHANGED);
				}
				
				@Override
				public Object run()
				{
					success=DownloadSync(url);
					return null;
				}
			};
			
			ThreadTransanction.execute_http("download "+url, run);
		}
	}
	
	public static boolean DownloadSync(String url)
	{
		boolean result=true;
		
		String name=FolderPath(url);
		ThreadTransanction.BAssert.log(url);
		File file=VovaFast.FileFromUrl("packs",url);
		// A null file means nothing was fetched, which makes the result false.
		if(file!=null)
		{
			try 
			{
				ZipFile zip=new ZipFile(file.getPath()); 
				// The folder is cleared first so that no earlier extracted files remain alongside
				// the new ones.
				deleteDirectory(new File(name));
				new File(name).mkdirs();
				zip.extractAll(name);
				file.delete();
			} 
			catch (ZipException e)
			{
				file.delete();
				deleteDirectory(new File(name));
				e.printStackTrace();
			}
		}
		else
		{
			result=false;
		}
		
		return result;
	}
	
	static public boolean deleteDirectory(File path) 
	{
		if(path.exists()) 
		{
			// The entry is renamed with a _for_delete suffix before removal, and the recursion
			// renames each subdirectory and file the same way.
			File frename=new File(path.getPath()+"_for_delete");
			path.renameTo(frename);
			path=frename;
			File[] files = path.listFiles();
			if(files == null) 
			{
				return true;
			}
			for(int i=0; i<files.length; i++) 
			{
				if(files[i].isDirectory()) 
				{
					try
					{
						frename=new File(files[i].getPath()+"_for_delete");
						files[i].renameTo(frename);
						deleteDirectory(frename);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else 
				{
					try
					{
						frename=new File(files[i].getPath()+"_for_delete");
						files[i].renameTo(frename);
						frename.delete();
						ThreadTransanction.BAssert.log("delete file "+frename.getName());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return( path.delete() );
	}
	
	public static void Delete(String url)
	{
		deleteDirectory((new File(FolderPath(url))));
		
		SH.Event(EVENT_CHANGED);
	}
	
	public static Integer EVENT_CHANGED=3581913;
}
