/*
 * Fills the layout with a ListView whose rows come from AdapterVisualHistory, with an empty footer
 * view leaving blank space after the last row.
 */
package ui.visualhistory;

import adapter.AdapterVisualHistory;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import common.ViewUtil;

import ru.ixviria.common.LPA;
import ru.ixviria.common.LPR;
import ru.ixviria.main.VovaMetrics;

public class UIVisualHistory extends RelativeLayout
{
	/**
	 * Field initializers run after the super call, so getContext() already has the context here.
	 */
	ListView	mListView	= ViewUtil.ListView(getContext());


	public UIVisualHistory(Context context)
	{
		super(context);
		addView(mListView, LPR.create().get());
		View footer = new View(getContext());
		mListView.addFooterView(footer);
		// The footer only pads the list end by d20 of height.
		footer.setLayoutParams(LPA.create(VovaMetrics.d20.intValue()).get());
		mListView.setAdapter(new AdapterVisualHistory());
	}
}
