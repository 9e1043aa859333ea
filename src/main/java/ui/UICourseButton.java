/*
 * Builds a tappable course tile: a colored background holding a title with a smaller subtitle
 * under it, both stacked in an inner layout that is centered vertically. The constructor picks the
 * colors and bold styling from ResFiles.IsApp1(). setWhiteStyle can later switch to a second
 * palette, and Set fills both texts and attaches the click handler.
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
import common.ResFiles;

import ru.ixviria.drawable.D;

public class UICourseButton extends RelativeLayout
{
	/**
	 * text1 is the title and text2 the subtitle line below it; both are children of rel, not of
	 * this view directly.
	 */
	TextView text1, text2;
	RelativeLayout rel;

	public UICourseButton(Context context)
	{
		super(context);

		if(ResFiles.IsApp1())
		setBackgroundDrawable(D.Highlight(0xff1899B4, 0xcc1899B4));
		else
		setBackgroundDrawable(D.Highlight(0xff168976, 0xcc168976));

		rel = new RelativeLayout(getContext());

		text1 = new TextView(getContext());
		// Id 10 lets text2 be placed under this view through below(10); the id only has to be
		// unique among rel's children, so every tile can reuse it.
		text1.setId(10);
		text1.setTextColor(Color.WHITE);
		text1.setGravity(Gravity.CENTER_HORIZONTAL);
		Paints.Set(text1, 16);

		text2 = new TextView(getContext());
		text2.setGravity(Gravity.CENTER_HORIZONTAL);
		Paints.Set(text2, 14);

		if(ResFiles.IsApp1())
		{
			text2.setTextColor(Color.WHITE);
		}
		else
		{
			text1.getPaint().setFakeBoldText(true);
			text2.getPaint().setFakeBoldText(true);
			text2.setTextColor(0xffBBBBBB);
		}

		addView(rel, LPR.create().wrapH().centerV().get());

		rel.addView(text1, LPR.create().wrapH().get());
		rel.addView(text2, LPR.create().wrapH().below(10).get());
	}

	public void setWhiteStyle()
	{
		if(ResFiles.IsApp1())
		{
			text1.setTextColor(Color.BLACK);
			text2.setTextColor(0xff666666);
			setBackgroundDrawable(D.Highlight(0x221899B4, 0x111899B4));
		}
		else
		{
			text1.setTextColor(Color.WHITE);
			text2.setTextColor(0xffBBBBBB);
			setBackgroundDrawable(D.Highlight(0xff1899B4, 0xcc1899B4));
		}
	}

	public void Set(String _title, String _title_tr, View.OnClickListener listener)
	{
		text1.setText(_title);
		text2.setText(_title_tr);
		setOnClickListener(listener);
	}
}
