/*
 * Fills the layout with a ListView backed by AdapterVisualPravoZakony, plus a blank footer that
 * leaves space below the final row.
 */
package ui.visualhistory;

import adapter.AdapterVisualPravoZakony;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import common.ViewUtil;

import ru.ixviria.common.LPA;
import ru.ixviria.common.LPR;
import ru.ixviria.main.VovaMetrics;

public class UIVisualPravo extends RelativeLayout
{
	/**
	 * This initializer runs after the super call, so getContext() returns the constructor's
	 * context.
	 */
	ListView	mListView	= ViewUtil.ListView(getContext());


	public UIVisualPravo(Context context)
	{
		super(context);
		addView(mListView, LPR.create().get());
		View footer = new View(getContext());
		mListView.addFooterView(footer);
		// The empty footer gets d20 of height to pad the end of the list.
		footer.setLayoutParams(LPA.create(VovaMetrics.d20.intValue()).get());
		mListView.setAdapter(new AdapterVisualPravoZakony());
	}
}
