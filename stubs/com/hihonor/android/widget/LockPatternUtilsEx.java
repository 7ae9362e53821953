/*
 * Stand-in for com.hihonor.android.widget.LockPatternUtilsEx (the vendor SDK's lock-screen settings
 * object, which the app builds by reflection and hands to LockPatternCheckerEx): the framework's
 * LockPatternUtils for the given context.
 */
package com.hihonor.android.widget;

import android.content.Context;

import com.android.internal.widget.LockPatternUtils;

public class LockPatternUtilsEx extends LockPatternUtils {
    public LockPatternUtilsEx(Context context) {
        super(context);
    }
}
