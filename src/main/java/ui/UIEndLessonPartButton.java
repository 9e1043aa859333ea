/*
 * A two-line button with a white title over a smaller white subtitle, both centered in an inner
 * layout. Set supplies the texts, a solid background color and the click handler.
 */
package ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.ixviria.common.LPR;
import common.Paints;

import ru.ixviria.drawable.D;

public class UIEndLessonPartButton extends RelativeLayout
{
	TextView text1, text2;
	RelativeLayout rel;

	public UIEndLessonPartButton(Context context)
	{
		super(context);
		setBackgroundDrawable(D.Highlight(0xffDDDDDD, 0xffEEEEEE));
		rel = new RelativeLayout(getContext());

		text1 = new TextView(getContext());
		text1.setId(10);
		text1.setTextColor(Color.WHITE);
		text1.setGravity(Gravity.CENTER_HORIZONTAL);
		Paints.Set(text1, 14);

		text2 = new TextView(getContext());
		text2.setTextColor(Color.WHITE);
		text2.setGravity(Gravity.CENTER_HORIZONTAL);
		Paints.Set(text2, 12);

		addView(rel, LPR.create().wrapH().centerV().get());

		rel.addView(text1, LPR.create().wrapH().get());
		// below(10) resolves against text1's id among rel's children.
		rel.addView(text2, LPR.create().wrapH().below(10).get());
	}

	public void Set(String _title, String _title_tr, Integer color, View.OnClickListener listener)
	{
		text1.setText(_title);
		text2.setText(_title_tr);
		// setBackgroundColor replaces the drawable set in the constructor with a flat color, so
		// that default no longer applies after Set.
		setBackgroundColor(color);
		setOnClickListener(listener);
	}
}
