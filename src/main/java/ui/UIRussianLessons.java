/*
 * Shows the Russian lessons as pages: a ViewPager filled by AdapterPagesRussian sits under a
 * 55-unit title indicator. The pager is offset by the same margin so the two do not overlap. The
 * current page index is saved in a DataSave object under this screen's id. On restore, that object
 * is cast back and the same page is selected again.
 */
package ui;

import adapter.AdapterPagesRussian;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.MyTitlePageIndicator;

import ru.grint.rdvu.R;
import ru.ixviria.common.LPR;
import ru.ixviria.main.SettingHelper;
import ru.ixviria.main.VovaActivity;
import ru.ixviria.main.VovaMetrics;

    public class UIRussianLessons extends SettingHelper.BindedRelativeLayout implements VovaActivity.IStateSaver{

	MyTitlePageIndicator indicator;
	ViewPager pager;

	public UIRussianLessons(Context context) {
	    super(context);


	    AdapterPagesRussian adapter = new AdapterPagesRussian();

	    pager = new ViewPager(getContext());

	    indicator = new MyTitlePageIndicator(getContext());
	    indicator.setBackgroundColor(0xFF292D33);
	    indicator.setFooterColor(0xFF39A16E);
	    indicator.setTitlePadding(VovaMetrics.d50);

	    addView(indicator,LPR.create(LPR.MATCH,VovaMetrics.d55).get());
	    addView(pager,LPR.create().marginTop(VovaMetrics.d55).get());

	    pager.setAdapter(adapter);
	    // The indicator is bound only after the adapter is set, so it can read page titles at
	    // once.
	    indicator.setViewPager(pager);
	    pager.setCurrentItem(0);

	    setBackgroundResource(R.drawable.background2);
	}

	@Override
	public void handle(Integer event, Object param) {
	    
	}

	/** Save */
	public static class DataSave
	{
	    public Integer page;
	}
	@Override
	public String getSaveStateId() {
	    // This id must be unique among state savers, so this screen's page is not confused with
	    // the Pravo screen's.
	    return "UIRussianLessons";
	}

	@Override
	public Object saveState() {
	    DataSave save=new DataSave();
	    save.page=pager.getCurrentItem();
	    return save;
	}

	@Override
	public void restoreState(Object save_state) {
	    // This expects the DataSave made by saveState; its page is never null because it comes
	    // from an int index.
	    DataSave data = (DataSave) save_state;
	    
	    pager.setCurrentItem(data.page);
	}

    }
