/*
 * Positive-button handler of the parent control dialog. It records that the dialog was shown and
 * tears down the dialog, the notifier and the controller singletons. It then tries to open a kids
 * settings activity in another package. The recording and teardown run before the context null
 * check, so they happen even when the screen cannot be opened.
 */
package app.parentcontrol;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import app.log.HwLog2;

/**
 * Marks the dialog as shown and opens the kids settings.
 */
class KidsSettingsClickListener implements DialogInterface.OnClickListener {
    private ParentDialogController2 controller;
    private Context context;

    KidsSettingsClickListener(ParentDialogController2 controller, Context paramContext) {
        this.controller = controller;
        context = paramContext;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // writeDialogFlag handles a null context itself, clearing showDialog without writing the
        // global setting.
        ParentDialogController2.writeDialogFlag(controller, context);
        // After this call, the controller and notifier singletons are cleared, so later
        // getInstance calls build new objects.
        ParentDialogController2.dismissAndReset(controller);
        // ensure the controller singleton exists
        ParentDialogController.getInstance();
        // Only the launch depends on the context; the dialog is already closed at this point.
        if (context == null) {
            HwLog2.errorLog("ParentDialogController:", "startToKidsSettings context is null");
            return;
        }
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The explicit component names a fixed package and activity. If either is absent,
        // startActivity throws ActivityNotFoundException, which is caught and logged.
        intent.setComponent(new ComponentName("com.google.android.gms",
                "com.google.android.gms.kids.settings.KidsSettingsActivity"));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HwLog2.errorLog("ParentDialogController:", "google kid activity is not found ");
        }
    }
}
