/*
 * Routes dialog button clicks to the owning service, based on a type fixed at construction, for
 * reverse wireless charging and super mode prompts. Type 0 opens reverse charging, and type 1 may
 * close it before moving on to the save-mode dialog. Type 2 closes it before entering super mode,
 * and any other type answers the super mode reminder. Each branch reads the service's context,
 * label and show flag when the click happens, not when the listener is built.
 */
package power.callback;

import android.content.DialogInterface;
import android.content.Intent;

import com.hihonor.systemmanager.power.service.SuperDialogShowService;

import app.stat.StatParams;
import app.battery.WaitChargeDialogHelper;
import app.charge.FeatureFlags;
import app.charge.ReverseChargeUtil;
import app.log.HwLog2;
import stat.client.NorleLor;

/**
 * Click handlers for the service's dialogs, chosen by type.
 */
public final class SuperDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Picks the branch in onClick; every value other than 0, 1 and 2 falls to the reminder
     * handler.
     */
    public final int type;
    public final SuperDialogShowService service;

    public SuperDialogClickListener(SuperDialogShowService service, int type) {
        this.type = type;
        this.service = service;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0:
                SuperDialogShowService superDialogShowService = this.service;
                // Only the positive button acts. After reverse charging is started, the update
                // broadcast is sent so that only receivers holding the named permission get it.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    HwLog2.infoLog("SuperDialogShowService", "The phone is on save mode, continue to open reverse charge.");
                    ReverseChargeUtil.startOpenWirelessCharge(superDialogShowService.mContext);
                    Intent intent = new Intent();
                    intent.setAction("hihonor.intent.action.INTENT_WIRELESS_UPDATE_BY_TILE");
                    superDialogShowService.mContext.sendBroadcast(intent, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
                    return;
                }
                return;
            case 1:
                SuperDialogShowService closeChargeService = this.service;
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    ReverseChargeUtil.closeWirelessCharge(closeChargeService.mContext);
                }
                // The save-mode dialog follows whichever button was pressed, so declining still
                // moves on to the next prompt.
                closeChargeService.showSaveModeDialog();
                return;
            case 2:
                SuperDialogShowService superModeService = this.service;
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    ReverseChargeUtil.closeWirelessCharge(superModeService.mContext);
                    WaitChargeDialogHelper.dismissWaitChargeDialog(superModeService.mContext);
                    // mShowDialog decides the next step: if set, super mode needs another
                    // confirmation through confirmSuperMode with the stored label; if not, it is
                    // enabled at once.
                    if (superModeService.mShowDialog) {
                        superModeService.confirmSuperMode(superModeService.mLabel);
                        return;
                    } else {
                        FeatureFlags.enableSuperMode(superModeService.mContext);
                        return;
                    }
                }
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    // A declined prompt is recorded with the label and value 0, and no charging
                    // state changes.
                    NorleLor.statEventValues(1437, StatParams.constructParams("KEY", superModeService.mLabel, "VAL", "0"));
                    return;
                } else {
                    HwLog2.infoLog("SuperDialogShowService", "mCloseChargeSuperModeClickListener invalid params");
                    return;
                }
            default:
                SuperDialogShowService remindService = this.service;
                // A null dialog is ignored, which also skips saving the not-remind state.
                if (dialogInterface != null) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // Both buttons save the not-remind state first. The recorded operation is
                        // 3 here and 1 on the negative path, and only this path enables super
                        // mode.
                        remindService.saveNotRemindState();
                        NorleLor.statEventValues(1436, StatParams.constructParams("OP", "3"));
                        FeatureFlags.enableSuperMode(remindService.mContext);
                        // Unlike the negative path, which calls cancel, dismiss closes the dialog
                        // without firing any cancel listener.
                        dialogInterface.dismiss();
                        return;
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        remindService.saveNotRemindState();
                        NorleLor.statEventValues(1436, StatParams.constructParams("OP", "1"));
                        dialogInterface.cancel();
                        return;
                    } else {
                        HwLog2.infoLog("SuperDialogShowService", "showSuperModeDialog invalid params");
                        return;
                    }
                }
                return;
        }
    }
}
