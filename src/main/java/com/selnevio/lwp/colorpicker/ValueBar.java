/*
 * Subclasses the library's value bar with no changes; the three constructors, used from code and
 * from layout inflation, pass their arguments straight to the library's matching ones.
 */
package com.selnevio.lwp.colorpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * HoloColorPicker's value bar, as used with the app's ColorPicker.
 */
public class ValueBar extends com.larswerkman.holocolorpicker.ValueBar {

    public ValueBar(Context context) {
        super(context);
    }

    public ValueBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ValueBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
