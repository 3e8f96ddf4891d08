package com.brinedor.locker.switchbutton;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * On/off switch of the settings rows. setChecked sets the state; slideToChecked sets it as the user
 * would, the thumb sliding over. Either way the OnCheckedChangeListener hears of the change.
 */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void slideToChecked(boolean checked) {
        // SwitchCompat animates the thumb when the state changes on a view that is laid out.
        setChecked(checked);
    }
}
