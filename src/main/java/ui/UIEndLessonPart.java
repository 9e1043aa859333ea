/*
 * Holds two equal-width buttons side by side on a translucent white bar. Set1 and Set2 fill and
 * show one button each. Hide1 and Hide2 remove a button with GONE, so the other one, which also
 * has weight 1, takes the freed width.
 */
package ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import ru.ixviria.common.LPL;

import ru.ixviria.main.VovaMetrics;

public class UIEndLessonPart extends LinearLayout
{
	 UIEndLessonPartButton button1;

	UIEndLessonPartButton button2;

	public UIEndLessonPart(Context context)
	{
		super(context);

		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundColor(0xccFFFFFF);

		button1 = new UIEndLessonPartButton(getContext());
		// Both buttons share weight 1, height d50 and margin d10, so each gets half of the row
		// while both are visible.
		addView(button1, LPL.create(VovaMetrics.d50).margin(VovaMetrics.d10).weight(1).get());

		button2 = new UIEndLessonPartButton(getContext());
		addView(button2, LPL.create(VovaMetrics.d50).margin(VovaMetrics.d10).weight(1).get());
	}

	public void Set1(String text1, String text2, Integer color, View.OnClickListener listener)
	{
		button1.setVisibility(VISIBLE);
		button1.Set(text1, text2, color, listener);
	}

	public void Set2(String text1, String text2, Integer color, View.OnClickListener listener)
	{
		button2.setVisibility(VISIBLE);
		button2.Set(text1, text2, color, listener);
	}

	public void Hide1()
	{
		button1.setVisibility(GONE);
	}

	public void Hide2()
	{
		button2.setVisibility(GONE);
	}

}
