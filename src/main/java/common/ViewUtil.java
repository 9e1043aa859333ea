/*
 * Inflates the listview and scrollview layouts with no parent, casting each root view to its
 * widget type.
 */
package common;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import ru.grint.rdvu.R;

public class ViewUtil {

	public static ListView ListView(Context context) {
		return (ListView) View.inflate(context, R.layout.listview, null);
	}
	
	public static ScrollView ScrollView(Context context) {
		return (ScrollView) View.inflate(context, R.layout.scrollview, null);
	}
	
}
