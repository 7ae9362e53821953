/*
 * Stand-in for com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox (the vendor uikit's phone check box): a plain com.hihonor.uikit.hwcheckbox.widget.HwCheckBox.
 */
package com.hihonor.uikit.phone.hwcheckbox.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwCheckBox extends com.hihonor.uikit.hwcheckbox.widget.HwCheckBox {
    public HwCheckBox(Context context) {
        super(context);
    }

    public HwCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
