/*
 * Shows a right-aligned popup list over the activity's decor view, one row per map entry, to
 * choose an integer code. Each row is labelled by passing the entry's value through Q.getStr, and
 * the row whose key equals current is highlighted. A tap highlights the chosen row, closes the
 * popup and 400 later posts that key to ICallback. Tapping the backdrop or pressing back closes it
 * without a choice. While shown it is registered as a VovaActivity handler, so isBlockBack can
 * consume the back press.
 */
package ru.ixviria.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

import ru.ixviria.main.A;
import ru.ixviria.main.Q;
import ru.ixviria.main.VovaActivity;

public class UiSelector extends RelativeLayout implements VovaActivity.IActivityHandler {
    /**
     * These style fields are static and are read when rows are built or tapped, so a change
     * affects later popups and later taps.
     */
    public static Integer COLOR_TEXT_SELECTION = Color.RED;
    public static Integer COLOR_TEXT = Color.BLACK;
    public static Integer COLOR_BACKGROUND_SELECTION = Color.WHITE;
    public static Integer COLOR_BACKGROUND = 0xffdddddd;
    public static Typeface TYPEFACE = null;
    public static Integer TEXTSIZE = null;
    public interface ICallback{
        void post(Integer code);
    }

    ICallback callback;
    LinearLayout linear;
    View text_current;
    Integer itemHeight = (int) Q.getRealSize(55);
    /**
     * Guards close and row selection so that each runs at most once per popup.
     */
    boolean is_closing = false;
    View caller;
    ViewGroup rel;
    public UiSelector(Context context, final View caller, ICallback callback, final Map<Integer,Integer> map, Integer current) {
        super(context);
        this.setBackgroundColor(0x66000000);
            linear = new LinearLayout(context);
            this.addView(linear);
            linear.setOrientation(LinearLayout.VERTICAL);
            int[] location = new int[4];
            caller.getLocationInWindow(location);
            // Registration is silently skipped when the context is not a VovaActivity.
            try{ ((VovaActivity)getContext()).AddHandler(this);}catch (Exception e){}
            linear.setLayoutParams(new RelativeLayout.LayoutParams((int)Q.getRealSize(250),RelativeLayout.LayoutParams.WRAP_CONTENT){
                {
                    // Center the list vertically on the caller, but keep it below the top offset
                    topMargin = location[1] + caller.getMeasuredHeight()/2 - itemHeight*map.size()/2;
                    // Example: a caller at window y 600 and 100 tall, with 4 rows of 110 each,
                    // gives 600 + 50 - 220 = 430. A result under the 50 offset is raised to it,
                    // and nothing limits the bottom edge.
                    int max = (int)Q.getRealSize(50);
                    if(topMargin<max)
                        topMargin = max;
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
                }
            });
            try{
                // Attaching to the decor view makes the overlay cover the whole window; if the
                // context is not an Activity, only the stack trace is printed and the overlay
                // stays unattached.
                rel = (ViewGroup) ((Activity)context).getWindow().getDecorView();
                rel.addView(this);
            }catch (Exception e){
                e.printStackTrace();
            }
        this.callback = callback;
        this.caller = caller;
        int index = 0;
        // Row order follows the map's iteration order; current must be non-null, since equals is
        // called on it.
        for(final Map.Entry<Integer,Integer> entry : map.entrySet()){
            final TextView txt = new TextView(context);
            txt.setText(Q.getStr(entry.getValue()));
            txt.setPadding((int)Q.getRealSize(10),0,(int)Q.getRealSize(10),0);
            linear.addView(txt);
            txt.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,itemHeight));
            txt.setGravity(Gravity.RIGHT|Gravity.CENTER);
            if(current.equals(entry.getKey())){
                txt.setBackgroundColor(COLOR_BACKGROUND_SELECTION);
                txt.setTextColor(COLOR_TEXT_SELECTION);
            }else {
                txt.setBackgroundColor(COLOR_BACKGROUND);
                txt.setTextColor(COLOR_TEXT);
            }
            if(TEXTSIZE==null)
                txt.setTextSize(18);
            else
                txt.setTextSize(TEXTSIZE);
            if(TYPEFACE!=null)
                txt.setTypeface(TYPEFACE);
            txt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaves only the tapped row highlighted, then delivers its key 400 later,
                    // after close has begun, so the highlight is visible during the exit
                    // animation.
                    if(!is_closing){
                        for(int i = 0; i<linear.getChildCount();i++){
                            TextView txt = (TextView) linear.getChildAt(i);
                            txt.setBackgroundColor(COLOR_BACKGROUND);
                            txt.setTextColor(COLOR_TEXT);
                        }
                        TextView txt = (TextView) v;
                        txt.setBackgroundColor(COLOR_BACKGROUND_SELECTION);
                        txt.setTextColor(COLOR_TEXT_SELECTION);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UiSelector.this.callback.post(entry.getKey());
                            }
                        },400);
                    }
                    // A tap that arrives while closing still reaches here, but close is then a
                    // no-op.
                    text_current = v;
                    close();
                }
            });
            // Passes index*150+150 (150, 300, 450 and so on) together with the screen width, so
            // each row gets a value 150 larger than the one before.
            A.fromleft(txt,index*150+150,(int)Q.getW());
            index++;
        }
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removal from the activity's handlers is posted to run later rather than done during
        // detach; a non-VovaActivity context is ignored.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try{
                    ((VovaActivity)getContext()).RemoveHandler(UiSelector.this);
                }catch (Exception e){}
            }
        });
    }

    private void close() {
        // The tapped row slides out 200 after the others so its highlight stays visible. The
        // overlay fade starts 200 in, and the view is removed from the decor view when the fade
        // ends.
        if(!is_closing){
            is_closing = true;
            for(int i = 0;i<linear.getChildCount();i++){
                final View v = linear.getChildAt(i);
                if(text_current!=null&&v==text_current)
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            A.toleft(v,200,(int)Q.getW(),null);
                        }
                    },200);
                else
                    A.toleft(v,200,(int)Q.getW(),null);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    A.fadeout(UiSelector.this,200,new A.IEvent() {
                        @Override
                        public void onEnd() {
                            try{
                                rel.removeView(UiSelector.this);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            },200);
        }
    }

    @Override
    public boolean isBlockBack() {
        close();
        return true;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }
}
