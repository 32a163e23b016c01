package com.teltario.zenboControl.Server;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * The number wheel of the reserved-time picker; it wraps around at its ends.
 */
public class MaterialNumberPicker extends NumberPicker {
    public MaterialNumberPicker(Context context) {
        this(context, null);
    }

    public MaterialNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWrapSelectorWheel(true);
    }
}
