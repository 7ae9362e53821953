/*
 * Receives whitelist, data saver, device policy and power save broadcasts and passes each
 * recognised one to a shared executor instead of handling it in the callback. onReceive checks the
 * inputs, logs the action and sorts it into three groups; updatePolicyEnable then queues a
 * DispatchTask carrying code 26, the intent and the context.
 */
package com.hihonor.systemmanager.mdm.mdmreceiver;

import android.content.Context;
import android.content.Intent;

import com.hihonor.library.component.HsmBroadcastReceiver;

import app.dispatch2.DispatchTask;
import app.log.HwLog2;
import app.mdm.bravovia.MdmNetworkPolicyManager;

import kotlin.jvm.internal.Intrinsics;

public final class MdmServiceReceiver extends HsmBroadcastReceiver {
    private static final String TAG = "MdmServiceReceiver";

    public static final class Companion {

    }

    public static final Companion Companion = new Companion();

    /**
     * A null context, intent or action logs a warning, while a valid action outside the three
     * groups returns with no log entry. All three groups lead to the same call, so moving an
     * action between groups changes nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction;
        if (context == null || intent == null) {
            intentAction = "onReceive : Invalid context or intent";
        } else {
            if (intent.getAction() != null) {
                // ServiceActionLogger builds the log text only when the logger calls it.
                HwLog2.infoMaskedLazy(TAG, new ServiceActionLogger(intent));
                boolean isSuperWhitelistAction = Intrinsics.areEqual(intent.getAction(),
                        "com.hihonor.notificationmanager.superwhitelist") ||
                        Intrinsics.areEqual(intent.getAction(),
                                "com.hihonor.notificationmanager.superwhitelist.remove");
                boolean isDataSaverAction = Intrinsics.areEqual(intent.getAction(),
                        "com.hihonor.systemmanager.cyvemex.traffic.datasaver.update") ||
                        Intrinsics.areEqual(intent.getAction(),
                                "com.hihonor.systemmanager.cyvemex.traffic.datasaver.update.remove") ||
                        Intrinsics.areEqual(intent.getAction(),
                                "com.hihonor.devicepolicy.action.POLICY_CHANGED");
                boolean isEnterpriseAction = Intrinsics.areEqual(intent.getAction(),
                        "com.hihonor.systemmanager.traffic.enterprisewhitelist.add") ||
                        Intrinsics.areEqual(intent.getAction(),
                                "com.hihonor.systemmanager.traffic.enterprisewhitelist.remove") ||
                        Intrinsics.areEqual(intent.getAction(),
                                "com.hihonor.systemmanager.powersavemode.disable");
                if (isSuperWhitelistAction || isDataSaverAction || isEnterpriseAction) {
                    updatePolicyEnable(intent, context);
                }
                return;
            }
            intentAction = "onReceive : Invalid intent action";
        }
        HwLog2.warnLog(TAG, intentAction);
    }

    /**
     * Queues the fixed code 26 with the intent and context, the same task MdmUiBaseReceiver
     * queues.
     */
    private final void updatePolicyEnable(Intent intent, Context context) {
        app.concurrent.HsmExecutor.EXECUTOR.execute(new DispatchTask(26, intent, context));
    }
}
