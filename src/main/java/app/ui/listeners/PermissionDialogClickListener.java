/*
 * Handles a button press in PermissionSettingFragment's confirm dialog. Kind 0 applies the new
 * state with updateState(true, false) before closing, and other kinds only close. Both paths
 * dismiss the fragment's stored dialog, clear that reference, and report event 9994 under
 * "CONTENT" with the content string and whether kind 0 ran. The which argument is ignored.
 */
package app.ui.listeners;

import android.app.Dialog;
import android.content.DialogInterface;

import com.hihonor.securitycenter.permission.ui.activity.fragment.PermissionSettingFragment;

public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {

    private final int kind;
    private final PermissionSettingFragment fragment;
    private final String content;

    public PermissionDialogClickListener(
            PermissionSettingFragment fragment, String content, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.content = content;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (kind) {
            case 0:
                // The state is applied before the dialog closes, so it changes even if no dialog
                // reference remains.
                fragment.updateState(true, false);
                Dialog confirmDialog = fragment.confirmDialog;
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                    // Cleared after dismissing, so a later click finds null and skips dismissing
                    // again.
                    fragment.confirmDialog = null;
                }
                PermissionSettingFragment.reportEvent("CONTENT", 9994, content, true);
                return;

            default:
                Dialog dialogToClose = fragment.confirmDialog;
                if (dialogToClose != null) {
                    dialogToClose.dismiss();
                    fragment.confirmDialog = null;
                }
                PermissionSettingFragment.reportEvent("CONTENT", 9994, content, false);
        }
    }
}
