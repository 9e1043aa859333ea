/*
 * A RelativeLayout that paints a Bitmap itself in dispatchDraw through VovaCanvas.DrawImage, or
 * shows a background color and a shared placeholder image while no bitmap is set. Set stores the
 * bitmap, notifies the registered ISetImage callbacks on the main thread and forces a redraw,
 * while Clear drops it. The static Load fetches through ThreadTransanction under a random request
 * id kept in the view's tag, and applies the result only if the tag still holds that id. A Clear
 * or a newer Load in between therefore makes the result stale. Detaching clears the bitmap, cached
 * rects and callbacks when is_clear_on_detach is set.
 */
package ru.ixviria.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import ru.ixviria.main.ImageHelper;
import ru.ixviria.main.ThreadTransanction;
import ru.ixviria.main.Utils;
import ru.ixviria.main.VovaCanvas;

public class VovaImageView extends RelativeLayout {

    /**
     * When true, the bitmap goes into a child ImageView drawn by the normal child pass instead of
     * being painted here. It is read when the view is built, so it must be set before the view is
     * created, or Set and Clear will find no child.
     */
    public static Boolean TEST_IMAGEVIEW = false;

    public Bitmap bitmap;
    ImageView image;
    /**
     * Null means the global Const.IS_DRAW_IMAGE_XFERMODESRC applies; see isXferSrc.
     */
    public Boolean is_xfer;

    /**
     * Passed to DrawImage only when the drawing rect is computed, so a change takes effect after
     * the next Set.
     */
    protected Boolean is_crop = true;


    /**
     * Full bounds of the current bitmap, rebuilt in Set and used as the source rect on draws that
     * reuse the cached target rect.
     */
    Rect rectSrc;
    /**
     * Static, so it is shared by every instance; it is built lazily from Const.PLACEHOLDER on the
     * first placeholder draw.
     */
    protected static Rect rectSrcPlaceholder;

    /**
     * callbacks are notified on every Set, callbacks_async only through onAsyncSet. Both are
     * emptied on detach when is_clear_on_detach is true.
     */
    ArrayList<ISetImage> callbacks = new ArrayList<ISetImage>();
    ArrayList<ISetImage> callbacks_async = new ArrayList<ISetImage>();


    public boolean is_filter = true;
    public boolean is_filter_placeholder = true;
    /**
     * Maps a (widthSpec, heightSpec) pair to the measured size; used only when is_measuring_map is
     * true, and entries are only ever added here.
     */
    HashMap<Point, Point> map_measures = new HashMap<Point, Point>();
    public boolean is_measuring_map = false;
    private boolean is_first_measuring = true;
    public boolean is_measuring_save_state = true;
    public boolean need_placeholder = true; //by default
    public boolean is_attached = false;

    public boolean is_clear_on_detach = true;

    /**
     * Size stored by the last normal measure in the non-map path of onMeasure.
     */
    int w;
    int h;

