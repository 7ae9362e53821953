/*
 * Routes the check changes of the power manager screen's switches to the fragment, branching on
 * listenerType: 3 is reverse charge, 0 super mode, 1 performance mode, 2 low power mode, and any
 * other value rapid charge. Most branches compare the new state with a flag the fragment keeps
 * (isReverseChargeOpen, isPerformanceModeChecked, isLowPowerModeChecked) and act only on a real
 * change. Where a change needs confirmation, a dialog is shown and its click, cancel or dismiss
 * listeners finish the work. Where a change is refused or fails, the switch's listener is removed
 * before the switch is reset, so the reset does not re-enter this method.
 */
package app.power2

import android.app.AlertDialog
import android.content.Context
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import app.battery.PowerModeHelper
import app.charge.PerformanceModeUtils
import app.charge.RapidlyChargeUtil
import app.display.DisplaySizeHelper
import app.hideicon.DismissHandler
import app.log.HwLog2
import prefs.PowerPrefs
import app.stat.StatParams
import com.hihonor.harassmentinterception.ui.CheckedChangeListener
import com.hihonor.library.component.HsmActivity
import com.hihonor.systemmanager.R
import com.hihonor.systemmanager.power.ui.PowerManagerFragment
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox
import stat.client.NorleLor

private const val TAG = "PowerManagerFragment"

/**
 * Check listener shared by the switches of [PowerManagerFragment]; [listenerType] selects the switch.
 */
