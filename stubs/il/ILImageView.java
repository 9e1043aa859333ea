/*
 * Stand-in for the IL image loader's view type (see IL.java): the members VovaImageLoader calls.
 */
package il;

import android.view.View;

public interface ILImageView {

	IL.DataILCreator getCreator();

	void setOnClickListener(View.OnClickListener listener);

	void Set(String url);
}
