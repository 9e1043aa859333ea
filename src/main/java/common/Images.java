/*
 * Returns the cached bitmap for an asset path, or else loads it and caches it when the load is not
 * null.
 */
package common;

import android.graphics.Bitmap;

import ru.ixviria.main.ImageHelper;

public class Images 
{

	public static Bitmap get(String path)
	{
		Bitmap b=ImageHelper.getBitmapFromMemCache(path);
		
		if(b==null)
		{
			b=ImageHelper.GetAssetsImage(path);
			if(b!=null)
			{
				ImageHelper.addBitmapToMemoryCache(path, b);
			}
		}
		
		return b;
	}
	
}
