/*
 * Shows short toasts unless IS_ACTIVE is false. The String version moves itself onto the main
 * thread when called from another thread; the Integer version treats its argument as a string
 * resource id and shows it on the calling thread.
 */
package ru.ixviria.main;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class T
	{
	static public boolean IS_ACTIVE = true;

	public static void show( final String text )
		{
		if ( Looper.getMainLooper() != Looper.myLooper() )
			{
			new Handler( Looper.getMainLooper() ).post( new Runnable()
				{

					public void run()
						{
						show( text );
						}
				} );
			}
		else
			{
			if ( !IS_ACTIVE )
				{
				return;
				}
			if ( text != null )
				{
				Toast.makeText( ReaderApplication.Self(), text, Toast.LENGTH_SHORT ).show();
				}
			}
		}

	public static void show( Integer text_id )
		{
		if ( !IS_ACTIVE )
			{
			return;
			}
		if ( text_id != null )
			{
			Toast.makeText( ReaderApplication.Self(), text_id.intValue(), Toast.LENGTH_SHORT ).show();
			}
		}
	}
