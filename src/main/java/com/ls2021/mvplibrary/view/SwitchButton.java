/*
 * A SwitchCompat with no behaviour of its own. Both constructors only pass their arguments on, the
 * two-argument one being what layout inflation calls.
 */
package com.ls2021.mvplibrary.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/** An on/off switch of the settings screens. */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
