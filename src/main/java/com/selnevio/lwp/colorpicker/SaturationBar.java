/*
 * Subclasses the library's saturation bar unchanged: each of the three constructors hands its
 * arguments to the matching library constructor, so layouts can name the bar from this package.
 */
package com.selnevio.lwp.colorpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * HoloColorPicker's saturation bar, as used with the app's ColorPicker.
 */
public class SaturationBar extends com.larswerkman.holocolorpicker.SaturationBar {

    public SaturationBar(Context context) {
        super(context);
    }

    public SaturationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SaturationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
