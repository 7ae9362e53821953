/*
 * Stand-in for com.hihonor.uikit.hwresources.utils.HwWidgetCompat (the uikit's theme wrapping of a
 * widget's context): wraps the context in the widget's theme unless a style attribute is given.
 */
package com.hihonor.uikit.hwresources.utils;

import android.content.Context;
import android.view.ContextThemeWrapper;

public class HwWidgetCompat {
    public static Context wrapContext(Context context, int defStyleAttr, int themeResId) {
        if (defStyleAttr != 0 || themeResId == 0) {
            return context;
        }
        return new ContextThemeWrapper(context, themeResId);
    }
}
