/*
 * Stand-in for com.hihonor.android.app.HiViewEx (the vendor's statistics service). No such service
 * runs here: the event is written to the log.
 */
package com.hihonor.android.app;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class HiViewEx {
    public static HiEventEx byJson(int id, JSONObject json) {
        return new HiEventEx(id).setContent(String.valueOf(json));
    }

    public static HiEventEx byContent(int id, Context context, String content) {
        return new HiEventEx(id).setContent(content).putAppInfo(context);
    }

    public static void report(HiEventEx event) {
        if (event != null) {
            Log.i("HiView", "report " + event);
        }
    }
}
