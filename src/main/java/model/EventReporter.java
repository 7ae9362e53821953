package model;

import android.content.Intent;

import com.hihonor.android.os.UserHandleEx;

import app.log.HwLog2;

/**
 * Sends system manager scene events to the system components that follow them, as a broadcast
 * that only holders of the interface permission receive.
 */
public final class EventReporter {
    public static final String ACTION_SCENE_EVENT = "com.hihonor.systemmanager.action.SCENE_EVENT";

    public void report(ReportEvent event) {
        if (event == null || event.context == null) {
            HwLog2.warnLog("EventReporter", "scene event without context");
            return;
        }
        Intent intent = new Intent(ACTION_SCENE_EVENT);
        intent.putExtra("reportTime", event.reportTime);
        intent.putExtra("initConfig", event.initConfig);
        intent.putExtra("clearModel", event.clearModel);
        intent.putExtra("packageName", event.packageName);
        event.context.sendBroadcastAsUser(intent, UserHandleEx.ALL,
                "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
        HwLog2.infoLog("EventReporter", "scene event reported at " + event.reportTime);
    }
}
