/*
 * Builds and shows the power-saving dialogs: a low-battery warning, the super power-saving prompt
 * with a checkbox, and confirm and tip dialogs. Most of these end up in currentDialog. Two
 * broadcast receivers cancel that dialog and stop the ripple and transfer animations when a call
 * rings or goes off hook, or when the ride mode status equals 1. Every show path calls
 * applyWindowType before show(), which picks the window type from the lock state and the hosting
 * context. enableLowPowerFromQs depends on showSuperPowerDialog having stored the application
 * context first.
 */
package com.hihonor.systemmanager.power.model

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.CheckBox
import com.hihonor.android.os.SystemPropertiesEx
import com.hihonor.power.ui.TransferView
import com.hihonor.power.ui.WaterRippleBackground
import com.hihonor.systemmanager.R
import com.hihonor.systemmanager.power.ui.HwPowerManagerActivity
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox
import powermode.DialogKeyListener as DelayedTaskRunner
import app.battery.PowerModeHelper
import app.hideicon.DismissHandler
import app.notification.ui.SilentDialogCheckListener
import app.sensor.utils.DialogShowListener
import app.ui.animation.TransferViewClearListener
import app.ui.animation.WaterRippleClearListener
import app.brain.util.getIntValueOrDefault
import app.brain.util.getStringValueOrDefault
import app.context2.SystemUtils
import app.helper.FragmentUtils
import app.hw.DeviceUtils
import app.log.HwLog2
import chargeconfig.ChargeConfig
import prefs.PowerPrefs
import java.util.Locale

class PowerModeDialogControl {
    /**
     * Set only by showSuperPowerDialog, to the application context; enableLowPowerFromQs does
     * nothing while it is null.
     */
    @JvmField
    var context: Context? = null
    /**
     * Assigned from outside this class; stopAnimations ends its animation and clears the
     * reference.
     */
    @JvmField
    var transferView: TransferView? = null
    /**
     * Handled like transferView: stopAnimations ends any running ripple and sets this to null.
     */
    @JvmField
    var rippleBackground: WaterRippleBackground? = null
    /**
     * Kept apart from currentDialog so the low-battery warning can be checked for duplicates and
     * dismissed on its own.
     */
    @JvmField
    var lowBatteryDialog: AlertDialog? = null
    /**
     * Latest dialog from showSuperPowerDialog, showConfirmDialog or showTipDialog; both receivers
     * cancel it, and showSuperPowerDialog cancels it before building a replacement.
     */
    @JvmField
    var currentDialog: AlertDialog? = null
    @JvmField
    var checkBox: HwCheckBox? = null
    @JvmField
    var active = false
    @JvmField
    var reminderSet = false
    @JvmField
    var dismissed = false

    @JvmField
    val onKeyListener = DelayedTaskRunner()

    /**
     * OnDismissListener implementation for power save mode dialog
     */
    @JvmField
    val dismissListener = DismissHandler(7, this)

    /**
     * OnShowListener implementation for power save mode dialog
     */
    @JvmField
    val showListener = DialogShowListener(1, this)

