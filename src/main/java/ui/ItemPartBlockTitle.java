/*
 * Shows one lesson block as a title line with an optional translation line, and highlights the
 * whole view while the timeline plays one of the block's indexes. A tap opens the method screen
 * when the block has a method link; otherwise it seeks to the block's first index, which handle
 * also uses to answer a find-highlighted request.
 */
package ui;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import common.Const;
import ru.ixviria.common.LPR;
import common.Paints;
import common.SH;
import common.Starter;

import model.DataLessonPart;
import model.DataTryScroll;
import model.DataTrySeek;

public class ItemPartBlockTitle extends IItemPartBlock
  {
    public ItemPartBlockTitle(Context context, final DataLessonPart.DataLessonPartBlock data)
      {
        super(context, data);

        // index stays -1 when the block has no timeline indexes.
        if (data.indexes.size() > 0) index = data.indexes.get(0);

        title1 = data.text1;
        title2 = data.text2;
        is_title = data.is_title;
        prefix = data.prefix;

        text_title1 = new TextView(getContext());
        text_title1.setId(id_text1);
        // text_title1 carries the id so that text_title2 can be placed below it.
        text_title1.setPadding(ph, pv, ph, 0);
        text_title2 = new TextView(getContext());
        text_title2.setPadding(ph, pv2, ph, pv);
        text_title2.setTextColor(0xff666666);
        if (data.has_metod_link) text_title1.setTextColor(0xff1899b4);
        if (is_title)
          {
            Paints.SetBold(text_title1, 18);
            Paints.SetBold(text_title2, 16);
          }
        else
          {
            Paints.Set(text_title1, 16);
            Paints.Set(text_title2, 15);
          }

        addView(text_title1);
        text_title1.setText(Html.fromHtml(prefix + title1));

        // Without a translation the title takes the bottom padding itself, and the second view is
        // never added.
        if (title2 == null || title2.trim().length() == 0)
          {
            text_title1.setPadding(ph, pv, ph, pv);
          }
        else
          {
            text_title2.setText(Html.fromHtml(prefix + title2));
            addView(text_title2, LPR.create().wrapH().below(id_text1).get());
          }

        setOnClickListener(new OnClickListener()
        {
          @Override
          public void onClick(View v)
            {
              if (data.has_metod_link)
                Starter.Metod(getContext());
              else
                SH.Event(SH.REQUEST_TRY_SEEK, new DataTrySeek(index, ItemPartBlockTitle.this));
            }
        });
      }

    TextView text_title1, text_title2;
    /**
     * Field initializers run after super returns and before the rest of the constructor body, so
     * these values are set by the time the constructor uses them.
     */
    Integer id_text1 = 8358238;
    Integer index = -1;
    String title1, title2;
    boolean is_title;
    String prefix;
    DataLessonPart.DataLessonPartTimeline my_timeline;

    @Override
    public void startTimeline(DataLessonPart.DataLessonPartTimeline timeline)
      {
        // Highlights when the timeline index is any of the block's indexes and asks for a scroll
        // to the block's top.
        if (data.indexes.contains(timeline.index))
          {
            my_timeline = timeline;
            setBackgroundColor(Const.COLOR_HIGHLIGHT);
            SH.Event(SH.REQUEST_TRY_SCROLL, new DataTryScroll(ItemPartBlockTitle.this, 0));
          }
      }

    @Override
    public void handleTimeline(DataLessonPart.DataLessonPartTimeline timeline)
      {
        if (my_timeline != null)
          {
          }
      }

    @Override
    public void stopTimeline(DataLessonPart.DataLessonPartTimeline timeline)
      {
        // Clears the highlight only if startTimeline set it.
        if (my_timeline != null)
          {
            my_timeline = null;
            setBackgroundColor(0);
          }
      }

    @Override
    public void handle(Integer event, Object param)
      {
        if (my_timeline != null)
          if (SH.REQUEST_TRY_FIND_HIGHLIGHTED.equals(event))
            SH.Event(SH.REQUEST_TRY_SEEK, new DataTrySeek(index, ItemPartBlockTitle.this));
      }
  }
