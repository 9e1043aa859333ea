/*
 * A settings row that shows a DataSetting's name and the label of its stored code. A tap opens a
 * UiSelector over the setting's codes and saves the chosen code to the store. handle reacts to
 * store ids: this setting's own id refreshes the shown label, and the disabling setting's id
 * re-evaluates whether the row is dimmed and locked. Nothing happens in handle until Set has been
 * called.
 */
package ru.ixviria.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import ru.grint.rdvu.R;
import ru.ixviria.main.A;
import ru.ixviria.main.Q;
import ru.ixviria.main.SettingHelper;
import ru.ixviria.main.VovaUtils;
import ru.ixviria.settings.DataSetting;

public class UiSetting extends SettingHelper.BindedRelativeLayout {
    public static Integer COLOR_BACKGROUND = Color.WHITE;
    public static Integer COLOR_TEXT = Color.BLACK;
    /**
     * Optional paints that are copied onto the two texts only at construction.
     */
    public static TextPaint TEXT_PAINT, VALUE_PAINT;

    DataSetting setting;
    TextView text_name, text_value;
    DataSetting setting_disabling;
    Integer value_disabling;
    A.DataPressScaling scaling = new A.DataPressScaling(150,0.98F);
    boolean is_disable = false;
    public UiSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.ui_setting,this);
        text_name = (TextView) findViewById(R.id.text_setting_name);
        if(TEXT_PAINT!=null)
            text_name.getPaint().set(TEXT_PAINT);
        text_value = (TextView) findViewById(R.id.text_setting_value);
        if(VALUE_PAINT!=null)
            text_value.getPaint().set(VALUE_PAINT);
        colorRefresh();
    }
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Passes the pressed state to the press-scaling helper on every drawable state change.
        scaling.drawableStateChanged(this,isPressed());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshDisabling();
    }

    public void colorRefresh(){
        this.setBackgroundColor(COLOR_BACKGROUND);
        text_name.setTextColor(COLOR_TEXT);
        // The value text uses the text color at alpha 128, about half opacity; black gives
        // argb(128,0,0,0).
        int r = Color.red(COLOR_TEXT);
        int g = Color.green(COLOR_TEXT);
        int b = Color.blue(COLOR_TEXT);
        text_value.setTextColor(Color.argb(128,r,g,b));
    }
    public void Set(DataSetting setting){
        this.setting = setting;
        text_name.setText(Q.getStr(setting.name));
        // codes maps each stored code to a string id, and the label is looked up for the value
        // currently stored.
        text_value.setText(Q.getStr(setting.codes.get(setting.store.Get())));
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!is_disable){
                    // The selector is anchored on the tapped row and highlights the stored value.
                    // The label is not changed here; it changes only through handle when the
                    // store's id is reported.
                    new UiSelector(getContext(), v, new UiSelector.ICallback() {
                        @Override
                        public void post(Integer code) {
                            UiSetting.this.setting.store.Save(code);
                        }
                    }, UiSetting.this.setting.codes, UiSetting.this.setting.store.Get()
                    );
                }
            }
        });
    }
    /**
     * Takes effect on attach or on the next handle call with that setting's id. value must be
     * non-null once a disabling setting is given, because equals is called on it.
     */
    public void SetDisablingSetting(DataSetting setting,Integer value){
        this.setting_disabling = setting;
        this.value_disabling = value;
    }

    @Override
    public void handle(Integer id, Object param) {
        if(setting!=null){
            if(setting.store.ID()==id){
                A.changeText(text_value, Q.getStr(setting.codes.get(setting.store.Get())));
            }else if (setting_disabling!=null&&setting_disabling.store.ID() == id){
                refreshDisabling();
            }
        }
    }

    // Dims and locks this setting while the disabling setting holds the disabling value
    private void refreshDisabling() {
        if(setting_disabling!=null&&value_disabling.equals(setting_disabling.store.Get())) {
            VovaUtils.alpha(this,0.5F);
            is_disable = true;
        }else{
            VovaUtils.alpha(this,1.0F);
            is_disable = false;
        }
    }
}
