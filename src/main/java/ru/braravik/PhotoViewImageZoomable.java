/*
 * Shows the drawable through two matrices: a base matrix that fits it inside the view and centres
 * it, followed by a transform matrix that holds the user's zoom and pan. Touch events go to a
 * ScaleAndSwipeDetector, whose callbacks send pinches to doZoom and one-finger drags to move.
 * D-pad up and down and the public zoom methods also edit the transform. Every change ends in
 * updateImageMatrix, which rebuilds the combined matrix, applies it and notifies the transform
 * listener. onMeasure records the size used to clamp panning, while onLayout and setImageBitmap
 * rebuild the base matrix.
 */
package ru.braravik;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class PhotoViewImageZoomable extends AdapterImageView {

	public static final float MAX_SCALE = 6f;
	public static final float MIN_SCALE = 1f;
	public static final float ZOOM_IN_FACTOR = 1.3f;
	/**
	 * Equal to 1 / 1.3, so a zoomIn followed by a zoomOut returns to the same scale.
	 */
	public static final float ZOOM_OUT_FACTOR = 0.7692308f;

	public interface OnTransformListener {
		void onTransform(final PhotoViewImageZoomable aView);
	}
	/**
	 * Blocks zoomToAnim from starting a second animation. It is cleared by the runnable posted
	 * when the animation ends, or when an exception occurs.
	 */
	boolean is_anim = false;
    /**
     * Reset to true on each ACTION_DOWN. move clears it when the first drag of a gesture hits the
     * bottom limit and the Y distance exceeds the X distance.
     */
    public boolean is_movingY = true;
    boolean is_moving_unknowed = true;
    /**
     * Written by resultMatrix as the combined x scale (base times user transform), not the user
     * scale that getScale returns.
     */
    float cur_scale = 1;
    public boolean is_scaling = true;
    /**
     * True from ACTION_DOWN until the first pinch callback. While it is false, drags and taps in
     * the same gesture are ignored.
     */
    boolean is_noscale_gesture = true;

	private final ScaleAndSwipeDetector.OnGestureListener mOnGestureListener = new ScaleAndSwipeDetector.OnGestureListener() {

		@Override
		public boolean onGesture(final SwipeDetector.GestureType aType, final float aDistanceX, final float aDistanceY) {
            boolean result = true;
			switch (aType) {
				case MOVE:
                    // Once a pinch has happened in this gesture, drags leave result at true
                    // without panning, so a finger lifted after pinching neither moves nor clicks.
                    if(is_noscale_gesture) result = move(aDistanceX, aDistanceY);
                    break;
                case SINGLETAP:
					if(is_noscale_gesture) PhotoViewImageZoomable.this.performClick();
					break;
			}

			return result;
		}

		@Override
		public boolean onScale(final float aScaleFactor) {
            is_scaling = true;
            is_noscale_gesture = false;
			PhotoViewImageZoomable.this.doZoom(aScaleFactor);
			return true;
		}
	};

	/**
	 * Declared after mOnGestureListener so that field is already initialised when the detector is
	 * constructed; reordering would pass null.
	 */
	private final ScaleAndSwipeDetector mScaleAndSwipeDetector = new ScaleAndSwipeDetector(mOnGestureListener);
	/**
	 * Holds the user zoom and pan in view coordinates. Identity means the image sits exactly at
	 * its fitted position.
	 */
	private final Matrix mTransformMatrix = new Matrix();
	private OnTransformListener mOnTransformListener;
	/**
	 * Fits and centres the drawable; it is null when there is no drawable.
	 */
	private Matrix mBaseMatrix;
	private Matrix mResultMatrix;
    /**
     * Size from the last onMeasure spec, used by move to clamp panning. It stays -1 until the
     * first measure.
     */
    public int mScreenWidth    = -1;
    public int mScreenHeight   = -1;

	public PhotoViewImageZoomable(final Context aContext) {
		this(aContext, null);
	}

	public PhotoViewImageZoomable(final Context aContext, final AttributeSet aAttrs) {
		super(aContext, aAttrs);
		// Without MATRIX scale type, setImageMatrix would have no visible effect.
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	public void setOnTransformListener(final OnTransformListener aListener) {
		mOnTransformListener = aListener;
	}

	public Matrix getTransformMatrix() {
		// Returns a copy, so callers cannot alter the live transform.
		return new Matrix(mTransformMatrix);
	}

	public boolean isMaxZoomed() {
		// Compares the user scale only, where 1 means fitted, not the on-screen pixel scale.
		return getScale() >= MAX_SCALE;
	}

	public boolean isMinZoomed() {
		return getScale() <= MIN_SCALE;
	}

	public void zoomIn() {
		doZoom(ZOOM_IN_FACTOR);
	}

	public void zoomMax() {
		zoomTo(MAX_SCALE);
	}

   public void zoomMaxAnim(float x, float y) {
        zoomToAnim(MAX_SCALE, x, y);
    }

    public void zoomMinAnim(float x, float y) {
        zoomToAnim(MIN_SCALE, x, y); //x, y not important
    }

    /**
     * Zooms with a view animation instead of stepping the matrix. It resets the transform to
     * identity, animates from the current scale to the target about the view centre plus a
     * translation, then sets the matrix to match the final frame.
     */
    private void zoomToAnim(final float scale, final float x1, final float y1) {

        if(getDrawable() == null) return;
        try {
            if (!is_anim) {
                is_anim = true;
                clearAnimation();
                final int w = getMeasuredWidth() / 2;
                final int h = getMeasuredHeight() / 2;
                float x0 = 0, xw = getMeasuredWidth(), y0 = 0, yw = getMeasuredHeight();
                float xd = getDrawable().getIntrinsicWidth(), yd = getDrawable().getIntrinsicHeight();
                // Finds the fitted image bounds inside the view. Afterwards x0/y0 are the left and
                // top edges and xw/yw become the right and bottom edges. Example: a 1000x2000 view
                // with a 500x500 drawable takes the else branch, giving fittedHeight 1000, y0 =
                // 500 and yw = 1500.
                if (xd / yd < xw / yw) {
                    float fittedWidth = yw * xd / yd;
                    x0 = (xw - fittedWidth) / 2;
                    xw -= x0;
                } else {
                    float fittedHeight = xw * yd / xd;
                    y0 = (yw - fittedHeight) / 2;
                    yw -= y0;
                }
                // Moves the focus point inward so the zoomed image still covers the view. Example:
                // a 1000-wide view (w = 500) at scale 6 with x1 = 50 and x0 = 0 gives 300 < 500,
                // so x = 500 / 6 ≈ 83.3, which puts the image's left edge at the view's left edge.
                final float x = ((x1 - x0) * scale < w ? w / scale + x0 : ((xw - x1) * scale < w ? xw - w / scale : x1));
                final float y = ((y1 - y0) * scale < h ? h / scale + y0 : ((yw - y1) * scale < h ? yw - h / scale : y1));
                // Current user scale, which is where the animation starts.
                final float scaleX = getScale();

                final float[] values = new float[9];
                mTransformMatrix.getValues(values);
                // The pan is read before the reset below wipes it; the scale-1 branch animates
                // from it.
                final float panX = values[Matrix.MTRANS_X];
                final float panY = values[Matrix.MTRANS_Y];
                // Identity transform: the view now draws the fitted image, and the animation alone
                // supplies the visual zoom and pan until it ends.
                mTransformMatrix.setScale(1.0f, 1.0f, (getWidth() / 2.0f), (getHeight() / 2.0f));
                updateImageMatrix();

               final AnimationSet anims = new AnimationSet(true);

                // Pivot (w, h) is the view centre, matching the pivot used by the final matrix.
                final ScaleAnimation animation = new ScaleAnimation(scaleX, scale, scaleX, scale, w, h);
                anims.addAnimation(animation);
                // Runs 300 ms. Fill-after holds the last frame until the posted runnable installs
                // the equivalent matrix.
                anims.setDuration(300);
                anims.setFillEnabled(true);
                anims.setFillBefore(true);
                anims.setFillAfter(true);
                animation.setFillEnabled(true);
                animation.setFillBefore(true);
                animation.setFillAfter(true);

                anims.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The cleanup is posted rather than run inside onAnimationEnd.
                        new Handler().post(new Runnable() {
                                               public void run() { // Выполняет "обработку" изображения
                                                   clearAnimation();
                                                   // Reproduces the last animation frame: scale about
                                                   // the centre, then translate so (x, y) lands at the
                                                   // view centre. At scale 1 no translation is added,
                                                   // so the image returns to its fitted place.
                                                   mTransformMatrix.setScale(scale, scale, getWidth() / 2.0f, getHeight() / 2.0f);
                                                   if(scale != 1) mTransformMatrix.postTranslate(scale * (-x + getWidth() / 2.0f), scale * (-y + getHeight() / 2.0f));
                                                   updateImageMatrix();
                                                   // Clearing the flag only here allows the next
                                                   // animated zoom.
                                                   is_anim = false;
                                               }
                                           }
                        );
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                if (scale != 1) {
                    // Uses the same offset, scale * (centre - focus), as the final matrix, so the
                    // last frame and the installed matrix agree.
                    TranslateAnimation animation2 = new TranslateAnimation(0, scale * (-x + (getWidth() / 2.0f)), 0, scale * (-y + (getHeight() / 2.0f)));
                    animation2.setFillEnabled(true);
                    animation2.setFillBefore(true);
                    animation2.setFillAfter(true);
                    anims.addAnimation(animation2);
                } else {
                    // panX minus the offset a centered scale produces (w * (1 - scaleX) / 2) is the
                    // extra user pan. The animation starts from it and ends at zero.
                    TranslateAnimation animation2 = new TranslateAnimation(panX + (getWidth() * (scaleX - 1)) / 2, 0, panY + (getHeight() * (scaleX - 1)) / 2, 0);
                    animation2.setFillEnabled(true);
                    animation2.setFillBefore(true);
                    animation2.setFillAfter(true);
                    anims.addAnimation(animation2);
                }
                startAnimation(anims);
            }

        } catch (Exception e) {
            // Resets the flag so one failure does not block later animated zooms.
            is_anim = false;
            e.printStackTrace();
        }

	}

	public void zoomMin() {
		zoomTo(MIN_SCALE);
	}

	public void zoomOut() {
		doZoom(ZOOM_OUT_FACTOR);
	}

	/**
	 * Pans by scroll distances, where positive means the finger moved left or up and the content
	 * moves by the negated amount. Distances are clamped so image edges do not come inside the
	 * measured area. Returns true only when a translation was applied.
	 */
	public boolean move(float aDistanceX, float aDistanceY) {
        float moveDistanceX = aDistanceX;
        float moveDistanceY = aDistanceY;
        boolean result = false;
        if(getDrawable() == null) return result;
        if(getScale() >= 1){
           // The image bounds in view coordinates, base and transform combined.
           Matrix m = resultMatrix();
            RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            m.mapRect(rect);
            // Stops at the left edge. Example: left = -20 and distance -50 gives -20 + 50 > 0, so
            // the distance becomes -20 and the left edge ends at 0.
            if(rect.left - moveDistanceX > 0) moveDistanceX = rect.left;
            if(rect.top - moveDistanceY > 0) moveDistanceY = rect.top;
            // The abs test keeps this clamp to non-negative distances, so the right edge stops at
            // mScreenWidth.
            if(moveDistanceX == Math.abs(moveDistanceX) && moveDistanceX > rect.right - mScreenWidth) moveDistanceX = rect.right - mScreenWidth;
            if(moveDistanceY == Math.abs(moveDistanceY) && moveDistanceY > rect.bottom - mScreenHeight) {
                moveDistanceY = rect.bottom - mScreenHeight;
                // Signed comparison: only the first move of a gesture can clear is_movingY,
                // because is_moving_unknowed is cleared right after.
                if(is_moving_unknowed && aDistanceX < aDistanceY){
                    is_movingY = false;
                }
            }
            is_moving_unknowed = false;

            // When the image lies strictly inside the area on an axis, it does not pan on that
            // axis.
            if(rect.left > 0 && rect.right < mScreenWidth) moveDistanceX = 0;
            if(rect.top > 0 && rect.bottom < mScreenHeight) moveDistanceY = 0;

            // A mostly horizontal drag whose X movement was clamped to zero is not applied and
            // returns false, so the touch is reported as unhandled.
            if(!(moveDistanceX == 0 && Math.abs(aDistanceX) >= Math.abs(aDistanceY))) {
                mTransformMatrix.postTranslate(-moveDistanceX, -moveDistanceY);
                updateImageMatrix();
                result = true;
            }
        }
        return result;
    }

	@Override
	public boolean onTouchEvent(final MotionEvent aEvent) {

        // Each new gesture resets the per-gesture flags before the detector sees the down event.
        if (aEvent.getAction() == MotionEvent.ACTION_DOWN){
            is_noscale_gesture = true;
            is_scaling = false;
            is_movingY = true;
            is_moving_unknowed = true;
        }
        final boolean b = mScaleAndSwipeDetector.onTouchEvent(aEvent);
        return b;
    }

	@Override
	public boolean onKeyDown(final int aKeyCode, final KeyEvent aEvent) {
		boolean handled = true;

		// D-pad up and down zoom; every other key goes to the superclass.
		if (aKeyCode == KeyEvent.KEYCODE_DPAD_UP) {
			zoomIn();
		} else if (aKeyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			zoomOut();
		} else {
			handled = super.onKeyDown(aKeyCode, aEvent);
		}

		return handled;
	}

	@Override
	public void setImageBitmap(final Bitmap aBitmap) {
		super.setImageBitmap(aBitmap);
		final Drawable d = getDrawable();
		if (d != null) {
			d.setDither(true);
		}
		// Refits to the new drawable's intrinsic size. The user transform is kept.
		updateBaseMatrix();
	}

	private void doZoom(final float aFactor) {

		// A factor of exactly 1 takes the zoom-out path, which still re-centres the image.
		if (aFactor > 1) {
			doZoomIn(aFactor);
		} else {
			doZoomOut(aFactor);
		}
	}

	private void doZoomIn(final float aFactor) {
		// The limit is tested before scaling, so one step can end above MAX_SCALE: 5.5 × 1.3 gives
		// 7.15.
		if(getScale() >= MAX_SCALE)
			return;

		final float cx = getWidth() / 2.0f;
		final float cy = getHeight() / 2.0f;
		// Scales about the view centre; unlike zoom-out, no centring follows.
		mTransformMatrix.postScale(aFactor, aFactor, cx, cy);
		updateImageMatrix();
	}

	private void doZoomOut(final float aFactor) {
		if(getScale() <= MIN_SCALE)
			return;

		final float cx = getWidth() / 2.0f;
		final float cy = getHeight() / 2.0f;
		// Snaps to identity instead of going below the minimum. Example: 1.2 × 0.769 ≈ 0.92, so
		// the scale resets to 1.
		if (getScale() * aFactor <= MIN_SCALE) {
			mTransformMatrix.setScale(1, 1, cx, cy);
		} else {
			mTransformMatrix.postScale(aFactor, aFactor, cx, cy);
		}
		// Shrinking can open gaps at the edges, so the image is re-centred before the matrix is
		// applied.
		center(true, true);
		updateImageMatrix();
	}
    /**
     * Adds to the transform a translation that centres the image on any axis where it is smaller
     * than the view, or closes an edge gap where it is larger. The caller must call
     * updateImageMatrix afterwards. Example: view height 1000, image height 800, top 50 gives
     * deltaY = 100 - 50 = 50.
     */
    private void center(final boolean aHorizontal, final boolean aVertical) {

		if(getDrawable() == null){
			return;
		}

		final Matrix m = resultMatrix();

		final RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());

		m.mapRect(rect);

		final float height = rect.height();
		final float width = rect.width();
		float deltaX = 0, deltaY = 0;

		if (aVertical) {
			final int viewHeight = getHeight();
			if (height < viewHeight) {
			  	deltaY = (viewHeight - height) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < viewHeight) {
				deltaY = getHeight() - rect.bottom;
			}
		}

		if (aHorizontal) {
			final int viewWidth = getWidth();
			if (width < viewWidth) {
				deltaX = (viewWidth - width) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < viewWidth) {
				deltaX = viewWidth - rect.right;
			}
		}

		mTransformMatrix.postTranslate(deltaX, deltaY);
	}

 	/**
 	 * The caller must ensure a drawable exists. Each axis ratio is capped at MAX_SCALE before the
 	 * smaller one is taken. Example: view 1080x1920 and bitmap 540x1200 give 2 and 1.6, so scale
 	 * 1.6, size 864x1920 and translation (108, 0).
 	 */
 	private Matrix getProperBaseMatrix() {
		final float viewWidth = getWidth();
		final float viewHeight = getHeight();

		final float bitmapWidth = getDrawable().getIntrinsicWidth();
		final float bitmapHeight = getDrawable().getIntrinsicHeight();

        float widthScale = Math.min(viewWidth / bitmapWidth, MAX_SCALE);
		float heightScale = Math.min(viewHeight / bitmapHeight, MAX_SCALE);
		float scale = Math.min(widthScale, heightScale);

		final float newBitmapWidth = bitmapWidth * scale;
		final float newBitmapHeight = bitmapHeight * scale;
		final float bitmapTranslateVectorX = (viewWidth - newBitmapWidth) / 2;
		final float bitmapTranslateVectorY = (viewHeight - newBitmapHeight) / 2;


		final Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(bitmapTranslateVectorX, bitmapTranslateVectorY);
		return matrix;
	}

	/**
	 * Reads the user transform only, so 1 means fitted whatever the base scale is.
	 */
	public float getScale() {
		final float[] values = new float[9];
		mTransformMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Returns one shared instance that is overwritten on every call, so copy it to keep it.
	 * cur_scale receives the combined x scale.
	 */
	private Matrix resultMatrix() {
		if (mResultMatrix == null) {
			mResultMatrix = new Matrix();
		}
		// The base is applied first, so the user transform works in view coordinates. Per the
		// Matrix docs, a null base sets identity.
		mResultMatrix.set(mBaseMatrix);
		mResultMatrix.postConcat(mTransformMatrix);
        float[] values = new float[9];
        mResultMatrix.getValues(values);
        cur_scale = values[Matrix.MSCALE_X];
		return mResultMatrix;
	}

    private void setDisplayMetrics(int width, int height){
        mScreenWidth = width;
        mScreenHeight = height;
    }

	private void updateBaseMatrix() {
		if (getDrawable() != null) {
			mBaseMatrix = getProperBaseMatrix();
		} else {
			mBaseMatrix = null;
		}
	}

	/**
	 * Every visible transform change must pass through here; otherwise the view and listener stay
	 * stale.
	 */
	private void updateImageMatrix() {
		setImageMatrix(resultMatrix());
		if (mOnTransformListener != null) {
			mOnTransformListener.onTransform(this);
		}
	}

	private void zoomTo(final float aScale) {
		if(getDrawable() == null) return;
		// Sets an absolute scale about the centre, discarding any pan, with no centring.
		mTransformMatrix.setScale(aScale, aScale, getWidth() / 2.0f, getHeight() / 2.0f);
		updateImageMatrix();
	}

	@Override
	protected void onLayout(final boolean aChanged, final int aLeft, final int aTop, final int aRight, final int aBottom) {
		super.onLayout(aChanged, aLeft, aTop, aRight, aBottom);

		if(getDrawable() == null){
			return;
		}

		// The view size may have changed, so the fit is recomputed while the user transform is
		// kept.
		updateBaseMatrix();
		updateImageMatrix();
	}

	@Override
	protected void onMeasure(final int aWidthMeasureSpec, final int aHeightMeasureSpec) {

		final int width = View.MeasureSpec.getSize(aWidthMeasureSpec);
		final int height = View.MeasureSpec.getSize(aHeightMeasureSpec);
        // Records the spec sizes before super.onMeasure; under AT_MOST these are upper bounds, not
        // the final size.
        setDisplayMetrics(width, height);

		super.onMeasure(aWidthMeasureSpec, aHeightMeasureSpec);
	}

}
