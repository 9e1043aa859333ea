/*
 * Draws a horizontal playback progress bar. set reads position and duration from a MediaPlayer,
 * and draw fills that fraction of the width over a tinted background.
 */
package ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.view.View;

import common.ResFiles;

public class UIMPIndicator extends View {
    public UIMPIndicator(Context context) {
        super(context);
    }

    /**
     * These colours are chosen once, when the class loads, depending on ResFiles.IsApp1, and all
     * instances share them.
     */
    static Paint trackPaint = new Paint() {{
        setColor(ResFiles.IsApp1() ? 0x55007700 : 0x55168976);
    }};


    static Paint progressPaint = new Paint() {{
        setColor(ResFiles.IsApp1() ? 0xFF007700 : 0xFF168976);

    }};

    float progress = 0;

    public void set(MediaPlayer mp) {
        // Casting both values to float avoids integer division: a position of 30000 out of 120000
        // ms gives 0.25, so the bar fills a quarter of the width.
        progress = (float) mp.getCurrentPosition() / (float) mp.getDuration();
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);


        canvas.drawColor(0x33007700);
        canvas.drawRect(new RectF(0, 0, getMeasuredWidth() * progress, getMeasuredHeight()), progressPaint);

    }


    public void reset() {
        progress = 0;
        invalidate();
    }

}
