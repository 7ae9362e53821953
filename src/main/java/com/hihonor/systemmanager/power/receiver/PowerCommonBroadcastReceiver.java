/*
 * Handles two power broadcasts, power disconnection and a waste-power app report, by looking up a
 * handler for the action. onReceive filters the intent through BrainUtils.hasValidAction and drops
 * it unless the current user is the owner. It then logs the intent and passes it to
 * sendToBackground. doInBackground finds the handler whose key equals the action and calls it
 * once, and it logs unknown actions at info level with the action text.
 */
package com.hihonor.systemmanager.power.receiver;

import android.content.Context;
import android.content.Intent;

import app.brain.util.BrainUtils;

import collections.impl.MapUtils;

import com.hihonor.library.component.HsmBroadcastReceiver;

import app.power.receiver.IntentHandler;
import handler.PowerDisconnectedHandler;
import handler.WastePowerAppHandler;

import java.util.Map;

import app.log.HwLog2;

import app.notification2.PhoneUtil;

import kotlin.Pair;
public final class PowerCommonBroadcastReceiver extends HsmBroadcastReceiver {

    public static final Companion Companion = new Companion();
    /**
     * Both entries are built at class load, so each handler instance is shared across every
     * broadcast.
     */
    public static final Map<String, IntentHandler> handlersByAction = MapUtils.mapOf(
        new Pair<>(Intent.ACTION_POWER_DISCONNECTED, new PowerDisconnectedHandler()),
        new Pair<>("hihonor.intent.action.PG_FOUND_WASTE_POWER_APP", new WastePowerAppHandler())
    );

    @Override
    public void doInBackground(Context context, final Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        if (action == null) return;
        // Returns right after the matching handler, so the fallback log runs only when no key
        // equals the action.
        for (Map.Entry<String, IntentHandler> entry : handlersByAction.entrySet()) {
            String key = entry.getKey();
            IntentHandler handler = entry.getValue();
            if (action.equals(key)) {
                String tag = "PowerCommonBroadcastReceiver";
                StringBuilder messageBuilder = new StringBuilder();
                String prefix = "doInBackground handle action: ";
                String message = messageBuilder.append(prefix).append(action).toString();
                HwLog2.infoMasked(tag, message);
                handler.handle(context, intent);
                return;
            }
        }
        HwLog2.infoLog("PowerCommonBroadcastReceiver", "No handler exist for registered action:" + action);
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        // The validity check comes first, so intents it rejects return without any log from this
        // method.
        if (!BrainUtils.hasValidAction(context, intent)) {
            return;
        }
        // For users other than the owner, only an info log is written and no intent is queued.
        if (!PhoneUtil.checkCurrentUserOwner(false)) {
            HwLog2
                .infoLog(
                    "PowerCommonBroadcastReceiver", "waster power broadcast is only support owner user, just return.");
            return;
        }
        HwLog2
            .infoMasked("PowerCommonBroadcastReceiver",
                "PowerCommonBroadcastReceiver action = " + intent.getAction());
        sendToBackground(context, intent);
    }

    public static final class Companion {

    }
}
