/*
 * Handles one broadcast by starting the dialog service with the low battery label and the package
 * that asked.
 */
package handler;

import android.content.Context;
import android.content.Intent;

import com.hihonor.systemmanager.power.service.SuperDialogShowService;

import app.log.HwLog2;
import app.power.receiver.IntentHandler;

/**
 * The battery is about to run out: the low battery super power saving dialog is offered.
 */
public final class ShutdownLimitHandler implements IntentHandler {
    @Override
    public void handle(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String source = intent.getStringExtra("package_name_from");
        HwLog2.infoLog("ShutdownLimitHandler", "shutdown limit, offer super power saving");
        Intent dialog = new Intent(context, SuperDialogShowService.class);
        dialog.putExtra("super_dialog_label", "low_battery_super_dialog");
        // When the sender gave no package, this app's own package is passed instead.
        dialog.putExtra("package_name_from", source != null ? source : context.getPackageName());
        context.startService(dialog);
    }
}
