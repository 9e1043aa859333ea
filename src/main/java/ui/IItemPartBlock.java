/*
 * Abstract base for one block of a lesson part. It keeps the block data given at construction and
 * shares padding sizes from VovaMetrics. Subclasses build their own layout and may override the
 * three timeline hooks, which do nothing by default.
 */
package ui;

import android.content.Context;

import model.DataLessonPart;

import ru.ixviria.main.SettingHelper;
import ru.ixviria.main.VovaMetrics;

public abstract class IItemPartBlock extends SettingHelper.BindedRelativeLayout {

    /**
     * Static and mutable, so a change here affects every block created afterwards.
     */
    public static Integer ph = VovaMetrics.d20;
    public static Integer pv = VovaMetrics.d10;
    public static Integer pv2 = VovaMetrics.d5;

    public IItemPartBlock(Context context, DataLessonPart.DataLessonPartBlock data) {
        super(context);
        this.data = data;
    }

    DataLessonPart.DataLessonPartBlock data;

    public void startTimeline(DataLessonPart.DataLessonPartTimeline timeline){
        //По умолчанию ничего не делает
    }

    public void handleTimeline(DataLessonPart.DataLessonPartTimeline timeline){
        //По умолчанию ничего не делает
    }

    public void stopTimeline(DataLessonPart.DataLessonPartTimeline timeline){
        //По умолчанию ничего не делает
    }


}
