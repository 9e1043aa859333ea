/*
 * Frames a screen with a full-width top bar and one content view below it. The content's top
 * margin equals the bar height, so it starts under the bar. Title, logo and back-button calls are
 * passed on to the bar.
 */
package ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import common.Const;
import ru.ixviria.common.LPR;

import model.DataCourseItem;
import model.DataLesson;

public class UIShell extends RelativeLayout {

	View view_content=null;
	UITopbar ui_topbar=new UITopbar(getContext());
	

	public UIShell(Context context) {
		super(context);

		// A width of -1 is Android's match-parent value, so the bar spans the whole width.
		addView(ui_topbar,LPR.create(-1, Const.heightTopbar()).get());
		
	}

	
	public void setDrawLogo()
	{
		ui_topbar.setDrawLogo();
	}
	
	public void hideBack()
	{
		ui_topbar.hideBack();
	}
	
	public void setTitles(String title,String title_tr)
	{
		ui_topbar.setTitles(title,title_tr);
	}
		
	public void setTitles(DataCourseItem data)
	{
		// Each long title is used when present; title and translation fall back to their short
		// forms independently.
		setTitles(data.title_long!=null?data.title_long:data.title,
				data.title_tr_long!=null?data.title_tr_long:data.title_tr);
	}
	public void setTitles(DataLesson data)
	{
		setTitles(data.title,
				data.title_tr);
	}
	
	public void setContent(View view)
	{
		// Removing the old view first keeps at most one content view under the bar.
		if(view_content!=null)
			removeView(view_content);
		
		
		view_content=view;
		addView(view_content,LPR.create().marginTop(Const.heightTopbar()).get());
		
		
	}
}
