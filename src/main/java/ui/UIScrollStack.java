/*
 * Stacks views vertically inside a scroll area. add appends each view below the ones already
 * there, and clear removes all of them. The views go into one vertical LinearLayout placed inside
 * the ScrollView.
 */
package ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import ru.ixviria.common.LPR;
import common.ViewUtil;

import ru.ixviria.main.SettingHelper;

public class UIScrollStack extends SettingHelper.BindedRelativeLayout {

	ScrollView scroll;
	LinearLayout linear;
	
	public UIScrollStack(Context context) {
		super(context);
		
		scroll=ViewUtil.ScrollView(getContext());
		
		addView(scroll,LPR.create().get());
		
		linear=new LinearLayout(getContext());
		linear.setOrientation(LinearLayout.VERTICAL);
		// A ScrollView takes only one direct child, so items are added to this layout, never to
		// the scroll view.
		scroll.addView(linear);

		
	}
	
	public void clear()
	{
		linear.removeAllViews();
	}
	
	public void add(View v)
	{
		linear.addView(v);
	}
	
	public void add(View v,ViewGroup.LayoutParams lp)
	{
		linear.addView(v,lp);
	}

	@Override
	public void handle(Integer event, Object param) {
		
	}

}
