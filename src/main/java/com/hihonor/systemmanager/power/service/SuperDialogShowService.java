/*
 * Runs as a started Android service that shows power-mode confirmation dialogs and carries out the
 * reverse-charge open and close actions sent by the quick-settings tile. onCreate sets up the
 * application context and a PowerModeDialogControl. The dialog paths read that control, and
 * onDestroy dismisses the tracked dialog and drops the control, which is why those paths check
 * mDialogControl for null. onStartCommand first handles the intent action, then dispatches on the
 * "super_dialog_label" extra to the super power, save mode, reverse-charge or performance dialog.
 * Not-remind flags stored under power_settings decide whether a dialog appears or the mode is
 * entered directly, and every start returns START_NOT_STICKY.
 */
package com.hihonor.systemmanager.power.service;

import power.callback.SuperDialogClickListener;
import app.notification.ui2.ConfirmClickListener;
import device.DeviceModeUtils;
import app.context2.SystemUtils;
import app.log.HwLog2;
import app.notification2.PhoneUtil;
import powermode.DialogKeyListener;
import powermode.PerformanceButtonListener;
import powermode.PerformanceKeyListener;
import app.battery.PowerModeHelper;
import powermode.PreventExplainCheckListener;
import powermode.SaveModeClickListener;
import app.battery.WaitChargeDialogHelper;
import app.charge.FeatureFlags;
import app.charge.ReverseChargeUtil;
import app.charge.PowerTimeUtils;
import prefs.PowerPrefs;
import stat.client.NorleLor;
import app.stat.StatParams;
import superpower.SuperPowerUtil;
import app.hw.DeviceUtils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.hihonor.android.util.HwLogEx;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.power.model.PowerModeDialogControl;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class SuperDialogShowService extends Service {
    private static final String TAG = "SuperDialogShowService";

    public static final int DEFAULT_VALUE = 0;

    public Context mContext = null;

    /**
     * Set to true when showSuperDialog goes through the reminder dialog and false when the stored
     * not-remind flag makes it skip that dialog.
     */
    public boolean mShowDialog = true;

    /**
     * The dialog recorded by showSaveModeDialog; isDialogShowing reads it so a second save mode
     * dialog is not stacked on a visible one, and onDestroy dismisses it.
     */
    public AlertDialog mDialog;

    /**
     * Label of the most recent showSuperDialog request.
     */
    public String mLabel = "";

    public PowerModeDialogControl mDialogControl;

    /**
     * Each listener is built with its own integer and attached in this file to one dialog: 0 to
     * the open reverse charge confirmation shown in save mode, 1 to the control's save mode dialog
     * for the reverse-charge label, and 2 to the super save mode dialog shown while reverse
     * charging.
     */
    public SuperDialogClickListener mWrcOpenListener = new SuperDialogClickListener(this, 0);

    public SuperDialogClickListener mWrcDialogListener = new SuperDialogClickListener(this, 1);

    public SuperDialogClickListener mNormalDialogListener = new SuperDialogClickListener(this, 2);

    /**
     * Handles a button of the super power reminder dialog. Positive while reverse charging opens
     * the super save mode dialog and does not dismiss the reminder or save the not-remind flag.
     * Positive otherwise confirms super mode, then dismisses. Negative records the refusal with
     * VAL "0" under event 1437 and cancels. Any other button value is only logged, and a null
     * dialog is ignored; the reverse-charging branch needs service.mDialogControl to be set.
     */
    public static void onSuperModeDialogClick(SuperDialogShowService service, boolean isWrcEnabled, String label,
            DialogInterface dialog, int which) {
        if (dialog != null) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (isWrcEnabled) {
                    service.mDialogControl.showSuperSaveModeDialog(service.mContext, service.mNormalDialogListener);
                } else {
                    service.confirmSuperMode(label);
                    dialog.dismiss();
                }
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                NorleLor.statEventValues(1437, StatParams.constructParams("KEY", label, "VAL", "0"));
                HwLogEx.dubaie("DUBAI_TAG_POWER_SCHEME",
                        "state=1 name=super_power_quickswitch");
                dialog.cancel();
            } else {
                HwLog2.infoLog(TAG, "showSuperModeDialog invalid params");
            }
        }
    }

    /**
     * Called only from confirmSuperMode in this file, so a dialog that is cancelled leaves the
     * persistent key unchanged even if its checkbox was ticked.
     */
    public final void saveNotRemindState() {
        // 保存超级节电 弹框是否勾选不再提示 临时标志位
        boolean temp_remind_flag = (boolean) PowerPrefs.get(mContext,
                "power_settings",
                "temp_super_mode_not_remind_flag", Boolean.FALSE);
        // 点击确认之后保存不再提示的标志位
        PowerPrefs.put(mContext,
                "power_settings",
                "is_do_not_show_super_power_model_dialog", temp_remind_flag);
    }

    /**
     * The not-remind choice is committed before super power is enabled, and acceptance is recorded
     * with VAL "1", the counterpart of the "0" written on cancel under the same event 1437.
     */
    public final void confirmSuperMode(String label) {
        saveNotRemindState();
        NorleLor.statEventValues(1437, StatParams.constructParams("KEY", label, "VAL", "1"));
        FeatureFlags.enableSuperPower(mContext);
    }

    /**
     * When the persistent not-remind key is unset (default false), shows the reminder dialog
     * through the control, which fails with only a log line if there is no control. When the key
     * is set, skips the reminder and either opens the super save mode dialog while reverse
     * charging or enables super power at once. Example: flag true and reverse charging off go
     * straight to FeatureFlags.enableSuperPower with no dialog.
     */
    public final void showSuperDialog(String label) {
        mLabel = label;
        boolean shouldShowPowerModeDlg = !PowerPrefs.get(mContext,
                "power_settings",
                "is_do_not_show_super_power_model_dialog",
                Boolean.FALSE);
        // Read once here and handed to the ConfirmClickListener, so the listener gets the
        // reverse-charge state at the moment the dialog was shown.
        boolean isWrcEnabled = ReverseChargeUtil.isWirelessTxEnabled(mContext);
        if (shouldShowPowerModeDlg) {
            mShowDialog = true;
            if (mDialogControl == null) {
                HwLog2.infoLog(TAG, "mDialogInstance is null");
                return;
            }
            mDialogControl.showSuperPowerDialog(mContext,
                    new ConfirmClickListener(SuperDialogShowService.this,
                            isWrcEnabled, label), mDialogControl.onKeyListener);
        } else {
            mShowDialog = false;
            if (isWrcEnabled) {
                if (mDialogControl != null) {
                    mDialogControl.showSuperSaveModeDialog(mContext, mNormalDialogListener);
                }
            } else {
                FeatureFlags.enableSuperPower(mContext);
            }
        }
    }

    /**
     * Either enters save mode directly when the stored remind state is "1", or builds and shows
     * the save mode confirmation dialog. Returns early while mDialog is still on screen and does
     * nothing without a control. With a null mContext nothing is built, and mDialog just takes
     * whatever the control currently holds.
     */
    public final void showSaveModeDialog() {
        if (isDialogShowing()) {
            return;
        }
        PowerModeDialogControl control = mDialogControl;
        if (control != null) {
            Context context = mContext;
            AlertDialog dialog;
            if (context == null) {
                dialog = control.currentDialog;
            } else {
                // The remind state is stored as a string; only "1" counts as checked, so "0", a
                // missing key or any other value leads to the dialog.
                boolean isDialogChecked = "1".equals(PowerPrefs.get(context, "power_settings",
                        "power_save_mode_dialog_remind_state", "0"));
                HwLog2.infoLog("PowerModeDialogControl",
                        "lowModeQsLog showSaveModeDialog isDialogChecked: " + isDialogChecked);
                if (isDialogChecked) {
                    HwLog2.infoLog("PowerModeDialogControl", "lowModeQsLog open low mode");
                    control.enableLowPowerFromQs();
                    // power mode 4 is the save mode
                    PowerModeHelper.HOLDER.getInstance(context).setPowerMode(PowerModeHelper.MODE_SAVE, context);
                } else {
                    SaveModeClickListener clickListener = new SaveModeClickListener(control, context);
                    DialogKeyListener onKeyListener = control.onKeyListener;
                    Context controlContext = control.context;
                    Context applicationContext;
                    // The control's context is swapped for an application context, falling back to
                    // SystemUtils.appContext when the control has no context or its application
                    // context is null.
                    if (controlContext == null
                            || (applicationContext = controlContext.getApplicationContext()) == null) {
                        applicationContext = SystemUtils.appContext;
                    }
                    control.context = applicationContext;
                    // An older dialog still on screen is cancelled and released before
                    // control.currentDialog is replaced, so the control holds only one dialog.
                    if (PowerModeDialogControl.isDialogAlive(control.currentDialog)) {
                        Dialog oldDialog = control.currentDialog;
                        if (oldDialog != null) {
                            oldDialog.cancel();
                        }
                        control.currentDialog = null;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    boolean support5g = PowerTimeUtils.isNrCloseEnabled;
                    boolean supportAod = PowerTimeUtils.isAodSupported;
                    boolean supportBeauty = PowerTimeUtils.hasVideoBeauty;
                    // Chooses one of sixteen messages: the wakeup flag picks the set of eight,
                    // then the chain tests the 5G, AOD and beauty combinations in order. Example:
                    // wakeup supported, 5G off, AOD on, beauty off gives
                    // power_saving_mode_text_support_aod_add_darkmode_wakeup; all three off
                    // reaches the final default.
                    if (PowerTimeUtils.isWakeupSupported) {
                        builder.setMessage(support5g && supportAod && supportBeauty
                                ? R.string.power_saving_mode_text_support_5g_aod_beauty_add_darkmode_wakeup
                                : support5g && supportAod && !supportBeauty
                                ? R.string.power_saving_mode_text_support_5g_aod_add_darkmode_wakeup
                                : support5g && !supportAod && supportBeauty
                                ? R.string.power_saving_mode_text_support_5g_beauty_add_darkmode_wakeup
                                : support5g && !supportAod && !supportBeauty
                                ? R.string.power_saving_mode_text_support_5g_add_darkmode_wakeup
                                : !support5g && supportAod && supportBeauty
                                ? R.string.power_saving_mode_text_support_aod_beauty_add_darkmode_wakeup
                                : !support5g && supportAod && !supportBeauty
                                ? R.string.power_saving_mode_text_support_aod_add_darkmode_wakeup
                                : !support5g && !supportAod && supportBeauty
                                ? R.string.power_saving_mode_text_beauty_add_darkmode_wakeup
                                : R.string.power_saving_mode_text_add_darkmode_wakeup);
                    } else {
                        builder.setMessage(support5g && supportAod && supportBeauty
                                ? R.string.power_saving_mode_text_support_5g_aod_beauty_add_darkmode
                                : support5g && supportAod && !supportBeauty
                                ? R.string.power_saving_mode_text_support_5g_aod_add_darkmode
                                : support5g && !supportAod && supportBeauty
                                ? R.string.power_saving_mode_text_support_5g_beauty_add_darkmode
                                : support5g && !supportAod && !supportBeauty
                                ? R.string.power_saving_mode_text_support_5g_add_darkmode
                                : !support5g && supportAod && supportBeauty
                                ? R.string.power_saving_mode_text_support_aod_beauty_add_darkmode
                                : !support5g && supportAod && !supportBeauty
                                ? R.string.power_saving_mode_text_support_aod_add_darkmode
                                : !support5g && !supportAod && supportBeauty
                                ? R.string.power_saving_mode_text_beauty_add_darkmode
                                : R.string.power_saving_mode_text_add_darkmode);
                    }
                    // Both buttons share one SaveModeClickListener bound to this control and
                    // context; the cancel listener is cleared, and dismissal is reported to the
                    // control's dismissListener.
                    builder.setTitle(R.string.power_save_mode_dialog_title)
                            .setPositiveButton(R.string.super_power_saving_mode_alert_enter, clickListener)
                            .setNegativeButton(R.string.alert_dialog_cancel, clickListener)
                            .setOnKeyListener(onKeyListener)
                            .setOnCancelListener(null)
                            .setOnDismissListener(control.dismissListener);
                    AlertDialog newDialog = builder.create();
                    // The new dialog is stored in the control right away, and the following steps
                    // act on control.currentDialog rather than on the local builder result.
                    control.currentDialog = newDialog;
                    if (newDialog != null) {
                        newDialog.setOnShowListener(control.showListener);
                    }
                    Dialog currentDialog = control.currentDialog;
                    LayoutInflater layoutInflater;
                    View view;
                    // The layout holding the remind checkbox is inflated through the dialog's own
                    // inflater; without a dialog or inflater the view stays null, no view is set
                    // and control.checkBox becomes null.
                    if (currentDialog != null && (layoutInflater = currentDialog.getLayoutInflater()) != null) {
                        view = layoutInflater.inflate(R.layout.prevent_explain_dialog, null);
                    } else {
                        view = null;
                    }
                    AlertDialog viewDialog = control.currentDialog;
                    if (viewDialog != null) {
                        viewDialog.setView(view);
                    }
                    control.checkBox = view != null ? (HwCheckBox) view.findViewById(R.id.prevent_explain_check) : null;
                    // Where the checkbox is kept, it gets a PreventExplainCheckListener with mode
                    // 2 and is preset from the same stored remind state read above; otherwise it
                    // is hidden with GONE.
                    if (!DeviceUtils.shouldHideRemindCheckBox()) {
                        CompoundButton checkBox = control.checkBox;
                        if (checkBox != null) {
                            checkBox.setOnCheckedChangeListener(new PreventExplainCheckListener(control, 2));
                        }
                        String remindState = PowerPrefs.get(context, "power_settings",
                                "power_save_mode_dialog_remind_state", "0");
                        HwCheckBox remindCheckBox = control.checkBox;
                        if (remindCheckBox != null) {
                            remindCheckBox.setChecked("1".equals(remindState));
                        }
                    } else {
                        View checkBoxView = control.checkBox;
                        if (checkBoxView != null) {
                            checkBoxView.setVisibility(View.GONE);
                        }
                    }
                    AlertDialog shownDialog = control.currentDialog;
                    if (shownDialog != null) {
                        shownDialog.setCanceledOnTouchOutside(false);
                        PowerModeDialogControl.applyWindowType(shownDialog, context);
                        shownDialog.show();
                    }
                }
                // mDialog follows control.currentDialog so that isDialogShowing can guard the next call.
                // In the direct-enter branch this is whatever the control held before.
                dialog = control.currentDialog;
            }
            mDialog = dialog;
        }
    }

    /**
     * True only while mDialog exists and is on screen; a null or dismissed dialog lets
     * showSaveModeDialog build a new one.
     */
    private boolean isDialogShowing() {
        if (mDialog != null && mDialog.isShowing()) {
            HwLog2.infoMessages(TAG, "isShowing is ", mDialog.isShowing());
            return true;
        }
        return false;
    }

    /**
     * Works in two independent stages on the same intent: the action (open or close reverse
     * charge) runs first, then the label extra is dispatched, so one intent can trigger both. A
     * null intent stops at once, and a null extras bundle is only logged after the action stage
     * has run.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        HwLog2.infoLog(TAG, "onStartCommand");
        // Extras are read before the null check below; the conditional keeps that read from
        // failing on a null intent.
        Bundle bundle = (intent != null) ? intent.getExtras() : null;
        if (intent == null) {
            HwLog2.errorLog(TAG, "onStartCommand intent null!");
            return START_NOT_STICKY;
        }
        if (WirelessReverseChargeTileService.ACTION_OPEN_WRC.equals(intent.getAction())) {

            HwLog2.infoLog(TAG, "wrc log action open ");
            PowerModeHelper.refreshMode(mContext);
            int mode_type = PowerModeHelper.getPowerMode();
            // power mode 4 is the save mode
            if (mode_type == 4) {
                HwLog2.infoLog(TAG, "The phone is on save mode.");
                // In save mode, opening needs a confirmation handled by mWrcOpenListener, and
                // without a control nothing happens; in any other mode reverse charging starts at
                // once.
                if (mDialogControl != null) {
                    mDialogControl.showConfirmDialog(mContext, R.string.confirm, R.string.alert_dialog_cancel,
                            R.string.open_wrc_savemode_msg, mWrcOpenListener);
                }
            } else {
                ReverseChargeUtil.startOpenWirelessCharge(mContext);
            }
        } else if (WirelessReverseChargeTileService.ACTION_CLOSE_WRC
                .equals(intent.getAction())) {
            HwLog2.infoLog(TAG, "wrc log action close ");
            HwLog2.infoLog("ReverseChargeUtil", "wrc,startCloseWirelessCharge");
            NorleLor.statEventValues(1469, StatParams.constructParams("OP", "0"));
            // Closing needs no confirmation; it records OP "0" under event 1469, closes reverse
            // charging and dismisses any wait-charge dialog.
            ReverseChargeUtil.closeWirelessCharge(mContext);
            WaitChargeDialogHelper.dismissWaitChargeDialog(mContext);
        } else {
            HwLog2.infoLog(TAG, "invalid action");
        }
        // Only normal_super_dialog, and low_battery_super_dialog coming from the toolbox, fall
        // through to showSuperDialog; every other label returns inside its own branch.
        if (bundle != null) {
            String label = bundle.getString("super_dialog_label");
            if ("normal_super_dialog".equals(label)) {
                if (!PhoneUtil.checkCurrentUserOwner(false)) {
                    return START_NOT_STICKY;
                }
                // From here the caller's package name replaces the label and becomes the KEY
                // recorded by the super dialog handlers; Bundle.getString returns null if that
                // extra is missing.
                label = bundle.getString("package_name_from");
            } else if ("low_battery_super_dialog".equals(label)) {
                if (!(SuperPowerUtil.isSuperPowerOnly()
                        && DeviceModeUtils.getDeviceMode() == 0)) {
                    HwLog2.infoLog(TAG, "don't show super");
                    return START_NOT_STICKY;
                }
                label = bundle.getString("package_name_from");
                // a request from the toolbox goes on to the normal super dialog
                if (!"com.android.toolbox".equals(label)) {
                    // Requests from other packages get the low battery variant: the reminder
                    // dialog with listener case 3, or super power enabled directly when the
                    // not-remind key is set. Unlike showSuperDialog, the reverse-charge state is
                    // not checked on this path.
                    if (mDialogControl == null) {
                        HwLog2.infoLog(TAG, "showLowBatteryRemindDialog mDialogInstance is null");
                        return START_NOT_STICKY;
                    }
                    HwLog2.infoLog(TAG, "showLowBatteryRemindDialog");
                    boolean isDoNotShowPowerModeDlg = PowerPrefs.get(mContext,
                            "power_settings",
                            "is_do_not_show_super_power_model_dialog", Boolean.FALSE);
                    if (!isDoNotShowPowerModeDlg) {
                        mDialogControl.showSuperPowerDialog(mContext,
                                new SuperDialogClickListener(SuperDialogShowService.this, 3),
                                mDialogControl.onKeyListener);
                        return START_NOT_STICKY;
                    }
                    FeatureFlags.enableSuperPower(mContext);
                    return START_NOT_STICKY;
                }
            } else if ("power_low_mode_action".equals(label)) {
                showSaveModeDialog();
                return START_NOT_STICKY;
            } else if (WirelessReverseChargeTileService.POWER_WRC_ACTION.equals(label)) {
                HwLog2.infoLog(TAG, "lowModeQsLog showDialog wrc action");
                if (mDialogControl != null) {
                    mDialogControl.showSaveModeDialog(mContext, mWrcDialogListener);
                }
                return START_NOT_STICKY;
            } else if ("performance_alarm_action".equals(label)) {
                HwLog2.infoLog(TAG, "PERFORMANCE_ALARM_ACTION showDialog wrc action");
                HwLog2.infoLog(TAG, "showPerformanceDialog");
                if (mDialogControl != null) {
                    Context context = mContext;
                    HwLog2.infoLog("PowerModeDialogControl", "showPerformanceDialog");
                    // The performance dialog is built here on a custom layout and shown only when
                    // the inflated root is a RelativeLayout; otherwise nothing appears. Both
                    // buttons hold the dialog created before they are wired, with case 0 on the
                    // negative button, whose background is set to the transparent color value 0,
                    // and case 1 on the positive one.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setOnKeyListener(new PerformanceKeyListener(context));
                    View view = LayoutInflater.from(context).inflate(R.layout.confrim_dialog, null, false);
                    if (view instanceof RelativeLayout) {
                        builder.setView(view);
                        AlertDialog dialog = builder.create();
                        ((HwTextView) view.findViewById(R.id.top_title))
                                .setText(R.string.close_performance);
                        ((HwTextView) view.findViewById(R.id.content_message))
                                .setText(R.string.close_perfoemance_remind);
                        HwButton negativeButton =
                                (HwButton) view.findViewById(R.id.hsm_privacystatement_negative_button);
                        negativeButton.setBackgroundColor(0);
                        negativeButton.setOnClickListener(new PerformanceButtonListener(context, dialog, 0));
                        HwButton positiveButton =
                                (HwButton) view.findViewById(R.id.hsm_privacystatement_positive_button);
                        positiveButton.setOnClickListener(new PerformanceButtonListener(context, dialog, 1));
                        dialog.setCanceledOnTouchOutside(false);
                        PowerModeDialogControl.applyWindowType(dialog, context);
                        dialog.show();
                        positiveButton.setText(R.string.switch_close_btn);
                    }
                }
                return START_NOT_STICKY;
            } else {
                HwLog2.infoLog(TAG, "invalid params");
                return START_NOT_STICKY;
            }
            // Here label is the caller package from package_name_from, possibly null.
            showSuperDialog(label);
        } else {
            HwLog2.errorLog(TAG, "onStartCommand bundle null!");
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Dialogs and preferences in this service use the application context, not the service
        // instance.
        mContext = getApplicationContext();
        mDialogControl = new PowerModeDialogControl();
    }

    @Override
    public void onDestroy() {
        HwLog2.infoLog(TAG, "The SuperDialogShowService destory!");
        super.onDestroy();
        // Only the dialog held in mDialog is dismissed; clearing mDialogControl makes the null
        // checks in the dialog paths skip any late call.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialogControl = null;
    }
}
