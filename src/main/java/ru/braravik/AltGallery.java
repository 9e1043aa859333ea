package ru.braravik;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import ru.braravik.SwipeDetector.GestureType;
import ru.ixviria.main.Q;
import ru.ixviria.main.ThreadTransanction;
import ru.ixviria.main.Vova;

/**
 * Horizontal adapter view that keeps only the selected child and BUFFER_EAR neighbours on each
 * side, each laid out at the full gallery width, plus a small overlay window that marks the
 * selected position.
 */
public class AltGallery extends AdapterView<Adapter> {

    public static class Const {

        public static final int UNDEFINED = -1;
        public static final int UNINITIALIZED = -2;
    }

    public interface EventsListener {

        void onDown();

        void onUp();

        void onViewSelected(AdapterView<?> parent, View view, int position);
    }

    /**
     * Number of neighbours kept on each side of the selection, so there are at most 3 children.
     */
    private static final int BUFFER_EAR = 1;
    private static final String TAG = "gallerydebug";

    /**
     * Duration of snap animation.
     */
    private static final int SNAP_DURATION = 50;

    /**
     * The adapter providing child views of the gallery.
     */
    private Adapter mAdapter;
    /**
     * Listener for any events from the gallery.
     */
    private EventsListener mEventsListener;
    /**
     * Rectangle used as a cache by pointToChildIndex
     */
    private Rect mChildFrame;
    /**
     * Whether the user is currently dragging this gallery.
     */
    private boolean mIsDragging;
    /**
     * Whether the gesture direction detection is in process.
     */
    private boolean mIsInGestureDirectionDetect;

    /**
     * Listener for gestures from the user. Gestures determine swipes,
     * scrolling, etc.
     */
    private final SwipeDetector.OnSwipeListener mOnSwipeListener = new SwipeDetector.OnSwipeListener() {

        @Override
        public boolean onGesture(GestureType aType, float aDistanceX, float aDistanceY) {
            return AltGallery.this.onGesture(aType, aDistanceX, aDistanceY);
        }
    };
    /**
     * Detector which detects swipe and translates it to gesture, e.g., scroll
     * or swipe.
     */
    protected final SwipeDetector mSwipeDetector = new SwipeDetector(mOnSwipeListener);
    /**
     * Used to snap to a child of this gallery.
     */
    private final SnapRunnable mSnapRunnable = new SnapRunnable();

    /**
     * Index, relative to the adapter, of the currently selected child.
     * -1 until a selection is made.
     */
    private int mAdapterIndexOfSelectedChild = Const.UNDEFINED;

    /**
     * Index, relative to the adapter, of the first child. -1 while there are
     * no children.
     */
    private int mAdapterIndexOfFirstChild = Const.UNDEFINED;

    public AltGallery(Context context) {
        this(context, null);
    }

