/*
 * Shows a paged lesson screen: a ViewPager filled by AdapterPagesPravo sits under a title
 * indicator 55 units tall. The pager's top margin equals that height, so its pages start right
 * below the indicator. As a state saver, it stores the current page index in a DataSave object
 * under its own id. On restore it casts the saved object back and selects that page again.
 */
package ui;

import adapter.AdapterPagesPravo;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.MyTitlePageIndicator;

import ru.grint.rdvu.R;
import ru.ixviria.common.LPR;
import ru.ixviria.main.SettingHelper;
import ru.ixviria.main.VovaActivity;
import ru.ixviria.main.VovaMetrics;

    public class UIPravoLessons extends SettingHelper.BindedRelativeLayout implements VovaActivity.IStateSaver{

	MyTitlePageIndicator indicator;
	ViewPager pager;

	public UIPravoLessons(Context context) {
	    super(context);


	    AdapterPagesPravo adapter=new AdapterPagesPravo();

	    pager = new ViewPager(getContext());

	    indicator = new MyTitlePageIndicator(getContext());
	    indicator.setBackgroundColor(0xFF292D33);
	    indicator.setFooterColor(0xFF39A16E);
	    indicator.setTitlePadding(VovaMetrics.d50);

	    addView(indicator,LPR.create(LPR.MATCH,VovaMetrics.d55).get());
	    addView(pager,LPR.create().marginTop(VovaMetrics.d55).get());

	    pager.setAdapter(adapter);
	    // The adapter is set before the indicator is bound, so the indicator has pages to title
	    // when it attaches.
	    indicator.setViewPager(pager);
	    pager.setCurrentItem(0);

	    setBackgroundResource(R.drawable.background2);


	}

	@Override
	public void handle(Integer event, Object param) {
	    
	}

	public static class DataSave
	{
	    /**
	     * The page is boxed for saving and is always set from the pager's int index.
	     */
	    public Integer page;
	}
	@Override
	public String getSaveStateId() {
	    // The id keys this screen's saved state, so it must differ from the ids of other savers
	    // such as the Russian lessons screen.
	    return "UIPravoLessons";
	}

	@Override
	public Object saveState() {
	    DataSave save=new DataSave();
	    save.page=pager.getCurrentItem();
	    return save;
	}

	@Override
	public void restoreState(Object save_state) {
	    // The cast expects the object returned by saveState; a null page would fail when it is
	    // unboxed.
	    DataSave data = (DataSave) save_state;
	    
	    pager.setCurrentItem(data.page);
	}

    }
