/*
 * A multiple-choice block: the question (text2, if any, followed by text1) and one tappable
 * TextView per entry of data.texts, stacked in a vertical LinearLayout. Tapping an answer colors
 * it green or red and posts a DataQuizAction through SH.Event with SH.REQUEST_ANSWER. A wrong tap
 * also marks the right answer green. Each answer accepts one tap, and with is_one_attempt the
 * first tap locks the whole block.
 */
package ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.ixviria.common.LPL;
import ru.ixviria.common.LPR;
import common.Paints;
import common.ResFiles;
import common.SH;

import model.DataLessonPart;

import ru.ixviria.drawable.D;

public class ItemPartBlockQuiz extends IItemPartBlock {

    /**
     * Index into texts of the right answer. It must be non-null and in range, because both the
     * comparison and the highlight of the right answer on a wrong tap use it.
     */
    Integer answer;
    String[] texts;
    TextView text_answers[];
    TextView text_q;
    String question;

    boolean is_blocked = false;
    boolean is_one_attempt = false;

    /**
     * Set true on a right tap; a wrong tap never resets it.
     */
    public boolean my_answer = false;

    public static class DataQuizAction {
        public boolean is_right = false;
        public ItemPartBlockQuiz quiz;
    }

    public ItemPartBlockQuiz(Context context, DataLessonPart.DataLessonPartBlock data) {
        super(context, data);

        this.answer = data.answer;
        this.texts = data.texts;
        this.is_one_attempt = data.is_one_attempt;

        // Rendered as HTML; for example, text2 "<b>1.</b> " and text1 "Why?" give "<b>1.</b>
        // Why?".
        question = (data.text2 != null ? data.text2 : "") + data.text1;

        LinearLayout linear = new LinearLayout(getContext());
        linear.setOrientation(LinearLayout.VERTICAL);

        text_q = new TextView(getContext());
        text_q.setTextColor(Color.BLACK);
        text_q.setText(Html.fromHtml(question));
        Paints.Set(text_q, Gravity.CENTER);
        linear.addView(text_q);

        text_answers = new TextView[texts.length];
        for(int i = 0; i< texts.length; i++) {

            TextView text_answer = new TextView(getContext());
            text_answers[i] = text_answer;

            text_answer.setText(Html.fromHtml(texts[i]));
            text_answer.setTextColor(Color.BLACK);
            text_answer.setPadding(pv, pv, pv, pv);
            text_answer.setGravity(Gravity.CENTER_VERTICAL);
            text_answer.setBackgroundDrawable(D.Highlight(0xffdddddd, 0xffeeeeee));

            // A final copy of i, so each listener keeps the index of its own answer.
            final int index = i;

            // Colors depend on the app variant and are recomputed on each pass of the loop.
            final Integer color_red  = ResFiles.IsApp1() ? 0xff770000 : 0xffaf4042;
            final Integer color_green  = ResFiles.IsApp1() ? 0xff007700 : 0xff168976;

            text_answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!is_blocked) {

                        if (index == answer) {
                            v.setBackgroundColor(color_green);
                            ((TextView )v).setTextColor(Color.WHITE);

                            DataQuizAction dqa = new DataQuizAction();
                            dqa.is_right = true;
                            dqa.quiz = ItemPartBlockQuiz.this;
                            my_answer = true;

                            SH.Event(SH.REQUEST_ANSWER, dqa);
                        } else {
                            v.setBackgroundColor(color_red);
                            ((TextView )v).setTextColor(Color.WHITE);

                            DataQuizAction dqa = new DataQuizAction();
                            dqa.is_right = false;
                            dqa.quiz = ItemPartBlockQuiz.this;

                            SH.Event(SH.REQUEST_ANSWER, dqa);

                            // Highlight the correct answer
                            text_answers[data.answer].setBackgroundColor(color_green);
                            text_answers[data.answer].setTextColor(Color.WHITE);

                        }

                        // Once blocked, every answer ignores taps. Without one-attempt mode, only
                        // the tapped answer is disabled, so the others can still be tried.
                        if (is_one_attempt) {
                            is_blocked = true;
                        }

                        v.setClickable(false);
                    }

                }
            });

            Paints.Set(text_answer, Gravity.CENTER);

            linear.addView(text_answer, LPL.create(LPR.WRAP).margins(0, pv).get());

        }

        addView(linear, LPR.create().wrapH().margins(ph, pv, ph, 0).get());

    }

    @Override
    public void handle(Integer event, Object param) {

    }
}
