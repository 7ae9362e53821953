/*
 * Maps action strings to handler objects and sends each incoming intent to the matching handler.
 * The map is filled once in a static block when the class loads, with five fixed entries.
 * onHandleIntent logs the action and the packageName extra, looks the action up, and calls
 * handleIntent with this service and the original intent. Because the map is a raw HashMap, the
 * lookup result must be cast to IntentHandler. Null intents, null actions and unmapped actions all
 * end without a handler call.
 */
package com.hihonor.securitycenter.permission.service.dalretro;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import app.fudge.FudgeLocationHandler;
import app.fudge.ClearFudgeHandler;
import app.fudge.DisableNotificationHandler;
import app.fudge.FudgeAppUninstallHandler;
import app.fudge.GoToSettingsHandler;
import app.dalretro.IntentHandler;
import app.helper.LogBuilder;
import app.log.HwLog2;
import app.log2.Logger2;

import java.util.HashMap;

public class DalreTroService extends IntentService {
    public static HashMap actionHandlers;

    static {
        // An initial capacity of 10 holds the five entries below without resizing.
        HashMap hashMap = new HashMap(10);
        actionHandlers = hashMap;
        hashMap.put("com.hihonor.intent.action.APP_ACCESS_FUDGE_LOCATION",
                new FudgeLocationHandler());
        actionHandlers.put("com.hihonor.intent.action.DALRETRO_DISABLE_NOTIFICATION",
                new DisableNotificationHandler());
        actionHandlers.put("com.hihonor.intent.action.DALRETRO_GO_TO_SETTINGS",
                new GoToSettingsHandler());
        actionHandlers.put("com.hihonor.intent.action.DALRETRO_CLEAR_FUDGE_PKG",
                new ClearFudgeHandler());
        actionHandlers.put("com.hihonor.intent.action.FUDGE_APP_UNINSTALL",
                new FudgeAppUninstallHandler());
    }

    public DalreTroService() {
        super("DalreTroService");
    }

    @Override
    public final void onHandleIntent(@Nullable Intent intent) {
        StringBuilder sb;
        if (intent != null) {
            String action = intent.getAction();
            HwLog2.infoLog("DalreTroService", "onHandleIntent: " + action);
            // A null action has already been logged above but is skipped before the map lookup.
            if (action != null) {
                sb = LogBuilder.newBuilder("action: ", action, ", packageName = ");
                sb.append(intent.getStringExtra("packageName"));
                Logger2.logInfo("DalreTroService", sb.toString());
                IntentHandler handler = (IntentHandler) actionHandlers.get(action);
                // An action with no entry is dropped silently; unlike the other services, nothing
                // is logged.
                if (handler != null) {
                    handler.handleIntent(this, intent);
                }
            }
        }
    }
}
