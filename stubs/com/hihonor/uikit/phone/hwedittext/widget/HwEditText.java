/*
 * Stand-in for com.hihonor.uikit.phone.hwedittext.widget.HwEditText (the vendor uikit's phone edit text): a plain android.widget.EditText.
 */
package com.hihonor.uikit.phone.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwEditText extends android.widget.EditText {
    public HwEditText(Context context) {
        super(context);
    }

    public HwEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
