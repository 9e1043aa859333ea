/*
 * Custom layout that draws either a bitmap it was given or the image stored for a URL, drawing it
 * in dispatchDraw after the children. When a URL is not cached yet, it paints a shared background
 * color and a placeholder, and handle redraws the view when the bus reports that URL's download or
 * failure. Set clears whichever of bitmap and URL it does not use, so only one image source is
 * ever active.
 */
package ru.ixviria.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class VovaImageView extends SettingHelper.BindedRelativeLayout {

	String url;
	Bitmap bitmap;
	static Integer color;
	static Bitmap placeholder_update;
	static Bitmap placeholder_loading;
	OnClickListener listener;
	Boolean is_crop;
	/**
	 * Placeholders and background color are static, so one call changes every instance; a null
	 * argument disables that part.
	 */
	public static void SetPlaceholder( Bitmap b, Bitmap b2, Integer color ){
		placeholder_update = b;
		placeholder_loading = b2;
		VovaImageView.color = color;
	}
	public VovaImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public VovaImageView(Context context) {
		super(context);
	}
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// A direct bitmap wins over a URL. Set(Bitmap) nulls the URL, and Set(String...) nulls the
		// bitmap.
		if( bitmap!=null ){
			Rect rect_img = new Rect( 0,0,  getMeasuredWidth(),getMeasuredHeight() );
			VovaCanvas.DrawImage( canvas, bitmap, rect_img, is_crop );
		}
		else if( url!=null ){
			Rect rect_img = new Rect( 0,0,  getMeasuredWidth(),getMeasuredHeight() );
			// The URL's listener is attached on the first cached draw only, using is_first, so
			// later redraws don't re-register it.
			if( ImageHelp.IsCashed(url) ){
				Bitmap b = ImageHelp.Get(url);
				if( is_first && listener!=null )
					setOnClickListener(listener);
				VovaCanvas.DrawImage( canvas, b, rect_img,is_crop );
				is_first = false;
			}
			else {
				if( color != null )
					canvas.drawColor(color);
				// While a download is running, the loading placeholder is shown. Otherwise (not
				// started or failed), the update placeholder is shown, with the loading one as a
				// fallback.
				if( ImageHelp.IsDownloading(url) ){
					if( placeholder_loading != null )
						VovaCanvas.DrawImage( canvas, placeholder_loading, rect_img, false );
				}
				else{
					if( placeholder_update != null )
						VovaCanvas.DrawImage( canvas, placeholder_update, rect_img, false );
					else if( placeholder_loading != null )
						VovaCanvas.DrawImage( canvas, placeholder_loading, rect_img, false );
				}
			}
		}
	}
	Boolean is_first = true;
	/**
	 * Shorthand overloads: both pass no listener, and the one-argument form also uses no crop.
	 */
	public void Set( String url, Boolean is_crop ){
		Set( url, null, is_crop );
	}
	public void Set( Bitmap b, Boolean is_crop ){
		this.url = null;
		this.bitmap = b;
		this.listener = null;
		this.is_crop = is_crop;
		invalidate();
	}
	public void Set( String url ){
		Set( url, null, false );
	}
	/**
	 * A null URL hides the view. Otherwise an async fetch starts if needed, and the image is drawn
	 * only on a later redraw once it is cached.
	 */
	public void Set( String url, OnClickListener listener, Boolean is_crop )
	{
		this.is_first = true;
		this.url = url;
		this.bitmap = null;
		this.listener = listener;
		this.is_crop = is_crop;
		
		if( url == null ){
			setVisibility(View.INVISIBLE);
		}
		else{
			if( ImageHelp.IsCashed(url) == false )
				ImageHelp.GetAsync(url);
			setVisibility(View.VISIBLE);
			invalidate();
		}
	}
	/**
	 * Ignores events while no URL is set or when the payload's URL differs from the current one.
	 */
	@Override
	public void handle(Integer event, Object param) {
		if( url == null )
			return;
		if( event == ImageHelp.EVENT_GET ){
			try {
				ImageHelp.DataImageDownload did = (ImageHelp.DataImageDownload)param;
				if( url!=null && did.url.equals(url) ){
					invalidate();
				}
			}
			catch( Exception e ){
				e.printStackTrace();
			}
		}
		else if( event == ImageHelp.EVENT_ERROR ){
			try {
				ImageHelp.DataImageDownload did = (ImageHelp.DataImageDownload)param;
				if( url!=null && did.url.equals(url) ){
					// A retry tap is installed only when an update placeholder exists; it restarts
					// the fetch and redraws.
					if( placeholder_update != null ){
						setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								ImageHelp.GetAsync(url);
								invalidate();
							}
						});
					}
					invalidate();
				}
			}
			catch( Exception e ){
				e.printStackTrace();
			}
		}
	}
}
