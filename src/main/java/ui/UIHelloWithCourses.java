/*
 * Builds the start screen: a column of four course buttons anchored to the bottom, with a
 * vertically centred block of introductory text filling the space above it. Three buttons take
 * their titles and translated titles from Lessons.Get() and open the Russian, history and law
 * courses through Starter. The fourth button opens the about screen. The text area is placed above
 * the column by referring to the column's view id, so that id must stay unique within this layout.
 */
package ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.Lessons;
import common.Starter;

import ru.grint.rdvu.R;
import ru.ixviria.common.LPL;
import ru.ixviria.common.LPR;
import ru.ixviria.main.StringStyler;
import ru.ixviria.main.VovaMetrics;

public class UIHelloWithCourses extends RelativeLayout {
    RelativeLayout rel_button;

    public UIHelloWithCourses(Context context) {
        super(context);

        LinearLayout linear = new LinearLayout(getContext());
        linear.setOrientation(LinearLayout.VERTICAL);
        // Id 10 is the target of rel_center's above(10) rule, so changing it here means changing
        // it there too.
        linear.setId(10);

        // Anchored to the bottom edge of this layout, so the button column sits at the foot of the
        // screen.
        addView(linear, LPR.createMW().bottom().get());

        UICourseButton button_rus = new UICourseButton(getContext());
        button_rus.Set(Lessons.Get().rus.title,Lessons.Get().rus.title_tr,new OnClickListener() {
            @Override
            public void onClick(View v) {
                Starter.Russian(getContext());
            }
        });
        // Every course button has the same fixed height of d55.
        linear.addView(button_rus, LPL.create(VovaMetrics.d55.intValue()).margins(VovaMetrics.d20,0,VovaMetrics.d20).get());

        UICourseButton button_history = new UICourseButton(getContext());
        button_history.Set(Lessons.Get().history1.title,Lessons.Get().history1.title_tr,new OnClickListener() {
            @Override
            public void onClick(View v) {
                Starter.History(getContext());
            }
        });
        linear.addView(button_history, LPL.create(VovaMetrics.d55.intValue()).margins(VovaMetrics.d20,VovaMetrics.d5,VovaMetrics.d20,0).get());

        UICourseButton button_pravo = new UICourseButton(getContext());
        button_pravo.Set(Lessons.Get().pravo.title,Lessons.Get().pravo.title_tr,new OnClickListener() {
            @Override
            public void onClick(View v) {
                Starter.Pravo(getContext());
            }
        });
        linear.addView(button_pravo,LPL.create(VovaMetrics.d55.intValue()).margins(VovaMetrics.d20,VovaMetrics.d5,VovaMetrics.d20).get());


        UICourseButton button_about = new UICourseButton(getContext());
        // Only the about button gets the white style, which sets it apart from the three course
        // buttons.
        button_about.setWhiteStyle();
        button_about.Set("О курсе","Kurs haqida",new OnClickListener() {
            @Override
            public void onClick(View v) {
                Starter.About(getContext());
            }
        });
        linear.addView(button_about,LPL.create(VovaMetrics.d55.intValue()).margins(VovaMetrics.d20,VovaMetrics.d5,VovaMetrics.d20,VovaMetrics.d15).get());

        RelativeLayout rel_center = new RelativeLayout(getContext());
        // Takes the height left above the button column, and rel_titles inside it is centred
        // vertically in that space.
        addView(rel_center, LPR.create().above(10).get());

        RelativeLayout rel_titles = new RelativeLayout(getContext());
        rel_center.addView(rel_titles, LPR.createMW().centerV().get());

        TextView text_title = new TextView(getContext());
        text_title.setGravity(Gravity.CENTER_HORIZONTAL);
        text_title.setPadding(VovaMetrics.d20, 0, VovaMetrics.d20, 0);
        // Two styled runs are joined: a Russian description in one text style, then its Uzbek
        // version in a second style.
        text_title.setText(StringStyler.create("\nУчебный курс для самостоятельной подготовки к комплексному экзамену по русскому языку, истории России и основам законодательства РФ\n", R.style.text_hello_title4).
                append("\nRus tilidan, Rossiya tarixi va RFning qonunchiligi asoslari bo’yicha  kompleks imtihonga mustaqil tayyorlanish uchun", R.style.text_hello_title5).Get());
        rel_titles.addView(text_title, LPR.createMW().below(13).get());

        setBackgroundResource(R.drawable.background2);
    }
}
