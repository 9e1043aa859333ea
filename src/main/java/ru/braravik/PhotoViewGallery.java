/*
 * Offers touches to the child views first, and takes over the rest of a gesture, via the swipe
 * detector, once a child leaves an event unconsumed. After that takeover, scrolls follow the x
 * distance directly and swipes always snap.
 */
package ru.braravik;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import ru.braravik.SwipeDetector.GestureType;

public class PhotoViewGallery extends AltGallery {

    public PhotoViewGallery(Context context) {
        this(context, null);
    }

    public PhotoViewGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x0);
    }

    private boolean mTouchEventIntercepted = false;
    boolean b_f = true;

    @Override
    public boolean dispatchTouchEvent(MotionEvent aEv) {
        switch (aEv.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture lets the children try again.
                mTouchEventIntercepted = false;
                break;
        }

        // Once the gallery has taken over, children stop receiving events until the next
        // ACTION_DOWN.
        final boolean consumed = !mTouchEventIntercepted ? super.dispatchTouchEvent(aEv) : false;
        if (!mTouchEventIntercepted && !consumed) {
            mTouchEventIntercepted = true;
        }

        // Send to detector and intercept scrolls/flings if mTouchEventIntercepted
        // so as to not scroll the contained gallery.
        boolean result = mSwipeDetector.onTouchEvent(aEv);

        // Handle when user has gesture'd away from screen.
        if (aEv.getAction() == MotionEvent.ACTION_UP) {
            // Snaps to the nearest child on every release, even if the children kept the gesture.
            result = onUp();
        }

        return !mTouchEventIntercepted ? consumed : result;
    }

    @Override
    protected boolean onGesture(GestureType aType, float aDistanceX, float aDistanceY) {
        if (!mTouchEventIntercepted) {
            return false;
        }

        boolean result = super.onGesture(aType, aDistanceX, aDistanceY);

        return result;
    }

    @Override
    protected boolean onScroll(float aDistanceX, float aDistanceY) {
        // Skips the base direction check.
        return doScroll(aDistanceX);
    }

    @Override
    protected boolean onSwipe(int aOffset) {
        // Snaps even mid-drag, unlike the base class.
        snapToChild(aOffset);
        return true;
    }
}
