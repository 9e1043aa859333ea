/*
 * Hosts one lesson as pages of parts under a title strip, and reacts to events that move between
 * parts, restart the lesson or mark it complete. Selecting a new page through the indicator closes
 * the shared Player, which stops audio from the previous part. Completion is recorded as the hash
 * code of the lesson title in Complete.LIST and saved at once.
 */
package ui;

import adapter.AdapterParts;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.MyTitlePageIndicator;

import common.Complete;
import common.CoolScript;
import ru.ixviria.common.LPR;
import common.Player;
import common.SH;

import model.DataLesson;

import ru.grint.rdvu.R;
import ru.ixviria.main.SettingHelper;
import ru.ixviria.main.VovaMetrics;

public class UILesson extends SettingHelper.BindedRelativeLayout {

    DataLesson lesson;
    UIPageView pager;
    AdapterParts adapter;
    MyTitlePageIndicator indicator;


    public UILesson(Context context, DataLesson data) {
        super(context);

        lesson = data;
        adapter = new AdapterParts(data);
        pager = new UIPageView(getContext());

        indicator = new MyTitlePageIndicator(getContext());
        indicator.setBackgroundColor(0xFF292D33);
        indicator.setFooterColor(0xFF39A16E);
        indicator.setTitlePadding(VovaMetrics.d50.intValue());

        addView(indicator, LPR.create(LPR.MATCH.intValue(), VovaMetrics.d55.intValue()).get());
        addView(pager, LPR.create().marginTop(VovaMetrics.d55.intValue()).get());

        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        pager.setCurrentItem(0);
        CoolScript.Scroll(pager);
        // The listener is set on the indicator rather than the pager, because the indicator is
        // bound to the pager and receives its page change callbacks.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override	public void onPageScrollStateChanged(int state) {}
            @Override	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override	public void onPageSelected(int position) {
                Player.Close();
            }
        });
        setBackgroundResource(R.drawable.background2);
    }

    @Override
    public void handle(Integer event, Object param) {
        if(event.equals(SH.REQUEST_NEXT_LESSON_PART))
        {
            // Advances with smooth scrolling unless the last part is showing. With three parts,
            // current item 2 equals getCount()-1, so the hosting Activity is finished instead,
            // which requires the context to be an Activity.
            if(pager.getCurrentItem()!=adapter.getCount()-1)
                pager.setCurrentItem(pager.getCurrentItem()+1,true);
            else
               ((Activity)getContext()).finish();
        }else if(UIDialogTest.REQUEST_REPEATE_COURSE.equals(event))
        {
            // Restarting the course jumps back to the first part.
            pager.setCurrentItem(0,true);
        }else if(UIDialogTest.REQUEST_REPEATE_COMPLETE.equals(event)) {
            // param must be a non-null Boolean, since null would throw when unboxed.
            if ((Boolean)param == true)
            {
                Integer o = lesson.title.hashCode();
                // The contains check keeps the list free of duplicates, so repeating a finished
                // lesson neither adds nor saves again.
                if(Complete.LIST.Get().contains(o)==false)
                {
                    Complete.LIST.Get().add(lesson.title.hashCode());
                    Complete.LIST.Save();
                }
            }


        }
    }
}
