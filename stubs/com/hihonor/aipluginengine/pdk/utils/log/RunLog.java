/*
 * Stand-in for com.hihonor.aipluginengine.pdk.utils.log.RunLog (the AI plugin engine kit's run
 * logger). Writes each message to android.util.Log under the given tag.
 */
package com.hihonor.aipluginengine.pdk.utils.log;

import android.util.Log;

public final class RunLog {
    private RunLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