    /**
     * A missing state extra becomes an empty string, which matches neither RINGING nor OFFHOOK, so
     * nothing is cancelled.
     */
    @JvmField
    val phoneReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null || intent.action == null) {
                HwLog2.errorLog("PowerModeDialogControl", "mPhoneReceiver null intent!")
                return
            }
            val state = getStringValueOrDefault(intent, "state", null).orEmpty()
            HwLog2.infoLog("PowerModeDialogControl", "phoneReceiverState = $state")
            // isDialogAlive skips dialogs that are hidden or whose Activity is finishing or
            // destroyed, so cancel is only sent to a live dialog.
            if ((state == "RINGING" || state == "OFFHOOK") && isDialogAlive(currentDialog)) {
                currentDialog?.cancel()
                stopAnimations()
            }
        }
    }

    /**
     * A missing HWRIDEMODE_STATUS extra reads as 0, so only an explicit 1 cancels the dialog.
     */
    @JvmField
    val rideModeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null || intent.action == null) {
                HwLog2.errorLog("PowerModeDialogControl", "mReceiver null intent!")
                return
            }
            val rideModeState = getIntValueOrDefault(
                intent, "HWRIDEMODE_STATUS", 0
            )
            HwLog2.infoMessages("PowerModeDialogControl", "ride mode state = ", rideModeState)
            if (rideModeState == 1 && isDialogAlive(currentDialog)) {
                currentDialog?.cancel()
                stopAnimations()
            }
        }
    }

    /**
     * Returns early while the sys.super_power_save property is true, and also while the previous
     * low-battery dialog is still showing, so repeated calls do not stack dialogs. The percent is
     * formatted with Locale.ROOT, so 5 is inserted as the plain digit 5 whatever the device
     * locale.
     */
    fun showLowBatteryDialog(batteryPercent: Int, context: Context?) {
        if (SystemPropertiesEx.getBoolean("sys.super_power_save", false)) {
            return
        }
        HwLog2.infoLog("PowerModeDialogControl", "LowBatterySuperModeDialog show")
        val messageFormat = SystemUtils.getStringRes(R.string.low_battery_super_mode_messages)
        // If the string lookup returns null, message stays null and the dialog shows no body text.
        val message = messageFormat?.let {
            String.format(Locale.ROOT, it, batteryPercent)
        }
        if (lowBatteryDialog?.isShowing == true) {
            return
        }
        // The second builder argument is a theme resource id given as a raw number.
        val dialog = AlertDialog.Builder(
            context,
            33947691
        )
            .setMessage(message)
            .setTitle(android.R.string.dialog_alert_title)
            .setIcon(R.drawable.ic_low_battery_super_mode).create().apply {
                applyWindowType(this, context)
                show()
            }
        // Stored so the isShowing check above and dismissLowBatteryDialog can reach this dialog.
        lowBatteryDialog = dialog
    }

    /**
     * Only dismisses; the field keeps its reference, so a later showLowBatteryDialog sees
     * isShowing false and builds a fresh dialog.
     */
    fun dismissLowBatteryDialog() {
        if (lowBatteryDialog != null) {
            HwLog2.infoLog(
                "PowerModeDialogControl",
                "LowBatterySuperModeDialog dismissed"
            )
            lowBatteryDialog?.dismiss()
        } else {
            HwLog2.infoLog("PowerModeDialogControl", "LowBatterySuperModeDialog is null")
        }
    }

    /**
     * Copies the saved is_do_not_show_super_power_model_dialog value into
     * temp_super_mode_not_remind_flag before the dialog opens. Both buttons report to the same
     * listener, and the supplied key listener is used instead of the onKeyListener field.
     */
    @SuppressLint("InflateParams")
    fun showSuperPowerDialog(
        context: Context, listener: DialogInterface.OnClickListener?,
        onKeyListener: DelayedTaskRunner
    ) {
        HwLog2.infoLog(
            "PowerModeDialogControl",
            "showSuperModeDialog context:$context,isShowUltraRemind:true"
        )
        val checkStatus = PowerPrefs.getBoolean(
            context,
            "power_settings", "is_do_not_show_super_power_model_dialog",
            false
        )
        PowerPrefs.putBoolean(
            context, "power_settings", "temp_super_mode_not_remind_flag",
            checkStatus
        )
        // The application context is stored rather than the passed one, so this field never holds
        // an Activity.
        val applicationContext = context.applicationContext
        this.context = applicationContext
        var checkBox: CheckBox? = null
        // The view is inflated without a parent. If the service is missing or is not a
        // LayoutInflater, view stays null, and the dialog gets no custom view and no checkbox.
        val view = applicationContext?.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        )?.let {
            (it as? LayoutInflater)?.inflate(R.layout.prevent_explain_dialog, null)
        }
        // Cancels any earlier tracked dialog so it is not left on screen once currentDialog is
        // overwritten.
        currentDialog?.cancel()
        val dialog: AlertDialog? = AlertDialog.Builder(context)
            .setTitle(SystemUtils.getStringRes(R.string.super_power_saving_dialog_title))
            .setMessage(SystemUtils.getStringRes(R.string.super_power_saving_mode_alert_content_upgrade))
            .setView(view)
            .setOnDismissListener(dismissListener)
            .setPositiveButton(R.string.super_power_saving_mode_alert_enter, listener)
            .setOnCancelListener(null)
            .setOnKeyListener(onKeyListener)
            .setNegativeButton(R.string.alert_dialog_cancel, listener)
            .create().apply {
                setOnShowListener(showListener)
                // Outside touches are ignored, so only buttons, keys or an explicit cancel close
                // the prompt.
                setCanceledOnTouchOutside(false)
                applyWindowType(this, context)
                show()
            }
        currentDialog = dialog
        // Any running ripple or transfer animation is stopped once the prompt is on screen.
        stopAnimations()
        // The checkbox is looked up in the inflated view; with no view there is no checkbox, and
        // no listener is attached.
        if (view != null) {
            checkBox = view.findViewById(R.id.prevent_explain_check)
        }
        checkBox?.setOnCheckedChangeListener(SilentDialogCheckListener(context, 1))
    }

    /**
     * Returns silently when msgId is 0 or the context is null. Both buttons share one listener,
     * which receives the button identity through the which argument.
     */
    @JvmOverloads
    fun showConfirmDialog(
        mContext: Context?, positiveButtonId: Int,
        negativeButtonId: Int, msgId: Int,
        listener: DialogInterface.OnClickListener?
    ) {
        if (msgId == 0 || mContext == null) {
            return
        }
        val builder = AlertDialog.Builder(mContext)
        builder.setMessage(msgId)
        builder.setPositiveButton(positiveButtonId, listener)
        builder.setNegativeButton(negativeButtonId, listener)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        applyWindowType(dialog, mContext)
        dialog.show()
        // Announce that a dialog is being shown
        val visibleIntent = Intent()
        visibleIntent.action = "hihonor.intent.action.SHOW_DIALOG"
        // Only receivers holding the ACCESS_INTERFACE permission get this broadcast.
        mContext.sendBroadcast(
            visibleIntent,
            "com.hihonor.systemmanager.permission.ACCESS_INTERFACE"
        )
        // Tracked so the call and ride-mode receivers can cancel this dialog too.
        currentDialog = dialog
    }

    /**
     * Shows a tip dialog with the given message
     * @param stringRes string
     */
    fun showTipDialog(stringRes: Int, mContext: Context?) {
        if (stringRes == 0 || mContext == null) {
            return
        }
        // Only the low-voltage wireless tip takes an argument: the wireless_charge_low_power_limit
        // integer, formatted by FragmentUtils.formatValue with 0 as its second argument. All other
        // ids are used as plain strings.
        val content: String? = if (stringRes == R.string.open_wrc_fail_tip_low_vol) {
            SystemUtils.getStringFormatted(
                stringRes,
                FragmentUtils.formatValue(SystemUtils.getIntegerSafe(R.integer.wireless_charge_low_power_limit), 0)
            )
        } else {
            SystemUtils.getStringRes(stringRes)
        }

        val builder = AlertDialog.Builder(mContext)
        builder.setMessage(content)
        // A null listener means the button just closes the dialog.
        builder.setPositiveButton(R.string.I_know, null)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        applyWindowType(dialog, mContext)
        dialog.show()
        // Announce that a dialog is being shown
        val visibleIntent = Intent()
        visibleIntent.action = "hihonor.intent.action.SHOW_DIALOG"
        mContext.sendBroadcast(
            visibleIntent,
            "com.hihonor.systemmanager.permission.ACCESS_INTERFACE"
        )
        currentDialog = dialog
    }

    /**
     * Fixed texts: the enter and cancel buttons with the open_super_savemode_wrc_msg message; the
     * return goes through currentDialog as in showConfirmDialog.
     */
    fun showSuperSaveModeDialog(
        context: Context,
        clickListener: DialogInterface.OnClickListener
    ) {
        showConfirmDialog(
            context,
            R.string.super_power_saving_mode_alert_enter,
            R.string.alert_dialog_cancel,
            R.string.open_super_savemode_wrc_msg,
            clickListener
        )
    }

    /**
     * The context is non-null and the message id is non-zero, so showConfirmDialog reaches its
     * assignment, and the returned currentDialog is the dialog just shown.
     */
    fun showSaveModeDialog(
        context: Context,
        clickListener: DialogInterface.OnClickListener
    ): AlertDialog? {
        val configFlag = DeviceUtils.configFlag
        run {
            showConfirmDialog(
                context,
                R.string.switch_close_btn,
                R.string.warning_notification_ignore,
                R.string.open_savemode_wrc_msg,
                clickListener
            )
        }
        return currentDialog
    }

    /**
     * Stops the ripple and transfer animations and releases their views.
     */
    fun stopAnimations() {
        // The clear listener is added before end(), so it receives the end callback that end()
        // raises synchronously.
        rippleBackground?.also {
            if (it.isRippleAnimationRunning) {
                HwLog2.infoLog("RippleBackground", "ripple anim is stop")
                it.animatorSet.addListener(WaterRippleClearListener(it))
                it.animatorSet.end()
                it.isRippleAnimationRunning = false
            }
            // The reference is dropped even when no animation was running, so later calls do
            // nothing until a new view is assigned.
            rippleBackground = null
        }
        transferView?.also {
            if (it.isAnimationRunning) {
                it.animatorSet.addListener(TransferViewClearListener(it))
                HwLog2.infoLog("TranslateView", "transfer anim is stop")
                it.animatorSet.end()
                it.isAnimationRunning = false
            }
            transferView = null
        }
    }

    /**
     * Enables super power save through PowerModeHelper. It records openLowPowerFromQs only when
     * getSavermode returns 5 right afterwards, and commit() writes that flag synchronously.
     */
    fun enableLowPowerFromQs() {
        if (context != null) {
            PowerModeHelper.instance.enableSuperPowerSave(context!!)
            val powerMode = PowerModeHelper.getSavermode()
            if (powerMode == 5) {
                val mShared = context!!.getSharedPreferences(
                    "systemmanager",
                    Context.MODE_PRIVATE or Context.MODE_MULTI_PROCESS
                )
                if (mShared != null) {
                    mShared.edit()?.putBoolean("openLowPowerFromQs", true)?.commit()
                }
            }
        }
    }

    companion object {
        @JvmStatic
         fun create(): PowerModeDialogControl {
            return PowerModeDialogControl()
        }
        /**
         * Read once when the companion initializes; an unset property gives true.
         */
        @JvmField
        val inductiveChargingDisplay: Boolean = SystemPropertiesEx.getBoolean(
            "msc.settings.inductive_charging.config_display", true
        )

        /**
         * Returns false for a null or hidden dialog. An AlertDialog's context usually wraps the
         * Activity, so one level of baseContext is checked: a finishing or destroyed Activity
         * gives false, and any other context counts as alive while the dialog is showing.
         */
        @JvmStatic
        fun isDialogAlive(dialog: AlertDialog?): Boolean {
            if (dialog == null || !dialog.isShowing) {
                return false
            }
            val mDialogContext = dialog.context
            // context may not be activity type
            val baseMDialogContext = if (mDialogContext is ContextWrapper) {
                mDialogContext.baseContext
            } else {
                null
            }
            if (baseMDialogContext is Activity) {
                return !(baseMDialogContext.isFinishing || baseMDialogContext.isDestroyed)
            }
            return true
        }

        @JvmStatic
        fun applyWindowType(dialog: AlertDialog, context: Context?) {
            if (context == null) {
                return
            }
            val keyguardManager = context
                .getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            if (keyguardManager.isDeviceLocked) {
                dialog.window?.setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG)
                dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
                HwLog2.errorWithSuffix(
                    "PowerModeDialogControl",
                    "show Dialog with lockstyle"
                )
            } else if (context !is HwPowerManagerActivity) {
                dialog.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                if (!TextUtils.isEmpty("com.hihonor.systemmanager.save_power_mode_title")) {
                    dialog.window?.attributes?.title = "com.hihonor.systemmanager.save_power_mode_title"
                }
            }
        }

        /**
         * Runs once, when the companion is first initialized by access to create or another static
         * member.
         */
        init {
            ChargeConfig.init()
        }
    }
}
