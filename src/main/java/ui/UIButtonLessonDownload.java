/*
 * Draws an animated download-status icon whose three shapes are held as states of a VovaPoints
 * animator and drawn with one shared stroke paint. setState records the new State and asks the
 * animator to move to the matching shape. The animator exists only after the first draw builds the
 * geometry from the view's width, and applyStateFirst then sets the current shape at once. draw
 * advances the animation with calc and keeps invalidating while it is active.
 */
package ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;

import common.ResFiles;
import common.VovaPoints;

import ru.ixviria.main.VovaMetrics;

public class UIButtonLessonDownload extends View
  {
    /**
     * One stroke paint shared by every button; its colour is overwritten on each draw from
     * color_points.
     */
    static Paint paint = new Paint()
    {
      {
        setStyle(Paint.Style.STROKE);
        setColor(ResFiles.IsApp1() ? 0xff007700 : 0xff168976);
        setStrokeWidth(VovaMetrics.d3);
        setStrokeCap(Paint.Cap.ROUND);
        setAntiAlias(true);
        setPathEffect(new CornerPathEffect(VovaMetrics.d1));
      }
    };

    State state = State.OK;

    public UIButtonLessonDownload(Context context)
      {
        super(context);
      }

    public static enum State
      {
        DOWNLOADING,
        OK,
        NEED_DOWNLOAD,
      }

    /**
     * The animation restarts only when the state really changes, but the view is redrawn on every
     * call.
     */
    public void setState(State state)
      {
        if (this.state != state)
          {
            this.state = state;
            applyState();
          }
        invalidate();
      }

    /**
     * Sets the starting shape directly for NEED_DOWNLOAD and OK, while DOWNLOADING gets the same
     * shape sequence 1, 0, 1 as in applyState.
     */
    void applyStateFirst()
      {
        if (state == State.DOWNLOADING)
          points.toStates(new Integer[] {1, 0, 1}, new float[] {0.5f, 1.0f, 1.0f}, true, 1000);
        else if (state == State.NEED_DOWNLOAD)
          points.setState(0);
        else
          points.setState(2);
      }

    void applyState()
      {
        // Before the first draw there is no animator, so the change is left for applyStateFirst.
        if (points != null)
          {
            if (state == State.DOWNLOADING)
              points.toStates(new Integer[] {1, 0, 1}, new float[] {0.5f, 1.0f, 1.0f}, true, 1000);
            else if (state == State.NEED_DOWNLOAD)
              points.toStates(new Integer[] {0}, new float[] {1.0f}, false, 300);
            else
              points.toStates(new Integer[] {2}, new float[] {1.0f}, false, 300);
          }
      }

    VovaPoints points;
    /**
     * Скачать файл
     */
    VovaPoints.DataPointsPath path_points1, path_points2;
    /**
     * Цвет стрелки
     */
    VovaPoints.DataPointsColor color_points;

    /**
     * Dropping the animator makes the next draw rebuild every shape from the current width, for
     * example after a resize.
     */
    public void clear()
      {
        points = null;
      }

    @Override
    public void draw(Canvas canvas)
      {
        super.draw(canvas);

        if (points == null)
          {
            // The width sets both centre coordinates, so the icon is centred in a square at the
            // top of the view. With width 55, cx is 27 and d1 is 10, so the arrow reaches 10
            // pixels either side of the centre.
            float cx = getMeasuredWidth() / 2;
            float cy = cx;
            float d1 = getMeasuredWidth() / 5.5f;
            float d2 = d1 + VovaMetrics.d3;
            PointF p1 = new PointF(cx - d1, cy),
                    p2 = new PointF(cx, cy + d1),
                    p3 = new PointF(cx, cy - d1),
                    p4 = p2,
                    p5 = new PointF(cx + d1, cy),
                    p6 = new PointF(cx - d1, cy + d2),
                    p7 = new PointF(cx + d1, cy + d2);

            PointF p1_ = new PointF(cx - d1, cy + d1),
                    p2_ = new PointF(cx, cy),
                    p3_ = new PointF(cx, cy),
                    p4_ = new PointF(cx, cy),
                    p5_ = new PointF(cx + d1, cy - d1),
                    p6_ = new PointF(cx - d1, cy - d1),
                    p7_ = new PointF(cx + d1, cy + d1);

            points = new VovaPoints();

            path_points1 = new VovaPoints.DataPointsPath();
            path_points2 = new VovaPoints.DataPointsPath();
            color_points = new VovaPoints.DataPointsColor();

            points.addState(VovaPoints.DataPointsState.create().
                    addColor(color_points, 0xff1899b4).
                    addPath(path_points1, false, p1, p2, p3, p4, p5).
                    addPath(path_points2, false, p6, p7).get());

            // p4 is the same object as p2, so lifting p2 by d1 also lifts p4.
            p1.offset(0, -d1);
            p2.offset(0, -d1);
            p3.offset(0, -d1);
            p5.offset(0, -d1);

            points.addState(VovaPoints.DataPointsState.create().
                    addColor(0xaa1899b4).
                    addPath(p1, p2, p3, p4, p5, p6, p7).get());

            points.addState(VovaPoints.DataPointsState.create().
                    addColor(ResFiles.IsApp1() ? 0xff007700 : 0xff168976).
                    addPath(p1_, p2_, p3_, p4_, p5_, p6_, p7_).get());

            applyStateFirst();
          }

        points.calc();

        paint.setColor(color_points.get(points));
        canvas.drawPath(path_points1.get(points), paint);
        canvas.drawPath(path_points2.get(points), paint);

        // Keeps requesting frames until the animation settles.
        if (points.isActive()) invalidate();
      }
  }
