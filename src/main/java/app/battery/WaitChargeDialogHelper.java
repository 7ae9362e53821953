/*
 * Shows and dismisses a wait-charge dialog through one static PowerModeDialogControl that both
 * methods share. showWaitChargeDialog loads the stored remind flag into control.dismissed and
 * returns early when that flag is set or inductiveChargingDisplay is off. Otherwise it inflates
 * the layout, starts the ripple and transfer animations, and wires the checkbox. It then builds
 * and shows an AlertDialog, broadcasts a show action and keeps the dialog in
 * control.currentDialog. dismissWaitChargeDialog cancels that kept dialog while it is alive and
 * writes control.dismissed back to preferences, so it relies on an earlier show call having stored
 * currentDialog.
 */
package app.battery;

import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import app.log.HwLog2;
import prefs.PowerPrefs;
import com.hihonor.power.ui.TransferView;
import com.hihonor.power.ui.WaterRippleBackground;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.power.model.PowerModeDialogControl;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import kotlin.jvm.internal.Intrinsics;
import powermode.PreventExplainCheckListener;

public final class WaitChargeDialogHelper {
    /**
     * Neither method reassigns it, so the dialog, its views and the dismissed flag persist across
     * calls.
     */
    public static PowerModeDialogControl control = new PowerModeDialogControl();

    public static void dismissWaitChargeDialog(Context context) {
        PowerModeDialogControl powerModeDialogControl = control;
        powerModeDialogControl.getClass();
        // A null context throws here, whereas showWaitChargeDialog silently does nothing on null.
        Intrinsics.checkNotNullParameter(context, "context");
        if (PowerModeDialogControl.isDialogAlive(powerModeDialogControl.currentDialog)) {
            HwLog2.infoLog("PowerModeDialogControl", "dismissWaitChargeDeviceDialog isDialogCancelable");
            Dialog dialog = powerModeDialogControl.currentDialog;
            if (dialog != null) {
                dialog.cancel();
            }
            // Saved under the same key that showWaitChargeDialog reads, so a true value makes
            // later show calls return early.
            PowerPrefs.putBoolean(context, "power_settings", "power_reverse_remind_flag", powerModeDialogControl.dismissed);
        }
    }

    public static void showWaitChargeDialog(Context context) {
        PowerModeDialogControl powerModeDialogControl = control;
        powerModeDialogControl.getClass();
        if (context != null) {
            // Reloaded on each call and defaults to false when nothing is stored.
            powerModeDialogControl.dismissed = PowerPrefs.getBoolean(context, "power_settings", "power_reverse_remind_flag", false).booleanValue();
            // Either condition skips everything below, leaving currentDialog and the views
            // untouched.
            if (powerModeDialogControl.dismissed || !PowerModeDialogControl.inductiveChargingDisplay) {
                return;
            }
            // Only inflation uses the application context; the AlertDialog is built with the
            // caller's context.
            powerModeDialogControl.context = context.getApplicationContext();
            Context inflaterContext = powerModeDialogControl.context;
            Object inflaterService = inflaterContext != null ? inflaterContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) : null;
            // A missing or unexpected service yields a null view, so no animations or checkbox are
            // set up, yet the dialog is still created with a null view.
            if (!(inflaterService instanceof LayoutInflater)) {
                inflaterService = null;
            }
            LayoutInflater layoutInflater = (LayoutInflater) inflaterService;
            View view = layoutInflater != null ? layoutInflater.inflate(R.layout.wait_charge_device_dialog_layout, null) : null;
            if (view != null) {
                powerModeDialogControl.rippleBackground = (WaterRippleBackground) view.findViewById(R.id.ripple_water);
                powerModeDialogControl.transferView = (TransferView) view.findViewById(R.id.transfer_view);
                WaterRippleBackground waterRippleBackground = powerModeDialogControl.rippleBackground;
                // Start the ripple animation only once.
                if (waterRippleBackground != null && !waterRippleBackground.animationRunning) {
                    for (WaterRippleBackground.RippleView rippleView : waterRippleBackground.rippleViews) {
                        rippleView.setVisibility(View.VISIBLE);
                    }
                    AnimatorSet rippleAnimator = waterRippleBackground.animatorSet;
                    // An unset animatorSet throws instead of being skipped, so the ripple view
                    // must have built its animator before this call.
                    if (rippleAnimator == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("animatorSet");
                        throw null;
                    }
                    rippleAnimator.start();
                    waterRippleBackground.animationRunning = true;
                }
                TransferView transferView = powerModeDialogControl.transferView;
                if (transferView != null) {
                    // A transfer animation that is already running is not restarted by repeated
                    // show calls.
                    if (!transferView.animationRunning) {
                        AnimatorSet transferAnimator = transferView.animatorSet;
                        if (transferAnimator == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("animatorSet");
                            throw null;
                        }
                        transferAnimator.start();
                    }
                    transferView.animationRunning = true;
                }
            }
            View checkBoxView = view != null ? view.findViewById(R.id.ultra_remind_checkbox) : null;
            if (!(checkBoxView instanceof HwCheckBox)) {
                checkBoxView = null;
            }
            HwCheckBox hwCheckBox = (HwCheckBox) checkBoxView;
            if (hwCheckBox != null) {
                // This is always false here, because a stored true flag already returned above.
                hwCheckBox.setChecked(powerModeDialogControl.dismissed);
                hwCheckBox.setOnCheckedChangeListener(new PreventExplainCheckListener(powerModeDialogControl, 0));
            }
            // The positive button's listener receives both the caller's context and the shared
            // control.
            AlertDialog dialog = new AlertDialog.Builder(context).setView(view).setOnDismissListener(powerModeDialogControl.dismissListener).setPositiveButton(R.string.I_know, new ConfirmClickListener(context, powerModeDialogControl)).create();
            if (dialog != null) {
                dialog.setOnShowListener(powerModeDialogControl.showListener);
                // Touches outside the dialog do not cancel it.
                dialog.setCanceledOnTouchOutside(false);
                PowerModeDialogControl.applyWindowType(dialog, context);
                dialog.show();
                Intent intent = new Intent();
                intent.setAction("hihonor.intent.action.SHOW_DIALOG");
                // Only receivers holding the named permission get this broadcast.
                context.sendBroadcast(intent, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
            } else {
                dialog = null;
            }
            // Kept so that dismissWaitChargeDialog can cancel this instance; each show call
            // replaces the reference.
            powerModeDialogControl.currentDialog = dialog;
        }
    }
}
