/*
 * Receives a fixed set of system and app broadcasts and routes each action to the IntentHandler
 * registered for it. onReceive drops intents without an action, logs the action and passes the
 * intent to sendToBackground. doInBackground does the dispatch by matching the action against a
 * static table built once when the class loads. Several actions share one handler instance, so
 * that handler must tell them apart from the intent itself. Actions not in the table get a warning
 * log and are otherwise ignored.
 */
package com.hihonor.systemmanager.power.receiver;

import android.content.Context;
import android.content.Intent;

import app.cloudsync.SyncBroadcastHandler;

import collections.impl.MapUtils;

import com.hihonor.library.component.HsmBroadcastReceiver;

import kotlin.jvm.functions.Function0;

import app.power.receiver.ExternalAppAvailableReceiver;
import app.power.receiver.FindPhoneBackReceiver;
import app.power.receiver.IntentHandler;
import app.power.receiver.MdmPolicyReceiver;
import app.power.receiver.NotifierActionReceiver;
import app.power.receiver.PackageReplacedReceiver;
import handler.PowerSaveNotifyHandler;
import handler.ShutdownLimitHandler;
import handler.SuperPowerModeHandler;
import handler.UnifiedPowerHandler;

import app.helper.LogUtil;

import java.util.Map;

import app.log.HwLog2;

import kotlin.Pair;
public class BootBroadcastReceiver extends HsmBroadcastReceiver {

    public static final Companion Companion = new Companion();
    /**
     * Maps each action string to its handler. The static block fills it once, and doInBackground
     * reads it on every broadcast. The handlers are created at class load rather than per intent,
     * so any state they keep persists across broadcasts.
     */
    public static final Map<String, IntentHandler> handlersByAction;

    static {

        // These instances are shared: powerSaveNotifyHandler serves six actions,
        // notifierActionReceiver three and mdmPolicyReceiver two.
        PowerSaveNotifyHandler powerSaveNotifyHandler = new PowerSaveNotifyHandler();
        MdmPolicyReceiver mdmPolicyReceiver = new MdmPolicyReceiver();
        NotifierActionReceiver notifierActionReceiver = new NotifierActionReceiver();

        // Keys must match intent actions exactly, because doInBackground compares them with
        // equals. Each key appears once, so at most one handler runs per intent.
        handlersByAction = MapUtils.mapOf(
            new Pair<>("com.hihonor.intent.action.FIND_PHONE_BACK", new FindPhoneBackReceiver()),
            new Pair<>("hihonor.intent.action.HWSYSTEMMANAGER_SHUTDOWN_LIMIT_POWERMODE", new ShutdownLimitHandler()),
            new Pair<>("hihonor.intent.action.HWSYSTEMMANAGER_START_SUPER_POWERMODE", new SuperPowerModeHandler()),
            new Pair<>("hihonor.intent.action.NOTIFICATION_DELETED", notifierActionReceiver),
            new Pair<>("hihonor.intent.action.NOTIFICATION_NOT_REMIND", notifierActionReceiver),
            new Pair<>("hihonor.intent.action.NOTIFICATION_CLOSE_APP", notifierActionReceiver),
            new Pair<>(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE, new ExternalAppAvailableReceiver()),
            new Pair<>(Intent.ACTION_PACKAGE_REPLACED, new PackageReplacedReceiver()),
            new Pair<>("com.hihonor.systemmanager.action.unifiledpower", new UnifiedPowerHandler()),
            new Pair<>("com.hihonor.systemmanager.action.galnovio", new SyncBroadcastHandler()),
            new Pair<>("com.hihonor.systemmanager.action.POWER_SAVE_MODE_NOTIFY", powerSaveNotifyHandler),
            new Pair<>("com.hihonor.suggestion.PERFORMANCE_ALARM_DIALO", powerSaveNotifyHandler),
            new Pair<>("com.hihonor.systemmanager.action.POWER_SUPER_SAVE_MODE_DELETE_NOTIFY", powerSaveNotifyHandler),
            new Pair<>("com.hihonor.systemmanager.action.POWER_SAVE_MODE_DELETE_NOTIFY", powerSaveNotifyHandler),
            new Pair<>("com.hihonor.systemmanager.action.SAVE_MODE_CLOSE_NOTIFY", powerSaveNotifyHandler),
            new Pair<>("com.hihonor.systemmanager.action.PERFORM_MODE_CLOSE_NOTIFY", powerSaveNotifyHandler),
            new Pair<>("com.hihonor.notificationmanager.superwhitelist", mdmPolicyReceiver),
            new Pair<>("com.hihonor.notificationmanager.superwhitelist.remove", mdmPolicyReceiver)
        );
    }

    @Override
    public void doInBackground(Context context, final Intent intent) {
        // A null intent or action returns silently, without the warning logged for unknown
        // actions.
        if (intent == null) return;
        String action = intent.getAction();
        if (action == null) return;

        // Scans the table in order. The first entry whose key equals the action wins, and the
        // method returns right after its handler, so the warning below is reached only when
        // nothing matched.
        for (Map.Entry<String, IntentHandler> entry : handlersByAction.entrySet()) {
            String key = entry.getKey();
            IntentHandler handler = entry.getValue();
            if (action.equals(key)) {
                String tag = "BootBroadcastReceiver";
                // The log text is built inside invoke, so the string building is deferred until
                // HwLog2 calls it.
                Function0 actionLog = new Function0() {
                    @Override
                    public final String invoke() {
                        return LogUtil.newBuilder("doInBackground handle action: ")
                            .append(action).toString();
                    }
                };
                HwLog2.infoMaskedLazy(tag, actionLog);
                // Exceptions thrown by the handler are not caught here.
                handler.handle(context, intent);
                return;
            }
        }
        HwLog2.warnLog("BootBroadcastReceiver", "No handler exist for registered action");

    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null || intent.getAction() == null) return;
        Function0 actionLog = new Function0() {
            @Override
            public final String invoke() {
                return LogUtil.newBuilder("BootBroadcastReceiver action ")
                    .append(intent.getAction()).append(' ').toString();
            }
        };
        HwLog2.infoMaskedLazy("BootBroadcastReceiver", actionLog);
        // The intent goes to the base class instead of being handled inline, so no handler runs
        // within onReceive itself.
        sendToBackground(context, intent);
    }

    /**
     * Empty holder with no members.
     */
    public static final class Companion {
    }
}
