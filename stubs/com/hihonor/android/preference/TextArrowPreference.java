/*
 * Stand-in for com.hihonor.android.preference.TextArrowPreference (STANDIN_WIDGET).
 */
package com.hihonor.android.preference;

import android.content.Context;
import android.util.AttributeSet;

public class TextArrowPreference extends androidx.preference.Preference {
    public TextArrowPreference(Context context) {
        super(context);
    }

    public TextArrowPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextArrowPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
