/*
 * Holds one black TextView that Set fills, switching its padding and paint between a regular style
 * and a bold heading style.
 */
package ui.visualhistory;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.Paints;

import ru.ixviria.main.Q;
import ru.ixviria.main.VovaMetrics;

public class ItemVisualHistoryText extends RelativeLayout
{
	TextView			text;
	Integer				pad	= VovaMetrics.d20;

	public ItemVisualHistoryText(Context context)
	{
		super(context);
		text = new TextView(getContext());
		addView(text);
		text.setTextColor(Color.BLACK);
		text.setTextSize(Q.getRealTextSize(16f));
	}


	public void Set(final String CONTENT, boolean BOLD)
	{
		// Regular lines sit close to the item above with a d10 top padding and a size 16 paint.
		if (!BOLD)
		{
			text.setPadding(pad, VovaMetrics.d10, pad, 0);
			text.getPaint().set(Paints.Get(16));
		} else
		{
			// Bold headings get a larger d40 top gap and a size 18 bold paint.
			text.setPadding(pad, VovaMetrics.d40, pad, 0);
			text.getPaint().set(Paints.GetBold(18));
		}
		text.setText(CONTENT);
	}

}
