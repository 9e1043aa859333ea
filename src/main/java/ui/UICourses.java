/*
 * Builds a screen with three course buttons in a vertical list, centered on a background. Each
 * button takes its title and subtitle from Lessons.Get(). The first two open their course through
 * Starter.Course, while the third shows the history1 titles and calls Starter.History.
 */
package ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import common.Lessons;
import common.Starter;

import ru.grint.rdvu.R;
import ru.ixviria.common.LPL;
import ru.ixviria.common.LPR;
import ru.ixviria.main.VovaMetrics;

public class UICourses extends RelativeLayout
{
	public UICourses(Context context)
	{
		super(context);
		setBackgroundResource(R.drawable.background);


		LinearLayout linear = new LinearLayout(getContext());
		linear.setOrientation(LinearLayout.VERTICAL);

		addView(linear, LPR.createMW().centerV().get());


		UICourseButton button_rus = new UICourseButton(getContext());
		button_rus.Set(Lessons.Get().rus.title, Lessons.Get().rus.title_tr, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Lessons.Get() is read again inside onClick, so Starter receives whatever object
				// rus holds when the button is tapped, not when the screen was built.
				Starter.Course(getContext(), Lessons.Get().rus);
			}
		});
		// The first button gets a zero top margin and the next two a top margin of d20, which
		// spaces the three tiles apart.
		linear.addView(button_rus, LPL.create(VovaMetrics.d60).margins(VovaMetrics.d20,0, VovaMetrics.d20).get());


		UICourseButton button_pravo = new UICourseButton(getContext());
		button_pravo.Set(Lessons.Get().pravo.title, Lessons.Get().pravo.title_tr, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Starter.Course(getContext(), Lessons.Get().pravo);
			}
		});
		linear.addView(button_pravo, LPL.create(VovaMetrics.d60).margins(VovaMetrics.d20,VovaMetrics.d20, VovaMetrics.d20).get());


		UICourseButton button_history = new UICourseButton(getContext());
		button_history.Set(Lessons.Get().history1.title, Lessons.Get().history1.title_tr, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Starter.History(getContext());
			}
		});
		linear.addView(button_history, LPL.create(VovaMetrics.d60).margins(VovaMetrics.d20,VovaMetrics.d20, VovaMetrics.d20).get());

	}
}
