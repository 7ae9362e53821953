/*
 * Stand-in for com.hihonor.android.app.HiView (the vendor's statistics service). No such service runs
 * here: the event is written to the log.
 */
package com.hihonor.android.app;

import android.util.Log;

public class HiView {
    public static void report(HiEvent event) {
        if (event != null) {
            Log.i("HiView", "report " + event);
        }
    }
}
