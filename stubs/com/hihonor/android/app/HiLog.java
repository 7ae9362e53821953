/*
 * Stand-in for com.hihonor.android.app.HiLog (the vendor's audit logger). Writes the formatted
 * message to android.util.Log under the label's tag.
 */
package com.hihonor.android.app;

import android.util.Log;

import java.util.IllegalFormatException;

public class HiLog {
    public static int authPrintf(HiLogLabel label, String appName, String packageName, String processName,
            String key, String format, Object... args) {
        String message;
        try {
            message = args == null || args.length == 0 ? format : String.format(format, args);
        } catch (IllegalFormatException e) {
            message = format;
        }
        return Log.i(label.tag, appName + " " + packageName + " " + processName + " " + key + ": " + message);
    }
}
