/*
 * Sends a click on a virus notification dialog to one of four static VirusNotifyDialog handlers,
 * chosen by action. Each handler receives the stored dialog and package name plus the clicked
 * interface and button index.
 */
package com.hihonor.securitycenter.antivirus.securitythreats.ui;

import android.content.DialogInterface;

public final class VirusNotifyClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final VirusNotifyDialog dialog;

    public final String packageName;

    public VirusNotifyClickListener(VirusNotifyDialog dialog, String packageName, int action) {
        this.action = action;
        this.dialog = dialog;
        this.packageName = packageName;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Actions 0 and 1 serve the high-restriction dialog's cancel and set-control buttons.
        // Action 2 serves the restricted dialog's acknowledge button.
        switch (action) {
            case 0:
                VirusNotifyDialog.onHighRestrictCancel(dialog, packageName, dialogInterface, which);
                return;
            case 1:
                VirusNotifyDialog.onHighRestrictSetControl(dialog, packageName, dialogInterface, which);
                return;
            case 2:
                VirusNotifyDialog.onRestrictedAcknowledge(dialog, packageName, dialogInterface, which);
                return;
            // Any action outside 0 to 2, including a negative one, ends up here and opens the
            // view-details handling.
            default:
                VirusNotifyDialog.onRestrictedViewDetails(dialog, packageName, dialogInterface, which);
                return;
        }
    }
}
