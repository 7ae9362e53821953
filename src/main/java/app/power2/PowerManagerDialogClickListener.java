/*
 * Applies the user's answer from the power manager fragment's confirmation dialogs: turning on low
 * power mode, turning super power mode on or backing it out, going ahead with or dropping reverse
 * charging, and accepting or declining performance mode. Several branches read appContext, which
 * must be set or the click throws. In the two paths that show a remind dialog, the user's
 * don't-remind choice is saved to the power_settings prefs before the mode is entered.
 */
package app.power2;

import android.content.Context;
import android.content.DialogInterface;

import app.battery.PowerModeHelper;
import app.helper.LogBuilder;
import app.log.HwLog2;
import prefs.PowerPrefs;
import app.stat.StatParams;
import com.hihonor.systemmanager.power.ui.PowerManagerFragment;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import stat.client.NorleLor;
import kotlin.jvm.internal.Intrinsics;

/**
 * Button handler for the fragment's power mode dialogs. The mode picks the dialog, and which is
 * the DialogInterface button.
 */
public final class PowerManagerDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 is low power mode, 1 super power mode, 2 reverse charge while in save mode, 3 accepting
     * performance mode; every other value declines performance mode.
     */
    public final int mode;
    public final PowerManagerFragment fragment;

    public PowerManagerDialogClickListener(PowerManagerFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only the low power branch sends this value: 1 by default, and 0 when the remind box is
        // unchecked.
        String statValue = "1";
        switch (mode) {
            case 0:
                PowerManagerFragment powerManagerFragment = this.fragment;
                Intrinsics.checkNotNullParameter(powerManagerFragment, "this$0");
                if (HwLog2.infoEnabled) {
                    LogBuilder.appendLogInt("mCloseChargeSaveModeClickListener, which: ", which,
                        new StringBuilder().append("PowerManagerFragment").append(':'), HwLog2.logTag);
                }
                // Reverse charging is closed only on the positive button, but low power mode is
                // enabled below for any button, the negative one included.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    powerManagerFragment.closeReverseCharge();
                }
                // The remind choice is stored and reported only when the remind dialog was shown.
                // Example: saveModeRemindChecked false writes "0" to
                // power_save_mode_open_dialog_remind_state and sends statValue "0" under OP before
                // low power mode is enabled.
                if (powerManagerFragment.saveModeRemindDialogShown) {
                    Context context = powerManagerFragment.getContext();
                    PowerPrefs.put(context, "power_settings", "power_save_mode_open_dialog_remind_state",
                        powerManagerFragment.saveModeRemindChecked ? "1" : "0");
                    if (!powerManagerFragment.saveModeRemindChecked) {
                        statValue = "0";
                    }
                    String statParam = StatParams.constructParams("OP", statValue);
                    String[] statArgs = new String[1];
                    Intrinsics.checkNotNullExpressionValue(statParam, "statParam");
                    statArgs[0] = statParam;
                    NorleLor.statEventValues(1450, statArgs);
                    powerManagerFragment.enableLowPowerMode();
                    return;
                } else {
                    powerManagerFragment.enableLowPowerMode();
                    return;
                }
            case 1:
                PowerManagerFragment superModeFragment = this.fragment;
                Intrinsics.checkNotNullParameter(superModeFragment, "this$0");
                HwLog2.infoLog("PowerManagerFragment", "mCloseChargeSuperModeClickListener, which : " + which);
                // The negative button backs out the switch: a checked state is flipped to
                // unchecked and the switch view follows, while an already unchecked state is left
                // alone. Super mode is not entered.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    boolean checked = superModeFragment.isSuperSaveModeChecked;
                    if (checked) {
                        boolean unchecked = !checked;
                        superModeFragment.isSuperSaveModeChecked = unchecked;
                        HwSwitch hwSwitch = superModeFragment.superModeSwitch;
                        if (hwSwitch != null) {
                            hwSwitch.setChecked(unchecked);
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("superModeSwitch");
                            throw null;
                        }
                    }
                    return;
                } else if (which != DialogInterface.BUTTON_POSITIVE) {
                    HwLog2.errorLog("PowerManagerFragment", "unknown state.");
                    return;
                } else {
                    // Reverse charging is closed before super power mode is entered, whichever
                    // remind path follows.
                    superModeFragment.closeReverseCharge();
                    if (superModeFragment.superModeRemindDialogShown) {
                        Intrinsics.checkNotNullExpressionValue(dialog, "dialog");
                        Context readContext = superModeFragment.appContext;
                        if (readContext != null) {
                            // The temporary don't-remind flag, false when absent, is copied into
                            // the lasting is_do_not_show_super_power_model_dialog key, so the
                            // checkbox answer takes effect only on confirm.
                            boolean notRemind =
                                PowerPrefs.getBoolean(readContext, "power_settings", "temp_super_mode_not_remind_flag", Boolean.FALSE)
                                    .booleanValue();
                            Context writeContext = superModeFragment.appContext;
                            if (writeContext != null) {
                                PowerPrefs.put(writeContext, "power_settings", "is_do_not_show_super_power_model_dialog",
                                    notRemind);
                                String superModeStatParam = StatParams.constructParams("KEY", "com.hihonor.systemmanager",
                                    "VAL", "1");
                                String[] superModeStatArgs = new String[1];
                                Intrinsics.checkNotNullExpressionValue(superModeStatParam, "statParam");
                                superModeStatArgs[0] = superModeStatParam;
                                NorleLor.statEventValues(1437, superModeStatArgs);
                                PowerModeHelper.Companion companion = PowerModeHelper.Companion;
                                Context modeContext = superModeFragment.appContext;
                                if (modeContext != null) {
                                    companion.getInstance(modeContext).enterSuperPowerMode();
                                    // Only this remind path dismisses the dialog explicitly; the
                                    // path below enters super mode without calling dismiss.
                                    dialog.dismiss();
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("appContext");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("appContext");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("appContext");
                        throw null;
                    }
                    PowerModeHelper.Companion companion = PowerModeHelper.Companion;
                    Context modeContext = superModeFragment.appContext;
                    if (modeContext != null) {
                        companion.getInstance(modeContext).enterSuperPowerMode();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("appContext");
                        throw null;
                    }
                }
            case 2:
                PowerManagerFragment reverseChargeFragment = this.fragment;
                Intrinsics.checkNotNullParameter(reverseChargeFragment, "this$0");
                // Negative keeps the phone in save mode and turns reverse charge off; positive
                // goes on through openWirelessCharge. Any other button is only logged.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    HwLog2.infoLog("PowerManagerFragment", "The phone is on save mode, cancel open reverse charge.");
                    reverseChargeFragment.setReverseChargeOpen(false);
                    return;
                } else if (which != DialogInterface.BUTTON_POSITIVE) {
                    HwLog2.errorLog("PowerManagerFragment", "Error must happen");
                    return;
                } else {
                    HwLog2.infoLog("PowerManagerFragment", "The phone is on save mode, continue to open reverse charge.");
                    reverseChargeFragment.openWirelessCharge();
                    return;
                }
            case 3:
                PowerManagerFragment perfModeFragment = this.fragment;
                Intrinsics.checkNotNullParameter(perfModeFragment, "this$0");
                Intrinsics.checkNotNullParameter(dialog, "dialogInterface");
                // Accepting checks the switch before enabling performance mode. The button value
                // is never read, so this acts the same on whatever button it is attached to.
                perfModeFragment.setPerfModeSwitchChecked(true);
                perfModeFragment.enablePerformanceMode();
                return;
            default:
                PowerManagerFragment declinedPerfModeFragment = this.fragment;
                Intrinsics.checkNotNullParameter(declinedPerfModeFragment, "this$0");
                Intrinsics.checkNotNullParameter(dialog, "dialogInterface");
                // Declining only unchecks the switch; performance mode itself is not touched here.
                declinedPerfModeFragment.setPerfModeSwitchChecked(false);
                return;
        }
    }
}
