/*
 * Loads remote images and GIFs into custom views, keeping one pending request per view and URL
 * until the shared event bus reports that URL's download. init creates the two pending lists and
 * binds a listener to SettingHelper, so it must run before any download event arrives; both Load
 * methods call it first. When an event arrives, every pending entry for that URL is removed, but a
 * view is only drawn into if its tag still equals the URL, because the tag is overwritten when the
 * view is asked for a newer URL. LoadPicasso picks a backend: Malevich, then IL, then this class's
 * own queue.
 */
package ru.ixviria.main;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import il.IL;
import il.ILImageView;

import java.util.ArrayList;

import org.freemp.malevich.Malevich;

import ru.ixviria.ui.VovaGifView;

public class VovaImageLoader {
	
	/**
	 * Pending image requests, filled by Load and drained by the binder. Several entries may share
	 * a URL, and one event removes all of them.
	 */
	static ArrayList<DataImageLoad> list;
	static ArrayList<DataGifLoad> list_gif;
	/**
	 * When false, both LoadPicasso overloads do nothing at all.
	 */
	public static boolean IS_ENABLED = true;
	
	public static Malevich MALEVICH;
	/**
	 * Backend switches read by LoadPicasso: Malevich is checked before IL, and the built-in queue
	 * is used only when neither applies.
	 */
	public static boolean  IS_MALEVICH = false;
	public static boolean  IS_IL = false;
	
	public static final Integer SETTING_METHOD = 324673201;
	
	public static final Integer METHOD1 = 0;
	public static final Integer METHOD2 = 1;
	/**
	 * Persisted choice stored under SETTING_METHOD, defaulting to METHOD1 when nothing is saved.
	 */
	public static final SettingHelper.SettingSingle<Integer> METHOD = new SettingHelper.SettingSingle<Integer>(
			SETTING_METHOD,METHOD1
	);
	/**
	 * Compares with equals because both sides are boxed Integers, where == would test identity.
	 */
	static boolean isMethod1(){
		return METHOD.Get().equals(METHOD1);
	}
	
