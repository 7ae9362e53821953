/*
 * Handles a confirm button for three different callers, and each constructor fixes the kind and
 * the types of owner and argument. Kind 0 is the super-notification main switch, kind 1 is the
 * super-mode dialog, and kind 2 is the storage cleaner prompt. onClick casts owner and argument
 * back to those types. Kinds 1 and 2 hand the stored flag, plus dialog and button for kind 1, to
 * static methods on their services.
 */
package app.notification.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CompoundButton;

import com.hihonor.systemmanager.power.service.SuperDialogShowService;
import com.hihonor.systemmanager.spacecleanner.service.StorageMonitorService;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final boolean checked;
    public final Object argument;

    public ConfirmClickListener(SuperNotificationAdapter.MainSwitchListener mainSwitchListener, CompoundButton compoundButton, boolean isChecked) {
        this.kind = 0;
        this.owner = mainSwitchListener;
        this.argument = compoundButton;
        this.checked = isChecked;
    }

    public ConfirmClickListener(boolean isChecked, StorageMonitorService storageMonitorService, Context context) {
        this.kind = 2;
        this.checked = isChecked;
        this.owner = storageMonitorService;
        this.argument = context;
    }

    public ConfirmClickListener(SuperDialogShowService superDialogShowService, boolean isChecked, String label) {
        this.kind = 1;
        this.owner = superDialogShowService;
        this.checked = isChecked;
        this.argument = label;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                SuperNotificationAdapter.MainSwitchListener mainSwitchListener = (SuperNotificationAdapter.MainSwitchListener) this.owner;
                CompoundButton compoundButton = (CompoundButton) this.argument;
                boolean isChecked = this.checked;
                // This applies the value the user asked for before the dialog reverted it, so for
                // a close request the switch becomes unchecked. The switch is not pressed during
                // this call, so MainSwitchListener returns early. That is why the state is applied
                // explicitly on the next line.
                compoundButton.setChecked(isChecked);
                mainSwitchListener.applyMainSwitchState(compoundButton, isChecked);
                break;
            case 1:
                SuperDialogShowService.onSuperModeDialogClick((SuperDialogShowService) this.owner, this.checked, (String) this.argument, dialogInterface, which);
                break;
            // Only the storage constructor sets kind 2, but every kind other than 0 and 1 ends up
            // here.
            default:
                StorageMonitorService.launchCleanerActivity(this.checked, (StorageMonitorService) this.owner, (Context) this.argument);
                break;
        }
    }
}
