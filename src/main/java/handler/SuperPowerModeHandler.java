/*
 * Reads the stored "do not show" choice to pick between starting super power saving at once and
 * asking first through the dialog service; either way the requesting package is logged.
 */
package handler;

import android.content.Context;
import android.content.Intent;

import com.hihonor.systemmanager.power.service.SuperDialogShowService;

import app.charge.FeatureFlags;
import app.log.HwLog2;
import app.power.receiver.IntentHandler;
import app.power.receiver.OpenSuperPowerSaveLog;
import app.power.receiver.SuperPowerSaveRemindLog;
import prefs.PowerPrefs;

/**
 * Another app asks to start super power saving: when the user chose not to be asked again it
 * starts at once, otherwise the confirm dialog is shown.
 */
public final class SuperPowerModeHandler implements IntentHandler {
    private static final String TAG = "SuperPowerModeHandler";

    @Override
    public void handle(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String source = intent.getStringExtra("package_name_from");
        // A missing package becomes an empty string, so the logs and the dialog intent always get
        // a value.
        if (source == null) {
            source = "";
        }
        // With no stored choice the default is false, so the dialog is shown.
        boolean doNotShow = PowerPrefs.get(context, "power_settings", "is_do_not_show_super_power_model_dialog",
            Boolean.FALSE);
        // The dialog is skipped entirely here; the early return keeps it from also being shown.
        if (doNotShow) {
            HwLog2.infoMaskedLazy(TAG, new OpenSuperPowerSaveLog(source));
            FeatureFlags.enableSuperPower(context);
            return;
        }
        HwLog2.infoMaskedLazy(TAG, new SuperPowerSaveRemindLog(source));
        Intent dialog = new Intent(context, SuperDialogShowService.class);
        dialog.putExtra("super_dialog_label", "normal_super_dialog");
        dialog.putExtra("package_name_from", source);
        context.startService(dialog);
    }
}