	/**
	 * One pending image request: the target view, its URL, the click listener to attach on success
	 * and whether to put the result in the memory cache.
	 */
	static public class DataImageLoad{
		boolean is_cached = false;
		ru.ixviria.ui.VovaImageView image;
		String url;
		View.OnClickListener listener;
		/**
		 * Two requests are equal when they target the same view instance with an equal URL;
		 * anything else falls back to identity.
		 */
		@Override
		public boolean equals(Object o) {
			if( o instanceof DataImageLoad ){
				DataImageLoad o2 = (DataImageLoad)o;
				if( o2.image == this.image && o2.url.equals(this.url) )
					return true;
			}
			return super.equals(o);
		}
	}
	static public class DataGifLoad{
		boolean is_crop;
		VovaGifView gif;
		String url;
		View.OnClickListener listener;
	}
	/**
	 * Dispatches on the event id, and the payload is cast to the download type of the matching
	 * helper. A cast failure or a null field is caught and only ends that event's handling.
	 */
	static SettingHelper.IBinder binder = new SettingHelper.IBinder() {
		@Override
		public void handle(Integer event, Object param) {
			if( event.equals( ImageHelp.EVENT_GET ) ){
				try {
					ImageHelp.DataImageDownload d = (ImageHelp.DataImageDownload)param;
					// Stepping i back after remove(i) re-examines the element that shifted into
					// slot i, so adjacent matches are not skipped.
					for( int i=0; i<list.size(); i++ ){
						final DataImageLoad data = list.get(i);
						
						if( data.url.equals(d.url) ){
							// Fills the memory cache only for requests that asked for caching, and
							// never replaces a bitmap already stored under that URL.
							if( data.is_cached && 
									ImageHelper.getBitmapFromMemCache(d.url)==null )
								ImageHelper.addBitmapToMemoryCache(d.url, d.bitmap);
							
							// Suppose the view was asked for "a", then for "b": its tag is now
							// "b". When "a" arrives, its entry is still removed, but the view is
							// left untouched.
							if( data.image.getTag().toString().equals(d.url) ){
								
								data.image.Set(d.bitmap,true);
								if( data.listener!=null ){
									data.image.setOnClickListener(data.listener);
								}
								else{
									// Without a listener, the view is made non-clickable so it
									// does not react to taps.
									data.image.setClickable(false);
								}
							}
							list.remove(i);
							i--;
						}
					}
				}
				catch( Exception e ){
					e.printStackTrace();
				}
			}
			else if( event.equals( ImageHelp.EVENT_ERROR ) ){
				try {
					final ImageHelp.DataImageDownload d = (ImageHelp.DataImageDownload)param;
					for( int i=0; i<list.size(); i++ ){
						final DataImageLoad data = list.get(i);
						
						if( data.url.equals(d.url) ){
							if( data.image.getTag().toString().equals(d.url) ){
								data.image.Clear();
								// On failure, the view is cleared and becomes tap-to-retry: a tap
								// calls Load again with the same URL, listener and caching flag.
								data.image.setOnClickListener( new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Load(data.image,d.url,data.listener, data.is_cached);
									}
								});
							}
							list.remove(i);
							i--;
						}
					}
				}
				catch( Exception e ){
				}
			}
			else if( event.equals( GifHelp.EVENT_GET ) ){
				try {
					GifHelp.DataMovieDownload d = (GifHelp.DataMovieDownload)param;
					for( int i=0; i<list_gif.size(); i++ ){
						final DataGifLoad data = list_gif.get(i);
						
						if( data.url.equals(d.url) ){
							
							if( data.gif.getTag().toString().equals(d.url) ){
								
								data.gif.Clear();
								data.gif.Set(d.movie, data.is_crop);
								
								if( data.listener!=null )
									data.gif.setOnClickListener(data.listener);
								
								// Only a view that is already animating gets the 300 ms fade-in
								// from transparent to opaque.
								if( data.gif.isAnimating() ){
									data.gif.clearAnimation();
									AlphaAnimation anim = new AlphaAnimation(0, 1);
									anim.setDuration(300);
									data.gif.startAnimation(anim);
								}
							}
							list_gif.remove(i);
							i--;
						}
					}
				}
				catch( Exception e ){
				}
			}
			else if( event.equals( GifHelp.EVENT_ERROR ) ){
				try {
					final GifHelp.DataMovieDownload d = (GifHelp.DataMovieDownload)param;
					for( int i=0; i<list_gif.size(); i++ ){
						final DataGifLoad data = list_gif.get(i);
						
						if( data.url.equals(d.url) ){
							if( data.gif.getTag().toString().equals(d.url) ){
								data.gif.Clear();
								data.gif.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// The retry goes through the two-argument Load, so it uses
										// crop mode and no listener, whatever the first request
										// used.
										Load(data.gif,d.url);
									}
								});
							}
							list_gif.remove(i);
							i--;
						}
					}
				}
				catch( Exception e ){
				}
			}
		}
	};
	
	static boolean is_init = false;
	/**
	 * Safe to call repeatedly: the lists are created and the binder registered only once.
	 */
	public static void init()
	{
		if( is_init==false )
		{
			list = new ArrayList<DataImageLoad>();
			list_gif = new ArrayList<DataGifLoad>();
			SettingHelper.Bind(binder);
			is_init = true;
		}
	}
	/**
	 * Starts a blocking download when the URL is not stored yet, or when ImageHelp reports it as
	 * downloading.
	 */
	static void putIfNeed( String url ){
		if( ImageHelp.IsExist(url)==false || ImageHelp.IsDownloading(url) ){
			ImageHelp.DownloadAndStore(url);
		}
	}
	/**
	 * Synchronous fetch that blocks the calling thread. A stored image is returned at once. While
	 * another download of the URL runs, it polls every 500 ms and then calls itself to read the
	 * result. Otherwise it downloads on this thread.
	 */
	static Bitmap get( String url ){
		
		Bitmap b = ImageHelp.Get(url);
		
		if( b == null ){
			if( ImageHelp.IsDownloading(url) ){
				// wait until the running download finishes, then read again
				while( ImageHelp.IsDownloading(url) ){
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				b = get(url);
			}
			else{
				b = ImageHelp.DownloadAndStore(url);
			}
		}
		return b;
	}
	static public void ClearCache() {
	}
	/**
	 * Warms the chosen backend for a URL without a target view. A null URL or a disabled loader
	 * makes it do nothing.
	 */
	static public void LoadPicassoBackground( String uri, boolean is_priority ){
		if( uri==null || IS_ENABLED == false ){
			
		}
		else if( IS_MALEVICH ){
			MALEVICH.
			load( uri ).
			into( null );
		}
		else if( IS_IL ){
			IL.loadBackground(IL.DataILCreator.create().setNoAlpha().get(uri));
		}
		else{
			ImageHelp.DownloadBackground(uri);
		}
	}
	static public void LoadPicassoBackground( String uri ){
		LoadPicassoBackground(uri, false);
	}
	/**
	 * Chooses the loading path per call. IL is used only when the view really is an ILImageView,
	 * and any other view falls through to the built-in queue even when IS_IL is set.
	 */
	static public void LoadPicasso( ru.ixviria.ui.VovaImageView image, String uri, View.OnClickListener listener, boolean is_cached ){
		if( image==null || uri==null || IS_ENABLED == false ){
			
		}
		else if( IS_MALEVICH ){
			MALEVICH.
			load( uri ).
			into( image );
			if( listener!=null )
				image.setOnClickListener(listener);
		}
		else if( IS_IL && image instanceof ILImageView ){
			ILImageView im = (ILImageView)image;
			// The caching flag and the listener are set before Set(uri), which starts the load.
			im.getCreator().isInMemory(is_cached);
			if( listener!=null )
				im.setOnClickListener(listener);
			im.Set(uri);
		}
		else{
			if( Vova.IsLoging() )
				ThreadTransanction.BAssert.log("usual loader enabled");
			Load(image, uri,listener, is_cached);
		}
	}
	
	static public void LoadImageView( ImageView image, String uri, View.OnClickListener listener, boolean is_cached ){
		ImageHelper.Load(image, uri, null, listener, null);
	}
	/**
	 * Returns early when the view's tag already equals the URL, meaning a request for it is
	 * pending or was made. Exceptions while reading the tag are ignored. On a memory-cache hit the
	 * bitmap is shown at once and no tag is set. Otherwise the tag is set to the URL that the
	 * binder will compare, the request is queued and the async fetch starts.
	 */
	static public void Load( ru.ixviria.ui.VovaImageView image, final String uri, View.OnClickListener listener, boolean is_cached ){
			init();
			try{
				if( image.getTag() != null && image.getTag().toString().equals(uri) )
					return;
			}
			catch( Exception e ){}
			image.Clear();
			
			Bitmap b = ImageHelper.getBitmapFromMemCache(uri);
			if( b!=null)
			{
				image.Set(b,true);
				if( listener != null )
					image.setOnClickListener(listener);
			}
			else
			{
				image.setTag(uri);
				
				DataImageLoad data = new DataImageLoad();
				data.url = uri;
				data.listener = listener;
				data.image = image;
				data.is_cached = is_cached;
				list.add( data );
				
				ImageHelp.GetAsync(uri);	
			}
	}
	/**
	 * Defaults to crop mode and no listener.
	 */
	static public void Load( final VovaGifView gif, String uri )
	{
		Load(gif,uri,null,true);
	}
	/**
	 * Same flow as the image Load: the tag short-circuits repeated requests, a cached movie is set
	 * at once, and otherwise the request is queued and the async fetch starts.
	 */
	static public void Load( final VovaGifView gif, final String uri, View.OnClickListener listener, boolean is_crop )
	{
			init();
			try{
				if( gif.getTag() != null && gif.getTag().toString().equals(uri) )
					return;
			}
			catch( Exception e ){}
			gif.Clear();
			if(GifHelp.IsCashed( uri ))
			{
				gif.Set(GifHelp.Get(uri), is_crop);
				if( listener != null )
					gif.setOnClickListener(listener);
			}
			else
			{
				gif.setTag(uri);
				DataGifLoad data = new DataGifLoad();
				data.url = uri;
				data.gif = gif;
				data.is_crop = is_crop;
				data.listener = listener;
				list_gif.add( data );
				GifHelp.GetAsync(uri);
			}
	}
}
