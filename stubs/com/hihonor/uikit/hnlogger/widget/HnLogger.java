/*
 * Stand-in for com.hihonor.uikit.hnlogger.widget.HnLogger (the uikit's logger): android.util.Log.
 */
package com.hihonor.uikit.hnlogger.widget;

import android.util.Log;

public class HnLogger {
    public static void warning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
