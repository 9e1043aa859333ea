package ru.ixviria.display;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewGroup;

import ru.ixviria.main.SettingHelper;

/**
 * В данном классе содержит информация о размерах окна
 * <b>Установка высчсляется автоматически в момент создания активити.</b>
 * <li> Вызываем {@link #install(android.app.Activity)} в {@link android.app.Activity#onCreate(android.os.Bundle)}</li>
 * <li> Можно подписаться на событие {@link #EVENT_SET_DISPLAY}</li>
 * <li> Вызываем {@link #WINDOW_W} в нужный момент</li>
 *
 */
public class DisplayInfo {

    static ViewGroup parent;
    public static Integer WINDOW_W = 0;
    public static Integer WINDOW_H = 0;
    public static Integer WINDOW_TOP = 0;
    public static Integer WINDOW_BOTTOM = 0;
    public static Integer EVENT_SET_DISPLAY = 840000134;

    /**
     * Инициализация
     * @param view
     */
    static void init(UiDisplayInformer view) {
        try {
            Rect rect = new Rect(); //Area of the application in the screen
            view.view_window.getWindowVisibleDisplayFrame(rect);
            WINDOW_TOP = rect.top;
            // Gap below the visible frame, e.g. measured height 1920 and rect.bottom 1776 give
            // 144.
            WINDOW_BOTTOM = view.getMeasuredHeight() - rect.bottom;
            WINDOW_H = view.getMeasuredHeight();
            WINDOW_W = view.getMeasuredWidth();
            // Needs parent from install; without it the NPE is caught and EVENT_SET_DISPLAY is not
            // fired.
            parent.removeView(view);
            parent = null;
            SettingHelper.Event(EVENT_SET_DISPLAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared again so the decor view is not held after an exception skipped the first reset.
        parent = null;
    }

    /**
     * Установка модуля DisplayInfo
     * @param activity
     */
    public static void install(Activity activity) {
        // Must be called before the first layout pass; parent is kept only until init removes the
        // probe view.
        parent = (ViewGroup) activity.getWindow().getDecorView();
        parent.addView(new UiDisplayInformer(activity));
    }
}
