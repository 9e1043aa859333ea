/*
 * Stand-in for the IL image loader's ImageView (see IL.java): a plain ImageView.
 */
package il;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ILAndroidImageView extends ImageView {

	public ILAndroidImageView(Context context) {
		super(context);
	}

	public ILAndroidImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
