/*
 * Turns platform GestureDetector callbacks into single OnSwipeListener.onGesture calls tagged with
 * a GestureType. Downs and taps report coordinates, scrolls report distances, and flings are
 * sorted into four directions with zero distances. The GestureDetector is created on the first
 * touch with long press disabled, so its onLongPress is not invoked.
 */
package ru.braravik;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeDetector implements GestureDetector.OnGestureListener {

    public interface OnSwipeListener {
        boolean onGesture(final GestureType aType, final float aDistanceX, final float aDistanceY);
    }

    public enum GestureType {  SWIPE_LEFT,
            SWIPE_RIGHT,
            SWIPE_UP,
            SWIPE_DOWN,
            SINGLETAP,
            MOVE,
            LONGCLICK,
            POINTER_DOWN;
    }
    /**
     * Distances are in event pixels; the velocity threshold is in pixels per second, as
     * GestureDetector reports it.
     */
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_MIN_DISTANCE = 20;

    private static final int SWIPE_THRESHOLD_VELOCITY = 100;

    private GestureDetector mGestureDetector;
    private OnSwipeListener mListener;

    public SwipeDetector(final OnSwipeListener aListener) {
        setListener(aListener);
    }

    public void setListener(final OnSwipeListener aListener) {
        mListener = aListener;
    }

    @Override
    public boolean onDown(final MotionEvent e) {

        if (notifyListener(GestureType.POINTER_DOWN, e.getX(), e.getY())) return true;
        return false;
    }
    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float aVelocityX, final float aVelocityY) {
        // Vertical travel over 250 drops the fling before any direction test, so vertical swipes
        // fire only for travel between 20 and 250.
        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
            return false;
        // Horizontal directions are tested first. Example: down at x = 300, up at 200, velocity
        // -800 gives 100 > 20 and 800 > 100, so SWIPE_LEFT.
        if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(aVelocityX) > SWIPE_THRESHOLD_VELOCITY) {
            if (notifyListener(GestureType.SWIPE_LEFT, 0, 0)) return true;
            return false;
        } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(aVelocityX) > SWIPE_THRESHOLD_VELOCITY) {
            if (notifyListener(GestureType.SWIPE_RIGHT, 0, 0)) return true;
            return false;
        } else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(aVelocityY) > SWIPE_THRESHOLD_VELOCITY) {
            if (notifyListener(GestureType.SWIPE_UP, 0, 0)) return true;
            return false;
        } else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(aVelocityY) > SWIPE_THRESHOLD_VELOCITY) {
            if (notifyListener(GestureType.SWIPE_DOWN, 0, 0)) return true;
            return false;
        }
        return false;
    }

    @Override
    public void onLongPress(final MotionEvent aEvent) {
        notifyListener(GestureType.LONGCLICK, 0, 0);
    }
    @Override
    public boolean onScroll(final MotionEvent aEvent1, final MotionEvent aEvent2, final float aDistanceX, final float aDistanceY) {

        // Distances follow GestureDetector: previous minus current position, positive when the
        // finger moves left or up.
        return notifyListener(GestureType.MOVE, aDistanceX, aDistanceY);
    }
    @Override
    public void onShowPress(final MotionEvent aEvent) {
    }
    @Override
    public boolean onSingleTapUp(final MotionEvent aEvent) {
        return notifyListener(GestureType.SINGLETAP, aEvent.getX(), aEvent.getY());
    }
    public boolean onTouchEvent(final MotionEvent aEvent) {
        if (mGestureDetector == null) {
            // Created on first use.
            mGestureDetector = new GestureDetector(this);

            mGestureDetector.setIsLongpressEnabled(false);
        }
        return mGestureDetector.onTouchEvent(aEvent);
    }

    /**
     * Without a listener, every gesture is reported as unhandled.
     */
    private boolean notifyListener(final GestureType aType, final float aDistanceX, final float aDistanceY) {
        return mListener != null ? mListener.onGesture(aType, aDistanceX, aDistanceY) : false;
    }
}
