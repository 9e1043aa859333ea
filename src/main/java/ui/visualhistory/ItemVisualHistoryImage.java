/*
 * Wraps one VovaImageView that shows the bitmap Images returns for a URL at a fixed width with its
 * aspect ratio kept, or clears it when none comes back.
 */
package ui.visualhistory;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import common.Images;

import ru.ixviria.common.LPR;
import ru.ixviria.main.Q;
import ru.ixviria.main.VovaMetrics;
import ru.ixviria.ui.VovaImageView;

public class ItemVisualHistoryImage extends RelativeLayout
{
Integer							pad			= VovaMetrics.d20;
/**
 * The image width is Q.getW() less pad on both sides.
 */
Integer							widthBitmap	= (int) (Q.getW() - pad - pad);
	VovaImageView			image;

	
	public ItemVisualHistoryImage(Context context)
	{
		super(context);
		image = new VovaImageView(getContext());
		addView(image);
	}
	


	/**
	 * Показывает изображение по ссылке, растянутое по ширине с сохранением пропорций; если картинки нет, очищает.
	 * @param url ссылка на изображение
	 */
	public void Set(String url)
	{
		Bitmap bitmap = Images.get(url);
		if(bitmap != null)
		{
			image.Set(bitmap, true);
			// Height is multiplied before dividing to lose less to integer division: widthBitmap
			// 1000 and a 500x250 bitmap give 1000*250/500 = 500.
			image.setLayoutParams(LPR.create(widthBitmap, widthBitmap * bitmap.getHeight() / bitmap.getWidth()).margins(pad, VovaMetrics.d10).get());
		} else
		{
			image.Clear();
		}
	}

}
