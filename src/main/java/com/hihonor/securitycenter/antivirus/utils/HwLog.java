package com.hihonor.securitycenter.antivirus.utils;

import android.util.Log;

import app.process.ProcessUtil;

/**
 * Hw Log Util
 *
 */
public class HwLog {
    /**
     * Prefix chosen once per process at class load. A process that is neither main nor service
     * keeps "HSC_".
     */
    private static String TAG = "HSC_";

    private static final String TAG_BG = "HSC_BG_";
    private static final String TAG_UI = "HSC_UI_";

    static {
        if (ProcessUtil.isMainProcess()) {
            TAG = TAG_UI;
        } else if (ProcessUtil.isServiceProcess()) {
            TAG = TAG_BG;
        }
    }

    /**
     * Send a verbose log message.
     *
     * @param tag tag string.
     * @param log log string.
     */
    public static void verbose(String tag, String log) {
        // The full tag is prefix plus tag, e.g. "HSC_BG_" + "CommonLooper" gives
        // "HSC_BG_CommonLooper".
        Log.d(TAG + tag, log);
    }

    /**
     * Send a debug log message.
     *
     * @param tag tag string.
     * @param log log string.
     */
    public static void debug(String tag, String log) {
        Log.d(TAG + tag, log);
    }

    /**
     * Send an info log message.
     *
     * @param tag tag string.
     * @param log log string.
     */
    public static void info(String tag, String log) {
        Log.i(TAG + tag, log);
    }

    /**
     * Send a warn log message.
     *
     * @param tag tag string.
     * @param log log string.
     */
    public static void warn(String tag, String log) {
        Log.w(TAG + tag, log);
    }

    /**
     * Send an error log message.
     *
     * @param tag tag string.
     * @param log log string.
     */
    public static void error(String tag, String log) {
        Log.e(TAG + tag, log);
    }

}
