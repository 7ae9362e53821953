/*
 * Stand-in for com.hihonor.uikit.phone.hwswitch.widget.HwSwitch (the vendor uikit's phone switch): a plain com.hihonor.uikit.hwswitch.widget.HwSwitch.
 */
package com.hihonor.uikit.phone.hwswitch.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwSwitch extends com.hihonor.uikit.hwswitch.widget.HwSwitch {
    public HwSwitch(Context context) {
        super(context);
    }

    public HwSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
