/*
 * Caches downloaded text by URL in memory. Get fetches on a background transaction and calls back
 * only with non-null text, from memory or from the network, never from disk. GetSync checks
 * memory, then the "urls" file, then the network, and writes newly fetched text to that file.
 * IsCached counts either memory or that file.
 */
package ru.ixviria.main;

import java.io.File;
import java.util.HashMap;

public class VovaStringDownloader{
	static HashMap<String, String> map = new HashMap<String, String>();
	static public void Get( final String url, final ICallback callback ){
		if( map.containsKey(url) ){
			callback.post( map.get(url) );
		}
		else{
			ThreadTransanction.execute_http("get "+url, new ThreadTransanction.ThreadRunnable<String>() {
				
				@Override
				public String run() {
					return VovaFast.StringFromUrl(url);
				}
				@Override
				public void result(ThreadTransanction.ThreadStatus aStatus, String aResult) {
					// A failed download leaves the map untouched and never calls the callback, so
					// callers get no failure signal.
					if( aResult!=null ){
						map.put(url,aResult);
						callback.post(aResult);
					}
				}
			});
		}
	}
	static public boolean IsCached( String url ){
		return ( map.containsKey(url) || new File( VovaFast.FileNameFromUrl( "urls", url ) ).exists() );
	}
	static public String GetSync( String url ){
		String text;
		if( map.containsKey(url) ){
			text = map.get(url);
		}
		else{
			String file_name = VovaFast.FileNameFromUrl( "urls", url );
			File f = new File( file_name );
			text = null;
			if( f.exists() )
				text = VovaFast.StringFromFile( f );
			
			
			if( text == null ){
				text = VovaFast.StringFromUrl( url );
				if( text != null )
					VovaFast.StringToFile(f, text);
			}
			if( text!=null )
				map.put(url, text);
		}
		return text;
	}
	public interface ICallback{
		public void post( String text );
	}
}
