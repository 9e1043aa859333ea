/*
 * Fills the screen with the splash drawable, which is decoded once when the view is built.
 */
package ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.RelativeLayout;

import ru.grint.rdvu.R;
import ru.ixviria.common.LPR;
import ru.ixviria.main.Utils;
import ru.ixviria.ui.VovaImageView;

public class UISplash extends RelativeLayout {

	VovaImageView image;
	
	public UISplash(Context context) {
		super(context);
			
		image=new VovaImageView(getContext());
		image.Set(BitmapFactory.decodeResource(getResources(),R.drawable.splash,Utils.getOptions()),true);
		
		addView(image,LPR.create().get());
		
	}

}
