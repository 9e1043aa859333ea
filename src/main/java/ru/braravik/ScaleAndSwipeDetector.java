/*
 * Sends each touch event to a platform ScaleGestureDetector for pinches, then to a SwipeDetector
 * while at most one pointer is down. Both are forwarded to one OnGestureListener.
 * mEventPostedToListener records whether either detector called the listener for the current
 * event.
 */
package ru.braravik;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import ru.ixviria.main.ReaderApplication;

public class ScaleAndSwipeDetector {

	public interface OnGestureListener {
		boolean onGesture(final SwipeDetector.GestureType aType, final float aDistanceX, final float aDistanceY);
		boolean onScale(final float aScaleDetector);
	}

	private final ScaleGestureDetector.OnScaleGestureListener mOnScaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
		@Override
		public boolean onScale(final ScaleGestureDetector aDetector) {

			mEventPostedToListener = true;

			// With no listener, the pinch is reported as unhandled.
			return mListener != null ? mListener.onScale(aDetector.getScaleFactor()) : false;
		}
	};

	private final SwipeDetector.OnSwipeListener mOnSwipeListener = new SwipeDetector.OnSwipeListener() {
		@Override
		public boolean onGesture(final SwipeDetector.GestureType aType, final float aDistanceX, final float aDistanceY) {
			mEventPostedToListener = true;
			return mListener != null ? mListener.onGesture(aType, aDistanceX, aDistanceY) : false;
		}
	};

	private final OnGestureListener mListener;

	private final SwipeDetector mSwipeDetector;
	private final ScaleGestureDetector mScaleDetector;
	private boolean mEventPostedToListener;

	public ScaleAndSwipeDetector(final OnGestureListener aListener) {
		mSwipeDetector = new SwipeDetector(mOnSwipeListener);
		mListener = aListener;
        // Built with the application context from ReaderApplication.Self().
        mScaleDetector = new ScaleGestureDetector(ReaderApplication.Self(), mOnScaleListener);
	}

	public boolean onTouchEvent(final MotionEvent aEvent) {
		// Cleared per event, so it reflects only callbacks made for this event.
		mEventPostedToListener = false;

		boolean result = false;

		if (mScaleDetector != null) {
			result = mScaleDetector.onTouchEvent(aEvent);
        }

		// Multi-pointer events skip the swipe detector, so a pinch does not also scroll. When the
		// swipe detector does run, its result replaces the scale detector's.
		if (Compatibility.getPointerCount(aEvent) <= 1) {

            result = mSwipeDetector.onTouchEvent(aEvent);
        }

		// Events that reach no listener callback are reported as consumed. Android stops
		// delivering a gesture to a view that returns false on ACTION_DOWN.
		if (!mEventPostedToListener) {
			result = true;
		}

		return result;
	}
}
