/*
 * A ListView with pull-down refresh and a load-more trigger at the end of the list. Drags at the
 * top of the list raise a counter. A background InternalService, started on attach and stopped on
 * detach, lowers that counter every tick, and once it passes int_steps_update it switches to the
 * updating state and calls ICallback.onUpdate; the host ends that state with stopUpdate. The
 * header and the optional footer draw their indicators through the pluggable IDrawerUpdating,
 * reading the shared is_updating, progress and is_intop fields. Scroll events reach the caller's
 * listener through one of two wrappers, and only the one installed by setOnScroll also tracks the
 * top and the footer.
 */
package ru.ixviria.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import ru.ixviria.main.InternalService;
import ru.ixviria.main.Q;

public class UiListView extends ListView {

    UiHeader ui_header;
    /**
     * Draw hooks called from the header and footer dispatchDraw after their children are drawn;
     * the progress passed in is the pull amount, from 0 to int_steps_update.
     */
    public interface IDrawerUpdating{
        void drawPulling(View view, int progress, Canvas canvas);
        void drawUpdating(View view, Canvas canvas);
    }
    public interface ICallback{
        void onUpdate();
        void onDownUpdate();
    }

    public static class UiHeader extends RelativeLayout{
        UiListView listView;
        public UiHeader(Context context, UiListView listView) {
            super(context);
            this.listView = listView;
            this.setMinimumHeight((int) Q.getRealSize(5));
        }
        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            // Draws only while this header is the one the list currently points to, so a header
            // replaced through setHeader stops drawing indicators.
            if(listView.ui_header==this) {
                if (!listView.is_updating) {
                    listView.drawer_updating.drawPulling(this, listView.progress, canvas);
                } else {
                    listView.drawer_updating.drawUpdating(this, canvas);
                }
            }
        }
    }
    public class UiFooter extends RelativeLayout{

        public UiFooter(Context context) {
            super(context);
            this.setMinimumHeight((int) Q.getRealSize(5));
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            try{
                // The footer shows the updating indicator whenever the list is not at its top, and
                // any exception thrown by the drawer is caught and ignored.
                if(!is_intop){
                    drawer_updating.drawUpdating(this, canvas);
                }
            }catch (Exception e){}
        }
    }

    /**
     * No-op defaults let the drawer and callback be called before setDrawer or setCallback without
     * null checks.
     */
    private IDrawerUpdating drawer_updating = new IDrawerUpdating() {
        @Override
        public void drawPulling(View view, int progress, Canvas canvas) {

        }

        @Override
        public void drawUpdating(View view, Canvas canvas) {

        }
    };
    ICallback callback = new ICallback() {
        @Override
        public void onUpdate() {

        }

        @Override
        public void onDownUpdate() {

        }
    };
    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
    View view_footer_padding;
    public UiListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScrollingCacheEnabled(false);
        setAnimationCacheEnabled(false);
        setCacheColorHint(0xffffffff);

        this.ui_header = new UiHeader(getContext(), this);
        this.addHeaderView(ui_header);
        // The padding view is added at construction, so a UiFooter added later by setDownupdatable
        // comes after it and is the last child the scroll wrapper checks for.
        view_footer_padding = new View(this.getContext());
        view_footer_padding.setMinimumHeight((int) Q.getRealSize(50));
        this.addFooterView(view_footer_padding);
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.setOnScroll();
        service.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        service.stop();
    }

    /**
     * Clamping counter to int_steps_update makes the header count back down from full, 2 per
     * service tick. Reinstalling the tracking wrapper turns top and bottom detection back on after
     * setUpdating or a load-more had turned it off.
     */
    public void stopUpdate(){
        is_updating = false;
        if(counter>int_steps_update) counter = int_steps_update;
        setOnScroll();
        if(ui_header != null)
            ui_header.invalidate();
    }
    /**
     * Swaps in the plain forwarding listener so no load-more fires during a refresh, and pins
     * counter and progress at the maximum so the indicator reads full.
     */
    public void setUpdating(){
        is_updating = true;
        super.setOnScrollListener(listener_default);
        counter = int_steps_update;
        progress = int_steps_update;
    }

    UiFooter footer;
    /**
     * Adding the footer enables load-more, because the scroll wrapper triggers when a UiFooter is
     * the last visible child; repeated calls with the same flag change nothing.
     */
    public void setDownupdatable(boolean is_downupdatable){
        if(is_downupdatable){
            if(footer == null){
                footer = new UiFooter(getContext());
                this.addFooterView(footer);
            }
        }else {
            if(footer != null){
                this.removeFooterView(footer);
                footer = null;
            }
        }
    }

    void progress(int progress){
        this.progress = progress;
    }
    void requestUpdate(){
        setUpdating();
        // is_touch_block stays set until the finger lifts or the gesture is cancelled, so the same
        // drag cannot keep growing the counter.
        is_touch_block = true;
        callback.onUpdate();
        ui_header.invalidate();
    }

    boolean is_updating = false;
    boolean is_bottom = false;
    public boolean is_intop = false;
    /**
     * A value of -1 means there is no earlier move sample in the current gesture.
     */
    float last_y = -1;
    /**
     * Pull amount: each qualifying move adds 1 and each service tick subtracts 2, and the tick
     * then clamps it to the range 0 to int_steps_update.
     */
    int counter = 0;
    int progress;
    public static final int int_steps_update = 20;
    public static final int int_steps_update_delay = 25;
    public static final int int_step_update = 1;
    boolean is_touch_block = false;
    boolean is_touch = false;
    // Periodically decays the pull counter; once it exceeds the step limit an update is requested
    InternalService service = new InternalService() {
        // Worked trace: after 21 qualifying moves the counter is 21. On the next tick, with the
        // finger still down at the top, nothing is subtracted; 21 > 20, so the counter is clamped
        // to 20 and requestUpdate runs. If the finger instead lifts at 9, the ticks give 7, 5, 3,
        // 1 and then -1, which is clamped to 0.
        @Override
        public void process() {
            if(!is_updating){
                if(counter>0&&(!is_touch || (!is_intop))){
                    counter-=2;
                    ui_header.invalidate();
                }
                if(counter<0){
                    counter = 0;
                    progress(counter);
                }else if(counter>int_steps_update){
                    counter = int_steps_update;
                    requestUpdate();
                }else {
                    progress(counter);
                }
            }
        }
        @Override
        public int getTimeout() {
            return int_steps_update_delay;
        }
    };
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            last_y = -1;is_touch = true;
        }else  if(ev.getAction() == MotionEvent.ACTION_UP){
            last_y = -1;is_touch = false;is_touch_block = false;
        }else if(ev.getAction() == MotionEvent.ACTION_MOVE){
            float cur_y = ev.getY();
            if(!is_touch_block){
                if(is_intop){
                    // A move counts only when it is at least int_step_update + 1, which is 2,
                    // lower than the previous sample while at the top. last_y is updated on every
                    // unblocked move, so a drag that advances less than 2 per event never counts.
                    if(cur_y-last_y>=(int_step_update+1)){
                        if(last_y!=-1){counter++; ui_header.invalidate();}
                    }
                }
               last_y = cur_y;
            }
        }else if(ev.getAction() == MotionEvent.ACTION_CANCEL){
            last_y = -1;is_touch = false;is_touch_block = false;
        }
        return super.onTouchEvent(ev);
    }

    AbsListView.OnScrollListener listener;
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        listener = l;
    }

    public void setOnScroll(){
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(listener != null)
                    listener.onScrollStateChanged(view,scrollState);
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(listener != null)
                    listener.onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount);
                final ListAdapter adapter = getAdapter();
                // At the top means there is no adapter, the adapter has no items, or position 0
                // (the header) is the first visible child with its top edge at 0.
                if(adapter == null || adapter.getCount() == 0 || (adapter.getCount() > 0
                        && getChildCount() > 0 && getFirstVisiblePosition()==0
                        && getChildAt(0).getTop() == 0)){
                    is_intop = true;
                }else is_intop = false;

                // Reaching the footer triggers a load of further items
                if(adapter != null && getChildCount() > 1 && getChildAt(getChildCount() - 1) instanceof UiFooter){
                    // Fires once per arrival: is_bottom and the swap to listener_default stop
                    // repeats. The wrapper returns only through setOnScroll, as in stopUpdate, so
                    // is_bottom stays true until a later scroll sees the footer no longer last.
                    // Skipped while at the top, as when every row fits on screen.
                    if(!is_bottom&&!is_intop&&adapter.getCount()>0){
                        is_bottom = true;
                        counter = 0;
                        UiListView.this.progress = 0;
                        footer.invalidate();
                        UiListView.super.setOnScrollListener(listener_default);
                        callback.onDownUpdate();
                    }
                }else is_bottom = false;
            }
        });
    }
    /**
     * Plain forwarder installed while a refresh or load-more is running; it does no top or footer
     * tracking.
     */
    AbsListView.OnScrollListener listener_default = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if(listener != null)
                listener.onScrollStateChanged(view,scrollState);
        }
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if(listener != null)
                listener.onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount);
        }
    };

    public void setDrawer(IDrawerUpdating drawerUpdating){
        this.drawer_updating = drawerUpdating;
    }
    public void setHeader(UiHeader header){
        this.ui_header = header;
    }
}