    public VovaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVovaImageView();
    }

    public VovaImageView(Context context) {
        super(context);
        initVovaImageView();
    }

    public void onAnimate(){
    }

    public void addCallback(ISetImage callback) {
        callbacks.add(callback);
    }

    public void addAsyncCallback(ISetImage callback) {
        callbacks_async.add(callback);
    }

    /**
     * The placeholder background color shows behind the placeholder image and under any
     * transparent part of a bitmap.
     */
    void initVovaImageView() {
        setBackgroundColor(Const.COLOR_PLACEHOLDER);
        if (TEST_IMAGEVIEW) {
            image = new ImageView(getContext());
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isXferSrc() {
        return is_xfer != null ? is_xfer.booleanValue() : Const.IS_DRAW_IMAGE_XFERMODESRC;
    }

    /**
     * Point works as a map key because its equals and hashCode compare x and y. For example, exact
     * specs for 300x200 are measured once, and later passes with the same specs call only
     * setMeasuredDimension, so children are not measured again.
     */
    protected void onMeasure2(int widthMeasureSpec, int heightMeasureSpec) {
        Point p = new Point(widthMeasureSpec, heightMeasureSpec);
        if (map_measures.containsKey(p)) {
            Point p2 = map_measures.get(p);
            setMeasuredDimension(p2.x, p2.y);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            Point p2 = new Point(getMeasuredWidth(), getMeasuredHeight());
            map_measures.put(p, p2);
        }

    }

    /**
     * With is_measuring_save_state false, every pass measures normally. With is_measuring_map
     * true, results are cached per spec pair. Otherwise the layout measures and stores the result
     * in w and h, and the stored size is replayed instead whenever is_first_measuring is false.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!is_measuring_save_state) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (is_measuring_map) {
            onMeasure2(widthMeasureSpec, heightMeasureSpec);
        } else if (!is_first_measuring) {
            setMeasuredDimension(w, h);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            w = getMeasuredWidth();
            h = getMeasuredHeight();
        }

    }

    /**
     * Affects drawing only while no bitmap is set; the public need_placeholder field is the only
     * way back.
     */
    public void removePlaceholder(){
        need_placeholder = false;
    }

    /**
     * The placeholder rects are reset too, so a view attached again at a different size computes
     * them afresh. Emptying the tag makes any Load still in flight for this view stale.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        is_attached = false;
        if (is_clear_on_detach) {
            Clear();
            rect_img_placeholder = null;
            rect_img_placeholder_for_drawing = null;
            rect_img_for_drawing = null;
            callbacks.clear();
            callbacks_async.clear();
            setTag("");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Drops any fade-in left running by Load.
        super.onAttachedToWindow();
        clearAnimation();
        is_attached = true;
    }

    public boolean isAnimating() {
        return true;
    }


    /**
     * left and top stay 0; right and bottom are set to the measured size on the first bitmap draw.
     * A null rect_img_for_drawing means the next draw uses the computing DrawImage overload and
     * caches the rect it returns; Set and Clear null it.
     */
    protected Rect rect_img = new Rect();
    protected Rect rect_img_placeholder = null;
    protected Rect rect_img_for_drawing = null;
    protected Rect rect_img_placeholder_for_drawing = null;

    /**
     * The first call computes a full-height rect inset on both sides by
     * PLACEHOLDER_PADDING_PERCENT of the width, draws without crop and caches both rects. Later
     * calls pass them back in. For example, width 400 with a value of 0.25 gives wp 100 and the
     * rect (100, 0, 300, h).
     */
    public void drawPlaceholder(Canvas canvas){
        if (rectSrcPlaceholder == null)
            rectSrcPlaceholder = new Rect(0, 0, Const.PLACEHOLDER.getWidth(), Const.PLACEHOLDER.getHeight());

        if (rect_img_placeholder_for_drawing != null) {
            VovaCanvas.DrawImage(canvas, Const.PLACEHOLDER, rect_img_placeholder,
                    rect_img_placeholder_for_drawing, rectSrcPlaceholder, is_filter_placeholder, 255, false);
        } else {
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            int wp = (int)(w * Const.PLACEHOLDER_PADDING_PERCENT);
            rect_img_placeholder = new Rect(wp, 0, w - wp, h);
            rect_img_placeholder_for_drawing = VovaCanvas.DrawImage(canvas,
                    Const.PLACEHOLDER, rect_img_placeholder, false, is_filter_placeholder, 255, false);
        }
    }

    /**
     * A view of zero size draws nothing. With a bitmap, super.dispatchDraw is skipped, so children
     * are not drawn. Without one, the children draw first and the placeholder goes on top.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        if (TEST_IMAGEVIEW) {
            super.dispatchDraw(canvas);
            return;
        }
        if (getMeasuredWidth() <= 0 || getMeasuredHeight() <= 0) {
            return;
        }
        if (bitmap != null) {
            if (rect_img_for_drawing == null) {
                rect_img.right = getMeasuredWidth();
                rect_img.bottom = getMeasuredHeight();
                rect_img_for_drawing = VovaCanvas.DrawImage(canvas, bitmap, rect_img, is_crop, is_filter, 255, isXferSrc());
            } else {
                VovaCanvas.DrawImage(canvas, bitmap, rect_img, rect_img_for_drawing, rectSrc, is_filter, 255, isXferSrc());
            }
        } else {
            super.dispatchDraw(canvas);
            if (need_placeholder) {
                drawPlaceholder(canvas);
            }
        }
    }

    /**
     * Only posts to callbacks_async; it neither stores the bitmap nor redraws.
     */
    public void onAsyncSet(final Bitmap b) {
        for (ISetImage callback : callbacks_async) {
            callback.post(b);
        }
    }



    /**
     * b must not be null, since its width and height are read for rectSrc. Callbacks always run on
     * the main thread: directly there, otherwise posted. The posted run reads the field bitmap
     * when it runs, so it sees whatever is current then and skips the callbacks if that is null or
     * recycled.
     */
    public void Set(final Bitmap b, Boolean is_crop) {

        bitmap = b; // Show new bitmap
        if (TEST_IMAGEVIEW) {
            image.setImageBitmap(bitmap);
            image.setScaleType(is_crop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        }


        if (Looper.getMainLooper() != Looper.myLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (bitmap != null && !bitmap.isRecycled())
                        for (ISetImage callback : callbacks) {
                            callback.post(bitmap);
                        }
                }
            });
        } else {
            for (ISetImage callback : callbacks) {
                callback.post(bitmap);
            }
        }

        rectSrc = new Rect(0, 0, b.getWidth(), b.getHeight());
        // Emptying the tag also makes any pending Load for this view stale.
        setTag("");
        // Reset the cached drawing rect so it is recalculated for the new bitmap
        rect_img_for_drawing = null;

        this.is_crop = is_crop;


        // invalidate may only be called on the main thread; other threads must use postInvalidate.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * Also turns clicking off, so the retry listener set by a failed Load no longer fires, and
     * empties the tag so pending Loads are dropped.
     */
    public void Clear() {
        bitmap = null;
        if (TEST_IMAGEVIEW) {
            image.setImageBitmap(null);
        }

        setClickable(false);
        rect_img_for_drawing = null;
        setTag("");
        clearAnimation();
        invalidate();

    }


    /**
     * Both the background run and the result step compare the request id with the current tag, so
     * only the latest request for this view is applied. A setup exception is only printed and
     * leaves the view cleared.
     */
    public static void Load(final VovaImageView imageView, final String uri, final OnVovaBitmapLoaded event, final OnClickListener listener) {
        try {

            // The id lies in the range 0 to 9999.
            final int requestId = (int) (Math.random() * 10000);

            imageView.setVisibility(VISIBLE);
            imageView.Clear();
            imageView.setTag(requestId);

            final ThreadTransanction.ThreadRunnable<Bitmap> callback = new ThreadTransanction.ThreadRunnable<Bitmap>() {

                boolean allow_download = false;

                @Override
                public void result(ThreadTransanction.ThreadStatus aStatus, Bitmap aResult) {
                    // A tag that is not an Integer, such as the "" set by Clear or Set, throws
                    // ClassCastException here and leaves MAX_VALUE. That value can never equal an
                    // id in 0..9999.
                    Integer tag = Integer.MAX_VALUE;
                    try {
                        tag = (Integer) imageView.getTag();
                    } catch (Exception ee) {
                    }
                    if (tag == null) {
                        tag = Integer.MAX_VALUE;
                    }

                    // event.post may replace the bitmap; is_old tells it the request is stale. If
                    // it returns null, a current request takes the error path.
                    if (event != null && imageView != null && aResult != null)
                        aResult = event.post(imageView, aResult, !(requestId == tag));

                    // Set uses crop mode, then the optional listener is attached and a 300 ms
                    // fade-in runs when Utils.getOsVersion() is above 10.
                    if (imageView != null && aResult != null && requestId == tag) {
                        imageView.setClickable(false);
                        imageView.Set(aResult, true);

                        if (listener != null) {
                            imageView.setOnClickListener(listener);
                        }

                        if (Utils.getOsVersion() > 10) {
                            imageView.clearAnimation();

                            AlphaAnimation anim = new AlphaAnimation(0, 1);
                            anim.setDuration(300);
                            imageView.startAnimation(anim);
                        }

                    } else if (imageView != null && requestId == tag) {
                        // A current request with no bitmap reports an error and turns the view
                        // into a retry button. The button reruns this same runnable with the same
                        // requestId, so the retry still proceeds only while the tag holds that id.
                        if (event != null) {
                            event.onError();
                        }
                        final ThreadTransanction.ThreadRunnable<Bitmap> runnable = this;
                        imageView.setOnClickListener(new
                                                             OnClickListener() {
                                                                 @Override
                                                                 public void onClick(View v) {
                                                                     if (event != null) {
                                                                         event.onTry();
                                                                     }
                                                                     // Forces run() to load even when downloading is off
                                                                     // and ImageHelper.IsExist is false.
                                                                     allow_download = true;
                                                                     ThreadTransanction.execute_http("Get image " + uri, runnable);

                                                                 }
                                                             }
                        );

                    }

                }

                @Override
                public Bitmap run() {

                    Integer tag = Integer.MAX_VALUE;
                    try {
                        tag = (Integer) imageView.getTag();
                    } catch (Exception ee) {
                    }
                    if (tag == null) {
                        tag = Integer.MAX_VALUE;
                    }

                    Bitmap b = null;
                    if (requestId != tag) {
                        return null;
                    } else {
                        b = ImageHelper.AssetsCashe(uri);
                        if (b == null) {
                            // && binds tighter than ||, so this reads as: (download off and
                            // IsExist) or download on or allow_download.
                            if (!ImageHelper.isDownloadImage() && ImageHelper.IsExist(uri)
                                    || ImageHelper.isDownloadImage() || allow_download) {
                                b = ImageHelper.LoadImage(uri);
                            }
                        }
                    }
                    return b;
                }
            };

            ThreadTransanction.execute_http("Get image " + uri, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * post may transform or replace the bitmap; returning null sends a current request to onError.
     */
    public static interface OnVovaBitmapLoaded {
        void onTry();

        void onError();

        Bitmap post(VovaImageView v, Bitmap value, boolean is_old);
    }


    public static interface ISetImage {
        void post(Bitmap b);
    }

    /**
     * An Integer request id from Load counts as a tag; the empty string set by Set and Clear does
     * not.
     */
    public boolean isHasTag(){
        if (getTag() != null && getTag().toString().length() > 0){
            return true;
        }
        return  false;
    }
}
