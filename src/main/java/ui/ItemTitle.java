/*
 * List row that shows a title with its translation below and a thin divider, and opens the bound
 * course or lesson on tap; the set overloads fill the texts and replace the click listener each
 * time they are called.
 */
package ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.ixviria.common.LPR;
import common.Paints;
import common.Starter;

import model.DataCourseItem;
import model.DataLesson;

import ru.ixviria.drawable.D;
import ru.ixviria.main.VovaMetrics;

public class ItemTitle extends RelativeLayout
  {
    TextView text_title1, text_title2;
    /**
     * Small fixed ids let the RelativeLayout rules stack the title, translation and divider with
     * below().
     */
    Integer id_text1 = 1;
    Integer id_text2 = 2;
    Integer id_view = 3;
    View view_line;

    public ItemTitle(Context context)
      {
        super(context);

        text_title1 = new TextView(getContext());
        text_title1.setId(id_text1);
        text_title1.setTextColor(0xff000000);
        Paints.Set(text_title1, Paints.Title());

        text_title2 = new TextView(getContext());
        text_title2.setId(id_text2);
        text_title2.setTextColor(0xff666666);
        Paints.Set(text_title2, Paints.TitleTranslate());

        view_line = new View(getContext());
        view_line.setId(id_view);
        view_line.setBackgroundColor(0xffeeeeee);

        addView(text_title1, LPR.createWrap().margins(VovaMetrics.d20, VovaMetrics.d15, VovaMetrics.d20).get());
        addView(text_title2, LPR.createWrap().margins(VovaMetrics.d20, VovaMetrics.d5, VovaMetrics.d20).below(id_text1).get());
        addView(view_line, LPR.create(LPR.MATCH, VovaMetrics.d1).margins(VovaMetrics.d20, VovaMetrics.d15, VovaMetrics.d20).below(id_text2).get());

        setBackgroundDrawable(D.Highlight(Color.WHITE, 0xffeeeeee));
      }

    /**
     * Fills the row with fixed sample strings and a click listener that does nothing.
     */
    public void setTest()
      {
        text_title1.setText("Тестовый текст");
        text_title2.setText("Тестовый текст 2");

        setOnClickListener(new OnClickListener()
        {
          @Override
          public void onClick(View view)
            {

            }
        });
      }

    /**
     * Tapping the row starts the course screen for data.
     */
    public void set(DataCourseItem data)
      {
        text_title1.setText(data.title);
        text_title2.setText(data.title_tr);

        setOnClickListener(new OnClickListener()
        {
          @Override
          public void onClick(View view)
            {
              Starter.Course(getContext(), data);
            }
        });
      }

    /**
     * Numbers both lines with the lesson's position, so count 3 shows "3. " before each title.
     */
    public void set(final int count, final DataLesson lesson)
      {
        text_title1.setText(count + ". " + lesson.title);
        text_title2.setText(count + ". " + lesson.title_tr);

        setOnClickListener(new OnClickListener()
        {
          @Override
          public void onClick(View view)
            {
              Starter.Lesson(getContext(), lesson);
            }
        });
      }
  }
