/*
 * Renders one lesson part as a vertical stack of content blocks, optionally topped by an audio
 * player and a help button, and decides when the part counts as finished. set builds everything
 * from a DataLessonPart and is called again by resetData to start over. While the shared Player
 * has this part's file loaded, handle matches the playback position against the part's timelines
 * and tells every block when a timeline starts, continues or stops. Depending on success_trigger,
 * a part finishes either when its audio ends or when all its quiz blocks have been answered, and
 * the hidden end panel is then shown.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import common.Const;
import common.Files;
import ru.ixviria.common.LPL;
import ru.ixviria.common.LPR;
import common.Player;
import common.SH;
import common.Starter;
import common.ViewCreators;

import drawer.DrawerHelp;

import java.io.File;
import java.util.ArrayList;

import model.DataLessonPart;
import model.DataTryScroll;
import model.DataTrySeek;

import ru.ixviria.main.ThreadTransanction;
import ru.ixviria.main.VovaMetrics;

public class UILessonPart extends UIScrollStack {

    UIPlayer player;
    boolean success_test;
    /**
     * Holds the answer most recently received through REQUEST_ANSWER; requestEnd consumes it and
     * then clears it.
     */
    ItemPartBlockQuiz.DataQuizAction action;
    DataLessonPart part;
    DataLessonPart.DataLessonPartTimelines timelines;
    /**
     * Holds the timeline whose interval contains the latest playback position, or null when none
     * does. Blocks are told to stop it before it is replaced.
     */
    DataLessonPart.DataLessonPartTimeline current_timeline;
    File file;
    String str_path;
    ArrayList<IItemPartBlock> list_blocks = new ArrayList<IItemPartBlock>();

    UINavButton ui_button;
    /**
     * Holds the quizzes still waiting for an answer. It is null when the part has none or when all
     * have been answered.
     */
    ArrayList<ItemPartBlockQuiz> list_quiz = null;
    /**
     * Collects answers in arrival order. Its size is the divisor when the final test is scored.
     */
    ArrayList<ItemPartBlockQuiz.DataQuizAction> list_quiz_answers = new ArrayList<ItemPartBlockQuiz.DataQuizAction>();
    UIEndLessonPart ui_endpanel;

    public UILessonPart(Context context) {
        super(context);
        current_timeline = null;
        success_test = false;
    }

    /**
     * Must run after part is assigned, because it reads part.timelines.
     */
    public void setTestTimeline() {
        timelines = part.timelines;
    }


    public void set(DataLessonPart data) {

        // Dynamic tests replace their blocks with final_test_count questions before the views are
        // built. This happens again on every retry, because resetData calls set.
        if(data.has_dynamic_test==true)
        {

            data.replaceBlocksTest(data.final_test_count);
        }
        // Resets all per-part state before rebuilding, so a retry does not keep old quizzes,
        // answers or timeline.
        part = data;
        file = null;
        str_path = null;
        list_quiz = null;
        list_quiz_answers.clear();
        current_timeline = null;
        list_blocks.clear();

        current_timeline = null;
        clear();


        boolean is_final_test;
        // The player, help button and end panel are attached with addView, so each one is removed
        // here before being recreated.
        if (player != null) {
            removeView(player);
            player = null;
        }
        if (ui_button != null) {
            removeView(ui_button);
            ui_button = null;
        }


        if (ui_endpanel != null) {
            removeView(ui_endpanel);
            ui_endpanel = null;
        }

        // This branch runs only when the part has a player and a URL. Otherwise str_path stays
        // null and handle ignores all media events.
        if (data.hasPlayer == true && data.url != null) {
            file = Files.Get(data.url, data.filename);
            ThreadTransanction.BAssert.log(file.getPath()+"");
            str_path = (file.getPath());

            setTestTimeline();



            // The spacer reserves the player's height at the top of the content, and the player
            // itself is added to this layout over that spot.
            add(new View(getContext()), LPL.create(Const.heightPlayer().intValue()).get());
            player = new UIPlayer(getContext(), data);
            addView(player, LPR.create(LPR.MATCH.intValue(), Const.heightPlayer().intValue()).get());

        } else {
            add(new View(getContext()), LPL.create(VovaMetrics.d40.intValue()).get());
        }
        // A help value of 0 means no help button; any other value is passed to Starter.Help.
        if (part.help != 0) {
            ui_button = new UINavButton(getContext());
            addView(ui_button, LPR.create(Const.heightPlayer().intValue(), Const.heightPlayer().intValue()).right().get());
            ui_button.setDrawer(new DrawerHelp());
            ui_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Starter.Help(getContext(), part.help);
                }
            });
        }

        boolean has_quiz = false;


        for (DataLessonPart.DataLessonPartBlock d : data.blocks) {
            IItemPartBlock b;
            // ViewCreators builds a block view for each data entry. Each view is kept in
            // list_blocks so timeline, scroll and seek events can reach it.
            add(b = ViewCreators.withData(getContext(), d));
            list_blocks.add(b);

            if (b instanceof ItemPartBlockQuiz) {
                has_quiz = true;

                if (list_quiz == null) list_quiz = new ArrayList<ItemPartBlockQuiz>();
                list_quiz.add((ItemPartBlockQuiz) b);
            }
        }

        // TRIGGER_BY_CONTENT is resolved once and written back into part: a part with any quiz
        // becomes test-driven, and any other part becomes audio-driven. Later calls to set see the
        // resolved value.
        if (part.success_trigger.equals(DataLessonPart.TRIGGER_BY_CONTENT)) {
            if (has_quiz == true) {
                part.success_trigger = DataLessonPart.TRIGGER_TEST;
            } else {
                part.success_trigger = DataLessonPart.TRIGGER_AUDIO;
            }
        }

        // This bottom spacer lets the last block scroll clear of the end panel, which is aligned
        // to the bottom edge.
        add(new View(getContext()), LPL.create(VovaMetrics.d70.intValue()).get());


        ui_endpanel = new UIEndLessonPart(getContext());
        addView(ui_endpanel, LPR.create(LPR.MATCH.intValue(), LPR.WRAP.intValue()).bottom().get());
        // The panel stays hidden until viewEndPanel is called.
        ui_endpanel.setVisibility(View.INVISIBLE);


        is_final_test = part.success_trigger.equals(DataLessonPart.TRIGGER_FINAL_TEST);




        // The first end-panel button always restarts the part; only its captions depend on whether
        // this is the final test.
        ui_endpanel.Set1(is_final_test ? "Пройти тест еще раз" : "Повторить", is_final_test ? "Testni qayta o’tish" : "Takrorlamoq", 0xFF1899B4, new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetData();
            }
        });

        // Parts with a dynamic test get no second button, so retry is the only action left on the
        // panel.
        if (part.has_dynamic_test == false) {

            ui_endpanel.Set2(is_final_test ? "Закончить" : "Продолжить", is_final_test ? "Tugatish" : "Davom ettirish", is_final_test == false ? 0xFF118739 : 0xFFB22431, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After a final test the Activity is closed. Otherwise the part is reset and
                    // the panel hidden before the lesson screen is asked to move to the next page.
                    if (is_final_test) {

                        ((Activity) getContext()).finish();
                    } else {
                        resetData();
                        ui_endpanel.setVisibility(View.INVISIBLE);
                        SH.Event(SH.REQUEST_NEXT_LESSON_PART);
                    }
                }
            });

        } else {
            ui_endpanel.Hide2();
        }
    }

    /**
     * Stops the active timeline on every block before dropping it, so no block is left in a
     * started state.
     */
    void killCurrentTimeline() {
        if (current_timeline != null) {
            for (IItemPartBlock b : list_blocks) {
                b.stopTimeline(current_timeline);
            }
            current_timeline = null;
        }
    }

    void handleCurrentTimeline() {
        for (IItemPartBlock b : list_blocks) {
            b.handleTimeline(current_timeline);
        }
    }

    void startnewCurrentTimeline(DataLessonPart.DataLessonPartTimeline t) {
        current_timeline = t;
        for (IItemPartBlock b : list_blocks) {
            b.startTimeline(current_timeline);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * Closes playback first so the rebuilt part starts without audio, then scrolls back to the
     * top.
     */
    void resetData() {
        Player.Close();
        set(part);
        scroll.smoothScrollTo(0, 0);
    }

    void viewEndPanel() {
        ui_endpanel.setVisibility(View.VISIBLE);

    }

    /**
     * For audio parts, ending only shows the panel. For tests, action must be set: its quiz is
     * removed from the pending list and the answer is kept.
     */
    void requestEnd() {
        if (isAudio()) {
            viewEndPanel();
        } else if (isTest()) {
            if (list_quiz != null) {
                // remove returns false for a quiz already answered or not in this part, so
                // repeated answers to the same quiz are ignored.
                if (list_quiz.remove(action.quiz)) {
                    list_quiz_answers.add(action);

                    if (list_quiz.size() == 0) //end test
                    {
                        list_quiz = null;

                        float score = 0;
                        // Each answer is worth an equal share of 100. With four quizzes each
                        // answer is worth 25, so three right answers give 75, which reaches the 60
                        // threshold, while two give 50 and fail.
                        float answer_score = 100.0f / list_quiz_answers.size();
                        if (part.success_trigger.equals(DataLessonPart.TRIGGER_FINAL_TEST)) {
                            for (ItemPartBlockQuiz.DataQuizAction a : list_quiz_answers) {
                                score += (a.is_right == true ? answer_score : 0);
                            }
                            success_test = score >= 60;
                            final int score_final = (int) score;

                            // The end panel and the result screen appear together after a 500 ms
                            // delay.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    viewEndPanel();
                                    Starter.EndOfTest(getContext(), score_final, part.has_dynamic_test);
                                }
                            }, 500);


                        } else {
                            // Ordinary tests are not scored; finishing them only reveals the end
                            // panel.
                            viewEndPanel();
                        }

                    }


                }

            }
            action = null;
        }

    }

    @Override
    public void handle(Integer event, Object param) {

        // Media, scroll and seek events apply only to parts built with a player. The answer and
        // retry events below are handled in any case.
        if (str_path != null && timelines != null) {

            if (Player.EVENT_UPDATE.equals(event)) {
                // Proceeds only when Player reports this part's file as loaded, so updates for
                // other audio are ignored.
                if (Player.IsLoad(str_path)) {

                    Long current = (Long) (((MediaPlayer) param).getCurrentPosition() + 0l);
                    boolean find = false;
                    // Searches from the last timeline backwards and stops at the first whose
                    // interval contains the position, with both ends inclusive. With intervals
                    // 0–5000 and 4000–9000, position 4500 selects the second.
                    for (int i = timelines.list.size() - 1; i >= 0; i--) {
                        DataLessonPart.DataLessonPartTimeline t = timelines.list.get(i);
                        if (t.interval.start > current) continue;
                        if (t.interval.end < current) continue;


                        find = true;
                        // A new match is started, the same match gets a handle call on each
                        // update, and a different match first stops the old timeline.
                        if (current_timeline == null) {
                            startnewCurrentTimeline(t);

                        } else if (current_timeline == t) {
                            handleCurrentTimeline();

                        } else {
                            killCurrentTimeline();
                            startnewCurrentTimeline(t);
                        }
                        break;
                    }
                    // A position outside every interval stops the active timeline.
                    if (find == false) {
                        killCurrentTimeline();
                    }
                }
            } else if (Player.EVENT_END_MEDIA.equals(event)) {

                if (Player.IsLoad(str_path)) {
                    if (isAudio()) {
                        requestEnd();
                    }
                }
            } else if (Player.EVENT_CLOSE.equals(event)) {
                // Closing playback ends whatever timeline was active.
                killCurrentTimeline();

            } else if (SH.REQUEST_TRY_SCROLL.equals(event)) {
                DataTryScroll d = (DataTryScroll) param;
                if (list_blocks.contains(d.view)) {
                    list_blocks.indexOf(d.view);
                    // Scrolls so the block sits d150 below the top. For a block at top 1200 with
                    // topmargin 20 and d150 of 300 px, the target y is 920.
                    int y = d.topmargin;
                    y += d.view.getTop();
                    y -= VovaMetrics.d150.intValue();
                    scroll.smoothScrollTo(0, y);
                }
            } else if (SH.REQUEST_TRY_SEEK.equals(event)) {
                DataTrySeek d = (DataTrySeek) param;

                if (list_blocks.contains(d.block)) {
                    // An index of -1 means the block has no timeline to seek to.
                    if(d.index!=-1) {
                        for (DataLessonPart.DataLessonPartTimeline t : timelines.list) {
                            if (d.index.equals(t.index)) {
                                // Loads this part's file if needed and pauses it, so the seek
                                // moves the position while playback is paused.
                                if (!Player.IsLoad(str_path)) {
                                    Player.Start(file);
                                }
                                if (Player.IsPlaying()) {
                                    Player.Pause();
                                }
                                Player.seekTo(t.interval.start.intValue());
                                Player.SendUpdate();
                                break;
                            }
                        }
                    }
                }

            }
        }

        if (SH.REQUEST_ANSWER.equals(event)) {

            if (isTest()) {
                // Answers are accepted only on test parts, and the action is stored for
                // requestEnd.
                action = (ItemPartBlockQuiz.DataQuizAction) param;
                requestEnd();
            }
        } else if (UIDialogTest.REQUEST_REPEATE_TEST.equals(event)) {
            if (isTest()) {

                resetData();

            }
        }


    }

    boolean isAudio() {
        return part.success_trigger.equals(DataLessonPart.TRIGGER_AUDIO);
    }

    /**
     * Ordinary and final tests both count as tests here; they differ only in scoring and in the
     * end-panel actions.
     */
    boolean isTest() {
        return part.success_trigger.equals(DataLessonPart.TRIGGER_TEST) || part.success_trigger.equals(DataLessonPart.TRIGGER_FINAL_TEST);
    }

    public static class DataCurrentTimeline {
        public DataLessonPart.DataLessonPartInterval interval;
        public int index;
        public IItemPartBlock block;
    }

}