    public AltGallery(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    WindowManager windowManager;
    WindowManager.LayoutParams mWindowParams;
    RelativeLayout overlay;

    boolean bool_w_init = false;

    /**
     * Adds the overlay window only once per attach; bool_w_init is cleared again in
     * onDetachedFromWindow. The starting position and size are placeholders that refreshWindow
     * replaces.
     */
    void initWindow() {
        try {

            bool_new_refresh = false;
            final Context context = getContext();
            if (!bool_w_init) {

                bool_w_init = true;

                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                overlay = new RelativeLayout(context);
                overlay.setBackgroundColor(getResources().getColor(ConstGallery.Color));
                mWindowParams = new WindowManager.LayoutParams();

                mWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
                mWindowParams.x = 0;
                mWindowParams.y = 100;
                mWindowParams.height = 100;
                mWindowParams.width = 20;

                // The overlay neither takes focus nor receives touches, so input still reaches the
                // gallery underneath it.
                mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

                mWindowParams.format = -2;
                mWindowParams.windowAnimations = 0;

                windowManager.addView(overlay, mWindowParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes children from index 0 until none are left, then drops the adapter.
     * mAdapterIndexOfFirstChild is not reset here; setAdapter resets it.
     */
    public void destroy() {
        if (mAdapter != null) {
            while (getChildCount() > 0) {
                final View child = getChildAt(0);
                Vova.Close(child);
                detachViewFromParent(0);
                removeViewInLayout(child);
            }
            Vova.Close(mAdapter);
            mAdapter=null;
        }
        try {
            if (overlay != null)
                windowManager.removeView(overlay);
            overlay = null;
        } catch (Exception e) {
        }

    }

    @Override
    protected void onAttachedToWindow() {
        initWindow();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        destroy();
        // Lets the next attach create and add a fresh overlay.
        bool_w_init = false;
        try {
            if (overlay != null)
                windowManager.removeView(overlay);
            overlay = null;
        } catch (Exception e) {
            ThreadTransanction.BAssert.log("AltGallery destroy: " + e.getMessage());
        }
        super.onDetachedFromWindow();
    }

    /**
     * Get the current listener for gallery events.
     *
     * @return The listener.
     */
    public EventsListener getEventsListener() {
        return mEventsListener;
    }

    /**
     * Sets the listener that receives gallery events.
     *
     * @param aEventsListener The instance to receive the events.
     */
    public void setEventsListener(EventsListener aEventsListener) {
        mEventsListener = aEventsListener;
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    //Releases the current children and adapter before taking the new one
    @Override
    public void setAdapter(Adapter adapter) {
        // No children are created here; they appear only after setSelection picks a position.
        destroy();
        mAdapter = adapter;
        // Both indexes go back to UNDEFINED so that repopulateChildren treats the gallery as
        // empty.
        mAdapterIndexOfSelectedChild = Const.UNDEFINED;
        mAdapterIndexOfFirstChild = Const.UNDEFINED;
    }

    @Override
    public View getSelectedView() {
        final int selectedIndex = selectedIndex();
        return getChildAt(selectedIndex);
    }

    /**
     * Add listener for gallery position adapter
     *
     * @param event
     */
    public void setOnSelectionChange(OnSelectionChange event) {
        this.event_selection = event;
    }

    /**
     * Set the current selection.
     *
     * @param position Desired new selection. If outside the range of
     *                 currently-available data (by adapter), do nothing.
     */
    @Override
    public void setSelection(int position) {
        if (mAdapterIndexOfSelectedChild == position) {
            //Nothig to do
        } else {
            // The listener is notified before the range check, so it also fires for positions the
            // adapter lacks. Requires a non-null adapter.
            if (event_selection != null)
                event_selection.Select(position);
            //Assess whether desired position is in adapter or not
            if (position < getAdapter().getCount()) {
                repopulateChildren(position);
            } else {
                //Nothing to do
            }
        }
    }

    public int getSelection() {
        return mAdapterIndexOfSelectedChild;
    }

    @Override
    public Object getSelectedItem() {
        return mAdapter == null ? null : mAdapter.getItem(mAdapterIndexOfSelectedChild);
    }

    /**
     * Returns false at the last item and does not move. Otherwise it snaps toward the child on the
     * right.
     */
    public boolean selectNext() {
        boolean result = true;
        if (mAdapterIndexOfSelectedChild >= mAdapter.getCount() - 1) {
            result = false;
        } else {
            snapToChild(1);
        }
        return result;
    }

    /**
     * Returns false at the first item and does not move. Otherwise it snaps toward the child on
     * the left.
     */
    public boolean selectPrev() {
        boolean result = true;
        if (mAdapterIndexOfSelectedChild <= 0) {
            result = false;
        } else {
            snapToChild(-1);
        }
        return result;
    }


    public void Refresh() {
        destroyDrawingCache();
        removeAllViewsInLayout();
        repopulateChildren(mAdapterIndexOfSelectedChild);
    }

    int left;

    /**
     * Selects the given adapter position and keeps only the children around
     * it, creating the missing ones. Does not snap.
     *
     * @param aNewSelectedIndex New selected position.
     */
    private void repopulateChildren(int aNewSelectedIndex) {
        mAdapterIndexOfSelectedChild = aNewSelectedIndex;

        // "buffer ears" to reuse views that drop off ends but might be reused
        final int firstDesiredIndex = Math.max(0, aNewSelectedIndex - BUFFER_EAR);
        // Desired window, e.g. count 10: select 5 gives 4..6, select 0 gives 0..1, select 9 gives
        // 8..9.
        final int lastDesiredIndex = Math.min(mAdapter.getCount() - 1, aNewSelectedIndex
                + BUFFER_EAR);

        // Remove no longer-needed views
        View recycledChild = null;
        for (int i = 0; i < getChildCount(); i++) {
            final int adapterIndex = adapterIndex(i);
            if (adapterIndex < firstDesiredIndex || adapterIndex > lastDesiredIndex) {
                // Only the last removed view is kept, and it is offered to the first getView call
                // below.
                recycledChild = removeChild(i);
                // Removal shifts later children down one slot, so the same slot is checked again.
                i--;
            }
        }
        // With every old child gone there is no first child left to count from.
        if (getChildCount() == 0) {
            mAdapterIndexOfFirstChild = Const.UNDEFINED;
        }

        // Add the missing children
        for (int i = firstDesiredIndex; i <= lastDesiredIndex; i++) {
            // Ascending order matters: each new child lands at slot 0 before the current first
            // child or right after the last one.
            if (i < mAdapterIndexOfFirstChild || i > mAdapterIndexOfFirstChild + getChildCount()
                    - 1 || mAdapterIndexOfFirstChild == Const.UNDEFINED) {
                // An index above the current first child appends after the existing children.
                // Anything else, including an empty gallery, inserts at slot 0.
                final int newChildIndex = mAdapterIndexOfFirstChild >= 0
                        && i >= mAdapterIndexOfFirstChild ? i - mAdapterIndexOfFirstChild : 0;
                createAndAddChild(newChildIndex, i, recycledChild);
                recycledChild = null;
            }
        }

        // Runs after the children are added so that getChildAt(selectedIndex()) finds the new
        // selected child.
        fireSelected();

        // Request a layout pass for the changed children.
        requestLayout();
        refreshWindow();
    }

    Handler handler = new Handler();
    OnSelectionChange event_selection;

    boolean bool_new_refresh = false;
    float alpha = 1;

    /**
     * Fades the overlay by 0.05 every 20 ms, about 20 steps from opaque. While the selected child
     * is shifted (left != 0) alpha snaps back to 1. bool_new_refresh marks a running fade so
     * refreshWindow does not start a second one.
     */
    void hide() {
        try {
            if (alpha > 0) {
                bool_new_refresh = true;
                alpha -= 0.05;
                if (left != 0)
                    alpha = 1;
                int color = getResources().getColor(ConstGallery.Color);
                overlay.setBackgroundColor(Color.argb((int) (255 * alpha), Color.red(color),
                        Color.green(color), Color.blue(color)));
                windowManager.updateViewLayout(overlay, mWindowParams);
                handler.postDelayed(hideRunnable, 20L);
            } else {
                bool_new_refresh = false;
            }
        } catch (Exception e) {

        }
    }

    private Runnable hideRunnable = new Runnable() {

        public void run() {
            hide();
        }
    };

    void refreshWindow() {
        try {
            int w_gallery = getMeasuredWidth();
            int count = getAdapter().getCount();
            // Indicator width is the larger of 30 dp and an equal share of the gallery. For
            // example, 1000 px and 5 items gives max(60, 200) = 200 px at density 2.
            int w_max = (int) (30 * getResources().getDisplayMetrics().density);
            int w_of = w_gallery / count;
            if (w_max < w_of)
                w_max = w_of;
            int w_small = (int) ((w_gallery - w_max) / count);

            int position_selected = mAdapterIndexOfSelectedChild;
            View selected = getSelectedView();
            left = selected.getLeft();
            int[] location = new int[4];
            this.getLocationOnScreen(location);
            // The position moves linearly from the left edge to the right edge as the selection
            // goes from 0 to count-1, shifted by the drag offset. For example, with width 1000,
            // w_max 200, count 5, selected 2 and left -500: 800*2/4 - 800*(-500)/4000 = 400 + 100
            // = 500, halfway to item 3.
            mWindowParams.x = location[0] + (w_gallery - w_max) * position_selected / (count - 1)
                    - (w_gallery - w_max) * left / ((count - 1) * w_gallery);
            mWindowParams.y = location[1];
            mWindowParams.height = (int) Q.getRealSize(5);
            mWindowParams.width = w_max;
            windowManager.updateViewLayout(overlay, mWindowParams);

            // The fade starts only once the selected child is aligned and no fade is running.
            if (!bool_new_refresh && left == 0) {
                alpha = 1;
                hide();
            }
        } catch (Exception e) {
            // With 1 item (count-1 is 0) or 0 items the division throws, and the indicator is made
            // fully transparent here.
            try {
                if (overlay != null) {
                    overlay.setBackgroundColor(Color.argb(0, 0, 0, 0));
                    windowManager.updateViewLayout(overlay, mWindowParams);
                }
            } catch (Exception e1) {

            }
        }
    }

    /**
     * Maps a point to a position in the list.
     *
     * @param x X in local coordinate
     * @param y Y in local coordinate
     * @return The position of the item which contains the specified point, or
     * {@link #INVALID_POSITION} if the point does not intersect an item.
     */
    private int pointToChildIndex(int x, int y) {
        // The Rect is reused across calls. Returns UNDEFINED (-1) when no visible child contains
        // the point.
        Rect frame = mChildFrame;
        if (frame == null) {
            mChildFrame = new Rect();
            frame = mChildFrame;
        }

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {

                    return i;
                }
            }
        }
        return Const.UNDEFINED;
    }

    private void offsetChildrenLeftAndRight(int offset) {
        refreshWindow();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            getChildAt(i).offsetLeftAndRight(offset);
        }
        requestLayout();
    }

    /**
     * Snap to a view, either left or right of the currently selected one.
     * Animates.
     *
     * @param aOffset
     */
    protected void snapToChild(int aOffset) {
        // Only the sign of aOffset is used. 0 snaps to whatever child is under the centre.
        try {

            View view = null;
            int viewIndex = Const.UNDEFINED;

            // Probing at -1 or width+1 hits the neighbour whose frame is [-width, 0) or [width,
            // 2*width), whether or not it is partly on screen.
            if (aOffset < 0) {
                // Child at the left edge.
                viewIndex = pointToChildIndex(Const.UNDEFINED, getHeight() / 2);
            } else if (aOffset > 0) {
                // Child at the right edge.
                viewIndex = pointToChildIndex(getWidth() + 1, getHeight() / 2);
            }

            if (viewIndex >= 0) {
                view = getChildAt(viewIndex);
            } else {
                viewIndex = pointToChildIndex(getWidth() / 2, getHeight() / 2);
                if (viewIndex == Const.UNDEFINED) {
                    // No child under the center: fall back to the selected child.
                    viewIndex = selectedIndex();
                    view = getChildAt(viewIndex);
                } else {
                    // Child under the center.
                    view = getChildAt(viewIndex);
                }
            }

            view.getLeft();
            // An already aligned child neither changes the selection nor starts a snap.
            if (view.getLeft() != 0) {
                // Not yet aligned: select it, tell the listener its adapter position and animate
                // the snap.
                if (event_selection != null) {
                    event_selection.Select(adapterIndex(viewIndex));
                }
                selectPosition(adapterIndex(viewIndex));
                // Reselection runs first, so the new neighbours exist and are laid out relative to
                // this view. The scroll then moves it by -left to reach 0. For example, left 300
                // gives offsets summing to -300.
                mSnapRunnable.start(view.getLeft(), viewIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectPosition(int newPosition) {
        if (mAdapterIndexOfSelectedChild == newPosition) {
            // Nothing to do.
        } else {
            repopulateChildren(newPosition);
        }
    }

    /**
     * Creates a view, using getView. Creates a View.LayoutParams if it is not
     * yet contained and adds it to the view.
     *
     * @param aChildIndex
     * @param aAdapterIndex    The adapter index of the view.
     * @param aRecycledChild A child which my be reused by the adapter. Null
     *                         is allowed.
     */
    private void createAndAddChild(int aChildIndex, int aAdapterIndex, View aRecycledChild) {
        // The default WRAP_CONTENT params only matter for measuring, because layoutOneChild forces
        // every frame to the full container size.
        View child = mAdapter.getView(aAdapterIndex, aRecycledChild, this);

        // Reuse layout parameters if the view has them
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        addViewInLayout(child, aChildIndex, params);

        // Inserting at slot 0, or into an empty gallery, makes this the first adapter index.
        if ((aChildIndex == 0) || (mAdapterIndexOfFirstChild < 0)) {
            mAdapterIndexOfFirstChild = aAdapterIndex;
        }
    }

    /**
     * Shortcut to stop snap runnable.
     */
    private void stopSnap() {
        mSnapRunnable.mScroller.forceFinished(true);
    }

    /**
     * Each child is placed at the selected child's left plus (adapter offset) times the width. For
     * example, width 1000 with the selected child at -200 puts the previous child at -1200 and the
     * next at 800.
     */
    private void layoutOneChild(int index) {
        final int selectedIndex = selectedIndex();
        final int adapterIndex = adapterIndex(index);
        final int width = getWidth(); // container width.
        final int height = getHeight(); // container height.

        final View selectedChild = getChildAt(selectedIndex);

        int left = 0;
        // Children are placed relative to the selected child's left.
        if (selectedChild != null) {
            if (mAdapterIndexOfSelectedChild == 0
                    || (mAdapterIndexOfSelectedChild + 1 != mAdapter.getCount())) {
            }
            // Reusing the selected child's current left keeps a drag or snap offset across layout
            // passes. Without a selected child, it goes to 0.
            left = selectedChild.getLeft();
        }
        final int offset = adapterIndex - mAdapterIndexOfSelectedChild;
        left += offset * width;

        final int top = 0;
        final View child = getChildAt(index);
        ViewGroup.LayoutParams childLayoutParams = child.getLayoutParams();
        if (childLayoutParams == null) {
            childLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        final int childWidthSpec = ViewGroup.getChildMeasureSpec(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 0, childLayoutParams.width);
        final int childHeightSpec = ViewGroup.getChildMeasureSpec(
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0, childLayoutParams.height);

        child.measure(childWidthSpec, childHeightSpec);
        child.layout(left, top, left + width, top + height);

    }

    /**
     * Holds the negated last width, so the overlay is recomputed only when the width changes. The
     * first pass always recomputes unless the width is exactly 3 px.
     */
    int lastLayoutDelta = -3;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //Refresh window position
        if (lastLayoutDelta != -right + left) {
            lastLayoutDelta = left - right;
            refreshWindow();
        }
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            layoutOneChild(i);
        }
    }

    /**
     * The scrollbar counts in items: extent 1, offset is the selection, range is the item count.
     */
    @Override
    protected int computeHorizontalScrollExtent() {
        return 1;
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return mAdapterIndexOfSelectedChild;
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return mAdapter.getCount();
    }

    /**
     * Whether this gallery is snapping.
     *
     * @return True if the snap runnable is still running.
     */
    private boolean isInSnap() {
        return !mSnapRunnable.mScroller.isFinished();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent aEv) {
        // Pass to gesture detector
        switch (aEv.getAction()) {
            // A down event resets the drag state and primes the detector but never intercepts, so
            // children still see the tap.
            case MotionEvent.ACTION_DOWN:
                mIsDragging = false;
                mIsInGestureDirectionDetect = true;
                mSwipeDetector.onTouchEvent(aEv);
                return false;
            // A move is intercepted once the detector reports it as handled.
            case MotionEvent.ACTION_MOVE:
                return mSwipeDetector.onTouchEvent(aEv);
            default:
                return false; // Never intercept
        }
    }

    /**
     * Relies on related methods:
     * <p/>
     * {@link #onSwipe(int)} {@link #onScroll(float, float)}
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        // Pass to SwipeDetector
        result = mSwipeDetector.onTouchEvent(event);

        // Handle when user has gesture'd away from screen.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Disable scroll detection
            mIsInGestureDirectionDetect = false;
            mIsDragging = false;

            // Lifting the finger always snaps to the nearest child.
            result = onUp();
        }

        return result;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Find index of focused view.

        final int count = getChildCount();
        int index = Const.UNDEFINED;
        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            if (view == child) {
                index = i;
                break;
            }
        }

        if (index != Const.UNDEFINED) {
            // Select view if not selected.
            final int previousIndex = selectedIndex();
            if (index != previousIndex) {
                // Offset is delta from current.
                final int offset = index - previousIndex;
                // Only the sign reaches snapToChild, so focus moves one child toward the focused
                // one.
                snapToChild(offset);
            }
        }

        // Let superclass handle the rest.
        super.requestChildFocus(child, focused);
    }

    /**
     * @see {@link View#dispatchKeyEvent(KeyEvent)}
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent aEvent) {
        // Consume if not in snap, ignore when snapping
        final boolean consumed = !isInSnap() ? super.dispatchKeyEvent(aEvent) : true;
        return consumed;
    }

    /**
     * Snapping to offset 0 aligns the child under the centre.
     */
    protected boolean onUp() {
        // Don't start a new snap while the gallery is snapping.
        if (!isInSnap()) {
            snapToChild(0);
        }

        return true;
    }

    /**
     * Dispatches gesture events to gesture handlers.
     */
    protected boolean onGesture(GestureType aType, float aDistanceX, float aDistanceY) {
        boolean result = false;

        switch (aType) {
            case POINTER_DOWN:
                mIsInGestureDirectionDetect = true;
                result = true;
                break;

            case MOVE:
                return onScroll(aDistanceX, aDistanceY);
            case SINGLETAP:
                try {
                    View child = getChildAt(selectedIndex());
                    performItemClick(child, mAdapterIndexOfSelectedChild, child.getId());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                result = true;
                break;

            case SWIPE_LEFT:
                result = onSwipe(1);
                break;

            case SWIPE_RIGHT:
                result = onSwipe(-1);
                break;

        }

        return result;
    }

    /**
     * Snap to the next or previous view based on swipe.
     *
     * @param aOffset The child offset to snap to.
     * @return
     */
    protected boolean onSwipe(int aOffset) {
        boolean consumed = false;

        // Don't process swipes while dragging
        if (!mIsDragging) {
            snapToChild(aOffset);
            consumed = true;
        }

        return consumed;
    }

    /**
     * Detects the drag direction on scroll start and scrolls while dragging
     * horizontally.
     */
    protected boolean onScroll(float distanceX, float distanceY) {
        boolean consumed = false;

        // Check direction on scroll start
        if (mIsInGestureDirectionDetect) {
            // Drag only if in x direction.
            mIsDragging = Math.abs(distanceX) > Math.abs(distanceY);
            // The direction is decided once per gesture. If the first move is mostly vertical, no
            // dragging happens until the next down.
            mIsInGestureDirectionDetect = false;
        }

        if (mIsDragging) {
            consumed = doScroll(distanceX);
        }

        return consumed;
    }

    /**
     * Moves the gallery.
     */
    protected boolean doScroll(float aDistance) {

        try {

            // Stops the parent from taking over the rest of the drag.
            getParent().requestDisallowInterceptTouchEvent(true);

            // Halve the scroll when dragging past the first or last child.
            boolean overscroll = (mAdapterIndexOfSelectedChild == 0 && getChildAt(selectedIndex())
                    .getLeft() > 0)
                    || (mAdapterIndexOfSelectedChild == mAdapter.getCount() - 1 && getChildAt(
                    selectedIndex()).getLeft() < 0);

            // Movement is halved when pulling past the first or last item.
            int deltaX = Math.round(overscroll ? aDistance / 2 : aDistance);

            // Children move 1.1 times the scroll distance, in the opposite sign. For example, 20
            // gives -22, or -11 when overscrolled.
            offsetChildrenLeftAndRight((int) (-deltaX * 1.1));

            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Call listener when view selected.
     */
    private void fireSelected() {
        if (mEventsListener != null) {
            mEventsListener.onViewSelected(this, getChildAt(selectedIndex()),
                    mAdapterIndexOfSelectedChild);
        }
    }

    /**
     * Logs a message on with debug level. Prepends with thread name.
     */
    private static void log(String aMessage) {
        Log.d(TAG, "[" + Thread.currentThread().getName() + "] " + aMessage);
    }

    private void logChildren(String aComment) {
        log("Children (" + aComment + "):");
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            log("Index " + i + ", id=" + child.getId() + ", left=" + child.getLeft() + ".");
        }
    }

    /**
     * Removes a child.
     *
     * @param aIndex
     * @return The removed view. Note this view is detached.
     */
    private View removeChild(int aIndex) {
        final View child = getChildAt(aIndex);

        // Remove and recycle
        detachViewFromParent(aIndex);
        removeViewInLayout(child);

        // Update the first child index.
        if (aIndex == 0) {
            // The old slot 1 is now slot 0, so the first adapter index moves up to keep
            // adapterIndex() correct.
            mAdapterIndexOfFirstChild++;
        }

        return child;
    }

    /**
     * Transform an adapter index to a child index.
     *
     * @param aAdapterIndex
     * @return
     */
    private int childIndex(int aAdapterIndex) {
        return aAdapterIndex - mAdapterIndexOfFirstChild;
    }

    /**
     * Translates from child index to adapter index.
     *
     * @param aChildIndex
     * @return
     */
    private int adapterIndex(int aChildIndex) {
        return mAdapterIndexOfFirstChild + aChildIndex;
    }

    /**
     * Convenience for childIndex for current selection.
     */
    private int selectedIndex() {
        return childIndex(mAdapterIndexOfSelectedChild);
    }

    /**
     * Snaps to a particular view.
     */
    private class SnapRunnable implements Runnable {

        private final Scroller mScroller;

        private int mLastX;

        private int mIndex;

        /**
         * Constructor, creates scroller.
         */
        SnapRunnable() {
            // Snaps take 200 ms with linear speed.
            mScroller = new Scroller(getContext(), new LinearInterpolator());
        }

        /**
         * Starts scrolling the children by the given distance.
         *
         * @param aLeft
         * @param aIndex
         */
        public void start(int aLeft, int aIndex) {
            mIndex = aIndex;
            mLastX = 0;
            mScroller.startScroll(0, 0, aLeft, 0, 200);

            // Trigger run.
            post(this);
        }

        /**
         * Runs the animation for another "frame".
         */
        @Override
        public void run() {
            final boolean more = mScroller.computeScrollOffset();

            final int x = mScroller.getCurrX();
            // Each frame applies only the change since the last frame, so the offsets add up to
            // the full distance.
            final int delta = mLastX - x;
            offsetChildrenLeftAndRight(delta);

            // Force redraw of the gallery.
            invalidate();

            if (more) {
                // Another frame.
                mLastX = x;

                // Trigger next run
                post(this);
            }
        }
    }

    public static interface OnSelectionChange {
        void Select(int position);
    }

}
