/*
 * Stand-in for com.hihonor.android.util.HwLogEx (the vendor's log with extra channels such as the
 * power-statistics "dubai" log). Writes to android.util.Log.
 */
package com.hihonor.android.util;

import android.util.Log;

public class HwLogEx {
    public static int dubaie(String tag, String msg) {
        return Log.e(tag, msg);
    }
}
