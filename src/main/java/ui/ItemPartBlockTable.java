/*
 * Builds a grid of bordered text cells for a lesson block and highlights the cells tied to the
 * playing timeline entry. The constructor sizes columns from data.weights and lays out each cell's
 * main and translation text with StaticLayout to find the row heights. It then adds one CustomText
 * per placed cell, positioned by margins, and a merged cell spans the bounding box of its rows and
 * columns. Each CustomText learns its timeline indexes from data.reading through setIndexes, using
 * a running count of placed cells. startTimeline highlights the matching cells and stopTimeline
 * restores them, while current_index lets handle answer a find-highlighted request with a seek.
 */
package ui;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import common.Const;
import ru.ixviria.common.LPR;
import common.SH;

import java.util.ArrayList;

import model.DataLessonPart;
import model.DataTryScroll;
import model.DataTrySeek;

import ru.ixviria.drawable.D;
import ru.ixviria.main.Q;
import ru.ixviria.main.VovaMetrics;

public class ItemPartBlockTable extends IItemPartBlock
  {
    /**
     * Pair of strings for one cell: text1 is the main text and text2 the translation, both empty
     * when the cell holds no text.
     */
    public static class DString
      {
        public String text1 = "";
        public String text2 = "";
      }

    /**
     * Paints shared by every table and created lazily by the getters below; the bold pair is used
     * only for row 0 of a block with has_title.
     */
    static TextPaint bodyPaint;
    static TextPaint translatePaint;
    static TextPaint boldBodyPaint;
    static TextPaint boldTranslatePaint;
    /**
     * texts holds every placed cell in row-major order; current_texts holds only those highlighted
     * by the active timeline entry.
     */
    ArrayList<CustomText> texts = new ArrayList<CustomText> ();
    ArrayList<CustomText> current_texts = new ArrayList<CustomText> ();
    DataLessonPart.DataLessonPartTimeline my_timeline;
    /**
     * Timeline index of the first highlighted cell, or null when nothing is highlighted; handle
     * checks it before answering.
     */
    Integer current_index;

    public ItemPartBlockTable(Context context, final DataLessonPart.DataLessonPartBlock data)
      {
        super(context, data);
        float[] weights = data.weights;
        int[] sizes_w = new int[data.columns];
        int[] sizes_wt = new int[data.columns];
        int[] sizes_h = new int[data.rows];
        float sum = 0;
        for (float w : weights) sum += w;
        // Table width is the screen width less the pv side padding on both edges, and columns
        // split it by weight.
        int width = (int) (Q.getW() - pv - pv);
        int i = 0;
        for (float w : weights)
          {
            sizes_w[i] = (int) (width * w / sum);
            // Text width inside a cell keeps pv2 clear on both sides, matching the pv2 shift in
            // CustomText.draw.
            sizes_wt[i] = sizes_w[i] - pv2 - pv2;
            i++;
          }

        int[] start_x = new int[data.columns];
        int[] end_x = new int[data.columns];
        int j;

        int current_x = pv;
        for (i = 0; i < data.columns; i++)
          {
            start_x[i] = current_x;
            current_x += sizes_w[i];
            end_x[i] = current_x;
          }
        // Integer truncation can leave the column widths short of the full width, so the last
        // column is stretched to the right edge. For example, width 1000 and weights {1, 2} give
        // 333 and 666, and the last end_x moves one pixel to pv + 1000.
        end_x[data.columns - 1] = pv + width;

        ArrayList<ArrayList<StaticLayout>> statics = new ArrayList<ArrayList<StaticLayout>> ();
        ArrayList<ArrayList<StaticLayout>> statics_tr = new ArrayList<ArrayList<StaticLayout>> ();
        for (i = 0; i < data.rows; i++)
          {
            ArrayList<StaticLayout> statics_cur = new ArrayList<StaticLayout> ();
            ArrayList<StaticLayout> statics_tr_cur = new ArrayList<StaticLayout> ();

            int max = 0;
            for (j = 0; j < data.columns; j++)
              {
                // Cells are numbered row-major, so cell = columns * row + column.
                int cell = data.columns * i + j;

                DString ds = getTextWithoutUnion(i, j);
                Integer size = sizes_wt[j];

                // A merged cell wraps its text to the width spanned by all its columns, from the
                // smallest start_x to the largest end_x.
                if (data.isUnionCell(cell))
                  {
                    ArrayList<Integer> columns = data.getUnionColumns(cell);
                    int cur_start_x = 1000000;
                    int cur_end_x = 0;

                    for (Integer c : columns)
                      {
                        if (start_x[c] < cur_start_x) cur_start_x = start_x[c];
                        if (end_x[c] > cur_end_x) cur_end_x = end_x[c];
                      }

                    size = cur_end_x - cur_start_x - pv2 - pv2;
                  }

                StaticLayout sl = new StaticLayout(Html.fromHtml(ds.text1),
                        (i == 0 && data.has_title ? getBoldBodyPaint() : getBodyPaint()), size, Layout.Alignment.ALIGN_CENTER,
                        1, 0, false);
                StaticLayout sl_tr = new StaticLayout(Html.fromHtml(ds.text2),
                        (i == 0 && data.has_title ? getBoldTranslatePaint() : getTranslatePaint()), size, Layout.Alignment.ALIGN_CENTER,
                        1, 0, false);

                // Cell height is both text layouts plus pv above, between and below them; the row
                // takes the tallest cell in it.
                size = pv + sl.getHeight() + pv + sl_tr.getHeight() + pv;
                if (max < size) max = size;

                statics_cur.add(sl);
                statics_tr_cur.add(sl_tr);
              }

            sizes_h[i] = max;
            statics.add(statics_cur);
            statics_tr.add(statics_tr_cur);
          }

        int sum_h = 0;
        for (int h : sizes_h) sum_h += h;

        int[] start_y = new int[data.rows];
        int[] end_y = new int[data.rows];

        int current_y = pv;
        for (i = 0; i < data.rows; i++)
          {
            start_y[i] = current_y;
            current_y += sizes_h[i];
            end_y[i] = current_y;
          }

        // Outer frame: an empty CustomText draws only the d1 stroke of setNormal and is d1 larger
        // than the grid on each side, so it outlines the whole table.
        addView(new CustomText(getContext()), LPR.create(VovaMetrics.d2 + width, VovaMetrics.d2 + sum_h).margins(
                pv - VovaMetrics.d1, pv - VovaMetrics.d1).get());

        // realcell counts only the cells actually placed, in row-major order, and is the number
        // that data.reading refers to in setIndexes.
        Integer realcell = 0;
        for (i = 0; i < data.rows; i++)
          {
            for (j = 0; j < data.columns; j++)
              {
                int cell = data.columns * i + j;

                // A merged cell covers the bounding box of its rows and columns; other cells take
                // their own column and row, and null cells get no view.
                if (data.isUnionCell(cell))
                  {
                    ArrayList<Integer> rows = data.getUnionRows(cell);
                    ArrayList<Integer> columns = data.getUnionColumns(cell);
                    int cur_start_x = 1000000;
                    int cur_end_x = 0;
                    int cur_start_y = 1000000;
                    int cur_end_y = 0;

                    for (Integer r : rows)
                      {
                        if (start_y[r] < cur_start_y) cur_start_y = start_y[r];
                        if (end_y[r] > cur_end_y) cur_end_y = end_y[r];
                      }

                    for (Integer c : columns)
                      {
                        if (start_x[c] < cur_start_x) cur_start_x = start_x[c];
                        if (end_x[c] > cur_end_x) cur_end_x = end_x[c];
                      }

                    CustomText ct;
                    addView(ct = new CustomText(getContext(), statics.get(i).get(j),
                            statics_tr.get(i).get(j)), LPR.create(cur_end_x - cur_start_x, cur_end_y - cur_start_y)
                            .margins(cur_start_x, cur_start_y).get());
                    ct.setIndexes(realcell++, data, ItemPartBlockTable.this);
                    texts.add(ct);
                  }
                else
                  {
                    if (!data.isNullCell(cell))
                      {
                        CustomText ct;
                        addView(ct = new CustomText(getContext(), statics.get(i).get(j),
                                statics_tr.get(i).get(j)),
                                LPR.create(end_x[j] - start_x[j], sizes_h[i]).margins(start_x[j], start_y[i]).get());
                        ct.setIndexes(realcell++, data, ItemPartBlockTable.this);
                        texts.add(ct);
                      }
                  }

                current_x += sizes_w[j];
              }


            current_y += sizes_h[i];
          }
      }

    /**
     * Creates the shared black body paint on first use and returns the same object afterwards.
     */
    static TextPaint getBodyPaint()
      {
        if (bodyPaint == null)
          bodyPaint = new TextPaint()
          {
            {
              setAntiAlias(true);
              setTextSize(Q.getRealSize(12));
              setColor(0xff000000);
            }
          };
        return bodyPaint;
      }

    /**
     * Same as the body paint but grey, for translation text.
     */
    static TextPaint getTranslatePaint()
      {
        if (translatePaint == null)
          translatePaint = new TextPaint()
          {
            {
              setAntiAlias(true);
              setTextSize(Q.getRealSize(12));
              setColor(0xff666666);
            }
          };
        return translatePaint;
      }

    /**
     * Larger fake-bold variants for the title row, in black here and grey below.
     */
    static TextPaint getBoldBodyPaint()
      {
        if (boldBodyPaint == null)
          boldBodyPaint = new TextPaint()
          {
            {
              setAntiAlias(true);
              setTextSize(Q.getRealSize(13));
              setColor(0xff000000);
              setFakeBoldText(true);
            }
          };
        return boldBodyPaint;
      }

    static TextPaint getBoldTranslatePaint()
      {
        if (boldTranslatePaint == null)
          boldTranslatePaint = new TextPaint()
          {
            {
              setAntiAlias(true);
              setTextSize(Q.getRealSize(13));
              setColor(0xff666666);
              setFakeBoldText(true);
            }
          };
        return boldTranslatePaint;
      }

    /**
     * Texts are stored only for non-null cells, so the read index is the cell number minus the
     * null cells before it in row-major order. For example, with 2 columns and cell 1 null, cell
     * (1, 0) is number 2 and reads text 1. A null cell returns the empty DString.
     */
    DString getTextWithoutUnion(int r, int c)
      {
        DString d = new DString();
        ArrayList unions = data.unions;

        int cell = data.columns * r + c;

        if (data.isNullCell(cell)) return d;

        int read_cell = cell;
        boolean stop = false;

        for (int i = 0; i < data.rows; i++)
          {
            for (int j = 0; j < data.columns; j++)
              {
                int current_cell = data.columns * i + j;
                if (cell == current_cell)
                  {
                    stop = true;
                    break;
                  }

                if (data.isNullCell(current_cell)) read_cell--;
              }

            if (stop) break;
          }

        d.text1 = data.getTextFromCell(read_cell);
        d.text2 = data.getTextFromCellTr(read_cell);

        return d;
      }

    /**
     * Highlights every cell whose indexes include the timeline index. Only the first match records
     * current_index and asks for a scroll that puts that cell's centre d60 below the top of the
     * view. my_timeline is set only when some cell matches.
     */
    @Override
    public void startTimeline(DataLessonPart.DataLessonPartTimeline timeline)
      {
        int i = 0;
        boolean is_first = true;
        for (CustomText t : texts)
          {
            if (t.indexes.contains(timeline.index))
              {
                my_timeline = timeline;
                current_texts.add(t);
                t.setHighlight();
                if (is_first)
                  {
                    current_index = timeline.index;
                    is_first = false;
                    SH.Event(SH.REQUEST_TRY_SCROLL, new DataTryScroll(
                            ItemPartBlockTable.this, t.getTop() + t.getMeasuredHeight() / 2 - VovaMetrics.d60));
                  }
              }

            i++;
          }
      }

    @Override
    public void handleTimeline(DataLessonPart.DataLessonPartTimeline timeline)
      {
      }

    /**
     * Does nothing unless this table took the timeline in startTimeline; otherwise it restores the
     * borders and clears the highlight state.
     */
    @Override
    public void stopTimeline(DataLessonPart.DataLessonPartTimeline timeline)
      {
        if (my_timeline != null)
          {
            for (CustomText c : current_texts)
                c.setNormal();

            my_timeline = null;
            current_texts.clear();
            current_index = null;
          }
      }

    /**
     * While a cell is highlighted, a find-highlighted request is answered by seeking to the first
     * highlighted index.
     */
    @Override
    public void handle(Integer event, Object param)
      {
        if (current_index != null)
          if (SH.REQUEST_TRY_FIND_HIGHLIGHTED.equals(event))
            SH.Event(SH.REQUEST_TRY_SEEK, new DataTrySeek(current_index, ItemPartBlockTable.this));
      }

    /**
     * Bordered cell view that draws its two StaticLayouts itself, centred vertically; indexes
     * lists the timeline indexes that highlight it.
     */
    public static class CustomText extends View
      {
        public ArrayList<Integer> indexes = new ArrayList<Integer> ();
        StaticLayout sl1, sl2;
        /**
         * Top offset for the text, computed on the first draw and then kept, so later size changes
         * do not move the text.
         */
        Integer pad;

        public CustomText(Context context)
          {
            super(context);
            setNormal();
          }

        public CustomText(Context context, StaticLayout sl1, StaticLayout sl2)
          {
            super(context);

            this.sl1 = sl1;
            this.sl2 = sl2;

            setNormal();
          }

        public void setNormal()
          {
            setBackgroundDrawable(D.Stroke(0xff000000, VovaMetrics.d1));
          }

        public void setHighlight()
          {
            setBackgroundDrawable(D.StrokeAndFill(0xff007700, VovaMetrics.d2, Const.COLOR_HIGHLIGHT));
          }

        @Override
        public void draw(Canvas canvas)
          {
            super.draw(canvas);

            if (sl1 != null && sl2 != null)
              {
                if (pad == null)
                  {
                    // With an empty translation only the main text is centred; otherwise both
                    // texts and the pv gap between them are. For example, height 100, layouts 30
                    // and 20 and pv 10 give pad (100 - 60) / 2 = 20.
                    if (sl2.getText().length() == 0)
                      pad = (getMeasuredHeight() - sl1.getHeight()) / 2;
                    else
                      pad = (getMeasuredHeight() - (sl1.getHeight() + sl2.getHeight() + pv)) / 2;
                  }

                canvas.save();
                // The pv2 horizontal shift matches the pv2 margin taken off the wrap width in the
                // constructor; the second layout starts pv below the first.
                canvas.translate(pv2, pad);
                sl1.draw(canvas);
                canvas.translate(0, pv + sl1.getHeight());
                sl2.draw(canvas);
                canvas.restore();
              }
          }

        /**
         * Each entry of data.reading lists the placed cells read for one timeline index, counting
         * up from data.indexes.get(0). For example, a first index of 5 and reading {{0, 1}, {1,
         * 2}} give realcell 1 the indexes [5, 6]. A cell with no indexes, or a block with empty
         * data.indexes, gets no click listener.
         */
        public void setIndexes(Integer realcell, final DataLessonPart.DataLessonPartBlock data,
                               final ItemPartBlockTable parent)
          {
            if (data.indexes.size() > 0)
              {
                int index = data.indexes.get(0);
                for (Integer[] r : data.reading)
                  {
                    for (Integer i1 : r)
                      {
                        if (i1.equals(realcell))
                          {
                            indexes.add(index);
                            break;
                          }
                      }
                    index++;
                  }

                if (indexes.size() > 0)
                  {
                    // Tapping the cell seeks to its first timeline index.
                    setOnClickListener(new OnClickListener()
                    {
                      @Override
                      public void onClick(View v)
                        {
                          SH.Event(SH.REQUEST_TRY_SEEK, new DataTrySeek(
                                  indexes.get(0), parent));
                        }
                    });
                  }
              }
          }
      }
  }
