/*
 * Shows the history lessons as swipeable pages under a title strip, and keeps the selected page
 * across state saves. The indicator takes a fixed band of height d55 at the top, and the pager
 * starts d55 below it, so both values must change together. saveState and restoreState pass the
 * current page through a DataSave object under the id returned by getSaveStateId.
 */
package ui;

import adapter.AdapterPagesHystory;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.MyTitlePageIndicator;

import ru.grint.rdvu.R;
import ru.ixviria.common.LPR;
import ru.ixviria.main.SettingHelper;
import ru.ixviria.main.VovaActivity;
import ru.ixviria.main.VovaMetrics;

public class UIHistoryLessons extends SettingHelper.BindedRelativeLayout implements VovaActivity.IStateSaver {

    ViewPager pager;
    MyTitlePageIndicator indicator;

    public UIHistoryLessons(Context context) {
        super(context);

        AdapterPagesHystory adapter1 = new AdapterPagesHystory();
        pager = new ViewPager(getContext());

        indicator = new MyTitlePageIndicator(getContext());
        indicator.setBackgroundColor(0xFF292D33);
        indicator.setFooterColor(0xFF39A16E);
        indicator.setTitlePadding(VovaMetrics.d50.intValue());

        addView(indicator, LPR.create(LPR.MATCH.intValue(), VovaMetrics.d55.intValue()).get());
        addView(pager, LPR.create().marginTop(VovaMetrics.d55.intValue()).get());

        pager.setAdapter(adapter1);
        // The indicator is bound after the adapter is set, so it can read the page titles from the
        // pager.
        indicator.setViewPager(pager);
        pager.setCurrentItem(0);

          setBackgroundResource(R.drawable.background2);
    }


    /**
     * Ignores every event; this screen only takes part in state saving.
     */
    @Override
    public void handle(Integer event, Object param) {
    }

    @Override
    public String getSaveStateId() {
        return "UIHistoryLessons";
    }

    @Override
    public Object saveState() {
        DataSave data = new DataSave();
        data.page = pager.getCurrentItem();
        return data;
    }

    @Override
    public void restoreState(Object state) {
        // Expects the object produced by saveState. Any other type throws ClassCastException, and
        // a null page throws on unboxing.
        DataSave data = (DataSave) state;
        pager.setCurrentItem(data.page);
    }


    public static class DataSave {
        public  Integer page;
    }

}
