/*
 * One dialog dismiss listener shared by many unrelated owners, with the branch chosen by the type
 * code fixed at construction. Each code expects a specific target class, so a mismatched target
 * fails at the cast with ClassCastException. Codes 0 to 8 each select one owner. Codes 2, 5 and 8
 * pass the owner's dialog to HsmActivity.Companion.removeDialog, while the others reset flags,
 * finish an activity, dismiss a dialog or unregister receivers. Any other code stops a service.
 */
package app.hideicon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.hihonor.library.component.HsmActivity;
import com.hihonor.securitycenter.appads.AppSplashAdvertiseActivity;
import com.hihonor.systemmanager.power.model.PowerModeDialogControl;
import com.hihonor.systemmanager.power.ui.PowerManagerFragment;
import com.hihonor.systemmanager.spacecleanner.service.DecisionReceiverService;

import app.context2.SystemUtils;
import app.dispatch.NetTrafficLineChartFragment;
import app.feature.DeviceFeatures;
import app.log2.Logger2;
import app.notification.ui.LockScreenPreference;
import app.settings.SettingsFragment;
import app.ui.dialog.AppWarnDialog;
import appcontrol.AppControlBaseFragment;

public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final int type;
    public final Object target;

    public DismissHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Any value outside 0 to 8, such as 9 or -1, reaches the default branch and treats the
        // target as a service.
        switch (this.type) {
            case 0: {
                HideAppFragment fragment = (HideAppFragment) this.target;
                // Clearing isDragging stops AppListUpdater from reopening the pick dialog. Nulling
                // appPickDialog drops the fragment's reference to the closed dialog.
                fragment.isDragging = false;
                fragment.appPickDialog = null;
                return;
            }
            case 1:
                ((NetTrafficLineChartFragment) this.target).onAppChooseDialogDismiss();
                return;
            case 2: {
                LockScreenPreference preference = (LockScreenPreference) this.target;
                AlertDialog bootNotifyDialog = preference.confirmDialog;
                HsmActivity.Companion.removeDialog(bootNotifyDialog, preference);
                return;
            }
            case 3: {
                AppSplashAdvertiseActivity activity = (AppSplashAdvertiseActivity) this.target;
                Logger2.logInfo("AppSplashAdsActivity", "onDialogDismiss");
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                return;
            }
            case 4: {
                AppWarnDialog warnDialog = (AppWarnDialog) this.target;
                Dialog confirmDialog = warnDialog.dialog;
                // The guard skips a dialog that is null or already hidden, so dismissing only
                // happens while it is still visible.
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    warnDialog.dialog.dismiss();
                }
                return;
            }
            case 5: {
                AppControlBaseFragment fragment = (AppControlBaseFragment) this.target;
                AlertDialog alertDialog = fragment.alertDialog;
                HsmActivity.Companion.removeDialog(alertDialog, fragment);
                return;
            }
            case 6: {
                SettingsFragment fragment = (SettingsFragment) this.target;
                fragment.hasPendingDialog = false;
                return;
            }
            case 7: {
                PowerModeDialogControl control = (PowerModeDialogControl) this.target;
                control.currentDialog = null;
                // reminderSet marks whether the receivers are registered. Android's
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered.
                if (control.reminderSet) {
                    Context appContext = SystemUtils.appContext;
                    if (appContext != null) {
                        appContext.unregisterReceiver(control.phoneReceiver);
                        // The ride-mode receiver is unregistered only when isRideMode reports true
                        // at dismiss time.
                        if (DeviceFeatures.isRideMode()) {
                            appContext.unregisterReceiver(control.rideModeReceiver);
                        }
                    }
                    // The flag is reset even when appContext is null, so a second dismiss never
                    // tries to unregister again.
                    control.reminderSet = false;
                }
                return;
            }
            case 8: {
                PowerManagerFragment fragment = (PowerManagerFragment) this.target;
                AlertDialog introductionDialog = fragment.getDialog();
                HsmActivity.Companion.removeDialog(introductionDialog, fragment);
                return;
            }
            default: {
                DecisionReceiverService service = (DecisionReceiverService) this.target;
                // Dismissing this dialog ends the service through stopSelf.
                service.stopSelf();
                return;
            }
        }
    }
}
