/*
 * Answers the getLowPowerModeDialogReminderStatus IPC call with one boolean. The boolean is true
 * when the stored power-save dialog reminder state is still "0" or wireless reverse charging is
 * on.
 */
package app.syvanix;

import android.content.Context;
import android.os.Bundle;

import app.charge.ReverseChargeUtil;
import app.context2.SystemUtils;
import app.ipc.CallHandler;
import app.log.HwLog2;
import prefs.PowerPrefs;

public final class LowPowerModeReminderCaller extends CallHandler {
    public final String methodName = "getLowPowerModeDialogReminderStatus";
    /**
     * Read once when the handler is constructed, so later changes to SystemUtils.appContext are
     * not seen here.
     */
    public final Context context = SystemUtils.appContext;

    @Override
    public final String getMethodName() {
        return methodName;
    }

    @Override
    public final Bundle call(Bundle params) {
        Bundle bundle = new Bundle();
        HwLog2.infoLog("LowPowerRemindStateCaller", "lowModeQsLog call");
        // A missing preference defaults to "0", so an unset state counts as reminding. areEqual
        // compares with equals and tolerates a null result.
        bundle.putBoolean("low_power_mode_dialog_reminder_status", kotlin.jvm.internal.Intrinsics
                .areEqual(PowerPrefs.getString(context, "power_settings",
                        "power_save_mode_dialog_remind_state", "0"), "0")
                || ReverseChargeUtil.isWirelessTxEnabled(context));
        return bundle;
    }
}
