/*
 * Runs a setup action when a dialog is shown, choosing the action by type and casting the target
 * object to match. Type 0 treats the target as an Activity and recolours the dialog's positive
 * button. Any other type treats the target as a PowerModeDialogControl and registers that
 * control's broadcast receivers once, guarded by its reminderSet flag. A target of the wrong class
 * for its type throws ClassCastException at the cast.
 */
package app.sensor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.hihonor.systemmanager.power.model.PowerModeDialogControl;

import app.feature.DeviceFeatures;
import kotlin.jvm.internal.Intrinsics;
import app.check.ProfileUtils;
import app.context2.SystemUtils;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final int type;
    public final Object target;

    public DialogShowListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        switch (this.type) {
            case 0:
                // The target is later cast to Activity, so for type 0 a Context that is not an
                // Activity throws at that cast.
                Context context = (Context) this.target;
                // Dialogs that are not AlertDialog instances are skipped without any change.
                AlertDialog alertDialog = dialogInterface instanceof AlertDialog ? (AlertDialog) dialogInterface : null;
                if (alertDialog != null) {
                    // The result is null when the dialog has no positive button.
                    TextView button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    if (button != null) {
                        button.setTextColor(((Activity) context).getColor(33882523));
                        return;
                    }
                    return;
                }
                return;
            default:
                PowerModeDialogControl powerModeDialogControl = (PowerModeDialogControl) this.target;
                Intrinsics.checkNotNullParameter(powerModeDialogControl, "this$0");
                // reminderSet limits registration to one attempt per control, so showing the
                // dialog again does not register the same receivers twice.
                if (!powerModeDialogControl.reminderSet) {
                    Context appContext = SystemUtils.appContext;
                    if (appContext != null) {
                        appContext.registerReceiver(powerModeDialogControl.phoneReceiver, ProfileUtils.buildIntentFilter("android.intent.action.PHONE_STATE"));
                        // The ride-mode receiver is added only when the device reports ride mode.
                        // It is registered as exported, so broadcasts from other apps can reach
                        // it.
                        if (DeviceFeatures.isRideMode()) {
                            // Only senders holding the given permission reach this receiver.
                            appContext.registerReceiver(powerModeDialogControl.rideModeReceiver, ProfileUtils.buildIntentFilter("hihonor.intent.action.HWRIDEMODE_CHANGED"), "com.hihonor.systemmanager.permission.ACCESS_INTERFACE", null, Context.RECEIVER_EXPORTED);
                        }
                    }
                    // The flag is set even when no app context was available, so in that case
                    // later shows do not register the receivers either.
                    powerModeDialogControl.reminderSet = true;
                    return;
                }
                return;
        }
    }
}