class PowerManagerSwitchListener(val fragment: PowerManagerFragment, val listenerType: Int) : CompoundButton.OnCheckedChangeListener {
    /**
     * buttonView is never read; each branch reaches its switch through the fragment, and isChecked
     * is the state the switch has just taken.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (listenerType == 3) {
            if (HwLog2.infoEnabled) {
                Log.i(HwLog2.logTag, "$TAG:" + "reverse charge switch mIsWirelessTxSwitchOpen: " + fragment.isReverseChargeOpen + " isChecked:" + isChecked)
            }
            // If the fragment records reverse charge as closed but the switch shows checked, the
            // switch is cleared. Unlike the other resets here, its listener is not removed first.
            if (!fragment.isReverseChargeOpen && fragment.reverseChargeSwitch.isChecked) {
                fragment.reverseChargeSwitch.isChecked = false
            }
            // Nothing happens when the new state already matches isReverseChargeOpen, or when the
            // fragment has no activity; in those cases the switch keeps whatever state it was
            // given.
            if (isChecked != fragment.isReverseChargeOpen) {
                val activity = fragment.activity
                if (activity != null) {
                    if (isChecked) {
                        val powerModeHelper = PowerModeHelper.getInstance(fragment.appContext)
                        // While the current mode is 4, opening goes through a confirm dialog
                        // handled by fragment.reverseChargeDialogListener. With no dialog control, nothing
                        // is opened.
                        if (powerModeHelper.getCurrentMode() == PowerModeHelper.MODE_SAVE) {
                            HwLog2.infoLog(TAG, "The phone is on save mode.")
                            val powerModeDialogControl = fragment.powerModeDialogControl
                            if (powerModeDialogControl != null) {
                                powerModeDialogControl.showConfirmDialog(activity, R.string.confirm, R.string.alert_dialog_cancel, R.string.open_wrc_savemode_msg, fragment.reverseChargeDialogListener)
                            }
                        } else {
                            // Outside the save mode, checking opens wireless reverse charge at
                            // once, with no dialog.
                            fragment.openWirelessCharge()
                        }
                    } else {
                        // Unchecking closes reverse charge directly, without a confirm dialog.
                        fragment.closeReverseCharge()
                    }
                }
            }
        } else if (listenerType == 0) {
            // Super mode is handled entirely by the fragment.
            fragment.onSuperModeCheckedChanged(isChecked)
        } else if (listenerType == 1) {
            // Unless a screen reader is on or the user is pressing the switch, a change is
            // accepted only while the mode is already MODE_PERFORMANCE. Otherwise the switch is
            // reset to unchecked and the method returns.
            if (!fragment.isScreenReaderEnabled() && !fragment.perfModeSwitch.isPressed()) {
                val powerModeHelper = PowerModeHelper.getInstance(fragment.appContext)
                if (powerModeHelper.getCurrentMode() != PowerModeHelper.MODE_PERFORMANCE) {
                    HwLog2.infoLog(TAG, "perfModeCheckListener curmode = " + PowerModeHelper.getInstance(fragment.appContext).getCurrentMode())
                    // The listener is removed before the reset so that
                    // setPerfModeSwitchChecked(false) does not call back into this branch.
                    fragment.perfModeSwitch.setOnCheckedChangeListener(null)
                    fragment.setPerfModeSwitchChecked(false)
                    return
                }
            }
            // Acts only when the new state differs from isPerformanceModeChecked, so a repeated
            // set to the same value is ignored.
            if (fragment.isPerformanceModeChecked != isChecked) {
                if (HwLog2.infoEnabled) {
                    Log.i(HwLog2.logTag, "$TAG:" + "PerfModelStateChange, checked: $isChecked")
                }
                if (isChecked) {
                    // Throws if the fragment has no context at this point.
                    val context = fragment.context!!
                    val openPerformanceTipsSP = context.getSharedPreferences("perfoemance_no_tip_file", Context.MODE_PRIVATE)
                    val isNoTip = openPerformanceTipsSP.getBoolean("no_tip", false)
                    // The tip dialog appears unless the user earlier ticked "no_tip" or
                    // PerformanceModeUtils says no tip is needed. In the dialog path the switch
                    // goes back to unchecked and isPerformanceModeChecked is left as it was, so
                    // the dialog's buttons (types 3 and 4) decide the outcome.
                    if (!isNoTip && PerformanceModeUtils.shouldShowOpenTip()) {
                        fragment.perfModeSwitch.setOnCheckedChangeListener(null)
                        fragment.perfModeSwitch.setChecked(false)
                        val layout = fragment.inflater.inflate(R.layout.traffic_sms_no_tip, null, false) as RelativeLayout
                        val adjustMsgContent = layout.findViewById<View>(R.id.adjust_msg_content)
                        // The shared no-tip layout is reused here, with its message area hidden so
                        // that only the checkbox shows.
                        adjustMsgContent.visibility = View.GONE
                        val checkBox = layout.findViewById<HwCheckBox>(androidx.appcompat.R.id.checkbox)
                        fragment.dialog = AlertDialog.Builder(context).setMessage(fragment.getResources().getString(R.string.open_perfoemance_remind)).setTitle(fragment.getResources().getString(R.string.open_perfoemance)).setPositiveButton(R.string.data_saver_on, PowerManagerDialogClickListener(fragment, 3)).setNegativeButton(android.R.string.no, PowerManagerDialogClickListener(fragment, 4)).setView(layout).create()
                        // Ticking the checkbox is handled by CheckedChangeListener, which is given
                        // the same preferences file that "no_tip" is read from.
                        checkBox.setOnCheckedChangeListener(CheckedChangeListener(6, openPerformanceTipsSP))
                        val dialog = fragment.dialog
                        if (dialog != null) {
                            dialog.show()
                        }
                    } else {
                        // With no tip to show, the flag is recorded before performance mode is
                        // enabled.
                        fragment.isPerformanceModeChecked = true
                        fragment.enablePerformanceMode()
                    }
                    // Runs on both paths. In the no-tip path, fragment.dialog may be null or a
                    // dialog from an earlier change.
                    HsmActivity.BackInvokedHelper.registerDialogBackCallback(fragment.dialog, fragment)
                } else {
                    val powerModeHelper = PowerModeHelper.getInstance(fragment.appContext)
                    // Disabling returns the mode to MODE_NORMAL and refreshes the display size,
                    // then records the unchecked state.
                    powerModeHelper.setMode(PowerModeHelper.MODE_NORMAL, fragment.appContext)
                    DisplaySizeHelper.refreshSize(fragment.appContext)
                    NorleLor.statEventValues(1466, "OP", "0")
                    fragment.isPerformanceModeChecked = isChecked
                }
                // Whatever fragment.dialog holds, including an older dialog on the disable path,
                // gets a DismissHandler of type 8.
                val dialog = fragment.dialog
                if (dialog != null) {
                    dialog.setOnDismissListener(DismissHandler(8, fragment))
                }
            }
        } else if (listenerType == 2) {
            // Low power changes are accepted only with a screen reader on, while the user presses
            // the switch, or when the mode is already MODE_SAVE. Any other change is undone in the
            // else branch.
            if (fragment.isScreenReaderEnabled() || fragment.lowPowerModeSwitch.isPressed() || PowerModeHelper.getInstance(fragment.appContext).getCurrentMode() == PowerModeHelper.MODE_SAVE) {
                if (fragment.isLowPowerModeChecked != isChecked) {
                    var shouldChangeState = true
                    // A stat event 1440 is sent for each accepted change, with "1" for on and "0"
                    // for off.
                    val statParam = StatParams.constructParams("OP", if (isChecked) "1" else "0")
                    NorleLor.statEventValues(1440, statParam)
                    if (isChecked) {
                        val activity = fragment.activity
                        if (activity == null) {
                            // With no activity nothing is enabled, and isLowPowerModeChecked keeps
                            // its old value.
                            shouldChangeState = false
                        } else {
                            PowerModeHelper.getInstance(fragment.appContext)
                            // The remind state counts as checked only when the stored value is
                            // "1". It defaults to "0" when missing, and the shown flag is cleared
                            // before any dialog.
                            fragment.saveModeRemindChecked = "1" == PowerPrefs.getValue(activity, "power_settings", "power_save_mode_open_dialog_remind_state", "0")
                            fragment.saveModeRemindDialogShown = false
                            // With reverse charge open, enabling goes through the save-mode
                            // dialog, and cancelling it is handled by fragment.dialogCancelListener.
                            if (fragment.isReverseChargeOpen) {
                                val powerModeDialogControl = fragment.powerModeDialogControl
                                if (powerModeDialogControl != null) {
                                    val saveDialog = powerModeDialogControl.showSaveModeDialog(activity, fragment.powerModeDialogListener)
                                    if (saveDialog != null) {
                                        saveDialog.setOnCancelListener(fragment.dialogCancelListener)
                                    }
                                }
                            } else {
                                // isLowPowerModeChecked becomes true below on both this path and
                                // the dialog path.
                                fragment.enableLowPowerMode()
                            }
                        }
                    } else {
                        HwLog2.infoLog(TAG, "PowerModelStateChange, close low mode from PowerManager layout.")
                        val powerModeHelper = PowerModeHelper.getInstance(fragment.appContext)
                        // Closing sets MODE_NORMAL, restores the display size and notifies of the
                        // mode change, then sends stat event 1439.
                        powerModeHelper.setMode(PowerModeHelper.MODE_NORMAL, fragment.appContext)
                        DisplaySizeHelper.restoreSize(fragment.appContext)
                        DisplaySizeHelper.notifyModeChanged(fragment.appContext)
                        val closeStatParams = StatParams.constructParams("OP", "0")
                        NorleLor.statEventValues(1439, closeStatParams)
                    }
                    if (shouldChangeState) {
                        fragment.isLowPowerModeChecked = isChecked
                    }
                }
            } else {
                HwLog2.infoLog(TAG, "lowModeCheckListener curmode = " + PowerModeHelper.getInstance(fragment.appContext).getCurrentMode())
                // The switch is forced off with its listener removed, and
                // fragment.lowModeSwitchListener is then reattached so later taps are handled
                // again.
                fragment.lowPowerModeSwitch.setOnCheckedChangeListener(null)
                fragment.lowPowerModeSwitch.setChecked(false)
                fragment.isLowPowerModeChecked = false
                fragment.lowPowerModeSwitch.setOnCheckedChangeListener(fragment.lowModeSwitchListener)
            }
        } else {
            // Any listenerType besides 0 to 3 lands here. The switch value is 1 for checked and 0
            // for unchecked.
            val result = RapidlyChargeUtil.setSwitch(if (isChecked) 1 else 0, fragment.appContext)
            HwLog2.infoLog(TAG, "setRapidlyChargeStatus result = $result")
            if (result) {
                // Only after a successful set is the value written to Settings.System under
                // rapidlyChargeStatusKey and stat event 1474 sent.
                Settings.System.putInt(fragment.appContext.contentResolver, fragment.rapidlyChargeStatusKey, if (isChecked) 1 else 0)
                val statParam = StatParams.constructParams("OP", if (!isChecked) "0" else "1")
                NorleLor.statEventValues(1474, statParam)
                return
            }
            HwLog2.infoLog(TAG, "recoverIfUpdateFailure() called with: isChecked = $isChecked")
            // On failure the switch is flipped back to !isChecked with its listener removed, so
            // the revert is not sent to RapidlyChargeUtil. The listener is then reattached.
            fragment.rapidlyChargeSwitch.setOnCheckedChangeListener(null)
            fragment.rapidlyChargeSwitch.setChecked(!isChecked)
            fragment.rapidlyChargeSwitch.setOnCheckedChangeListener(fragment.rapidlyChargeModeSwitchListener)
        }
    }
}
