/*
 * Handles the notifyLowPowerMode IPC call from quick settings. An open request does not switch
 * modes itself: it starts the dialog service for the current user, asking for the wireless
 * reverse-charging dialog when that is on and the low-power dialog otherwise. A close request
 * writes two flags to the multi-process systemmanager preferences, sets normal power mode, then
 * restores and announces the display size. The returned bundle is empty on every path.
 */
package app.syvanix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.hihonor.android.content.ContextEx;
import com.hihonor.systemmanager.power.service.SuperDialogShowService;

import app.battery.PowerModeHelper;
import app.charge.ReverseChargeUtil;
import app.context2.SystemUtils;
import device.DeviceModeUtils;
import app.display.DisplaySizeHelper;
import app.ipc.CallHandler;
import app.log.HwLog2;

public final class NotifyLowPowerModeCaller extends CallHandler {
    public final String methodName = "notifyLowPowerMode";

    @Override
    public final String getMethodName() {
        return methodName;
    }

    @Override
    public final Bundle call(Bundle params) {
        Bundle bundle = new Bundle();
        // A null bundle is only logged, and no mode or preference changes.
        if (params == null) {
            HwLog2.infoLog("NotifyLowPowerStateCaller", "notifyLowPowerMode bundle is null");
        } else {
            Context context = SystemUtils.appContext;
            // A missing isOpen key reads as false and takes the close path.
            boolean isOpen = params.getBoolean("isOpen");
            HwLog2.infoLog("NotifyLowPowerStateCaller", "notifyLowPowerMode isOpen:" + isOpen);
            // Read before branching, but only the open path uses it.
            boolean isReverseState = ReverseChargeUtil.isWirelessTxEnabled(context);
            if (isOpen) {
                HwLog2.infoLog("NotifyLowPowerStateCaller", "lowModeQsLog receive from qs,open low mode");
                // Throws NullPointerException on a null context before any intent is built, so no
                // dialog is requested.
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(context, "context");
                if (isReverseState) {
                    HwLog2.infoLog("NotifyLowPowerStateCaller", "lowModeQsLog showWirelessDialog");
                    // Both branches build the same service intent and differ only in the
                    // super_dialog_label extra that tells the service which dialog to show.
                    Intent intent = new Intent(context, SuperDialogShowService.class);
                    Bundle extras = new Bundle();
                    extras.putString("super_dialog_label", "power_wireless_reverse_action");
                    intent.putExtras(extras);
                    // Started as the current user handle, so the dialog appears for the foreground
                    // user rather than the caller's user.
                    ContextEx.startServiceAsUser(context, intent, DeviceModeUtils.getCurrentUserHandle());
                } else {
                    HwLog2.infoLog("NotifyLowPowerStateCaller", "lowModeQsLog openLowMode");
                    Intent intent = new Intent(context, SuperDialogShowService.class);
                    Bundle extras = new Bundle();
                    extras.putString("super_dialog_label", "power_low_mode_action");
                    intent.putExtras(extras);
                    ContextEx.startServiceAsUser(context, intent, DeviceModeUtils.getCurrentUserHandle());
                }
            } else {
                // With a null context both preference writes are skipped, and the null check
                // before setMode then throws.
                SharedPreferences sharedPreferences =
                        context == null ? null : context.getSharedPreferences(
                                "systemmanager", Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor closeEditor =
                        sharedPreferences == null ? null : sharedPreferences.edit();
                if (closeEditor != null) {
                    // Each flag gets its own editor and a synchronous commit. If the second commit
                    // fails, closeLowPowerFromQs is true while openLowPowerFromQs keeps its
                    // earlier value.
                    SharedPreferences.Editor closeFlagEditor = closeEditor.putBoolean(
                            "closeLowPowerFromQs", true);
                    if (closeFlagEditor != null) {
                        closeFlagEditor.commit();
                    }
                }
                SharedPreferences.Editor openEditor = sharedPreferences == null ?
                        null : sharedPreferences.edit();
                if (openEditor != null) {
                    SharedPreferences.Editor openFlagEditor = openEditor.putBoolean(
                            "openLowPowerFromQs", false);
                    if (openFlagEditor != null) {
                        openFlagEditor.commit();
                    }
                }
                PowerModeHelper.Companion companion = PowerModeHelper.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(context, "context");
                // The mode is set only after both flags are committed. The display size is
                // restored and the change announced after that.
                companion.getHelper(context).setMode(PowerModeHelper.MODE_NORMAL, context);
                DisplaySizeHelper.restoreSize(context);
                DisplaySizeHelper.notifyModeChanged(context);
            }
        }

        return bundle;
    }
}
