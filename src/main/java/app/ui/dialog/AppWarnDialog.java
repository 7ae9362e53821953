/*
 * Shows a two-button permission warning whose message depends on type and passes confirmation to
 * an optional Callback. showDialog builds the dialog, gives each button a listener tagged 0 for
 * confirm or 1 for cancel, and stores the dialog so those listeners can dismiss it. Callers set
 * callback before the user confirms.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.hihonor.systemmanager.R;

import app.hideicon.DismissHandler;

public final class AppWarnDialog {
    public Context context;
    public Callback callback;
    public int colorRes;
    public int confirmTextRes = R.string.confirm;
    public AlertDialog dialog;
    public int type;

    public AppWarnDialog(Context context, int type) {
        this.context = context;
        this.type = type;
        // Type -1 turns the confirm button red and relabels it; other types keep colorRes at 0 and
        // the plain confirm label.
        if (type == -1) {
            this.colorRes = R.color.magic_functional_red;
            this.confirmTextRes = R.string.privacy_perm_nearby_still_refuse;
        }
    }

    public final void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, 33947691);

        // 0 and 1 select the storage revoke and grant messages, 2 and 3 the media ones; any other
        // value, including -1, gets the nearby-devices message.
        builder.setMessage(this.context.getResources().getString(this.type != 0 ? this.type != 1 ?
                this.type != 2 ? this.type != 3 ? R.string
                        .privacy_permission_nearby_devices_dialog_msg : R.string
                        .privacy_permission_grant_media_permission : R.string
                        .privacy_permission_revoke_media_permission : R.string
                        .privacy_permission_grant_storage_permission : R.string
                        .privacy_permission_revoke_storage_permission));
        builder.setPositiveButton(this.confirmTextRes,
                new AppWarnDialogClickListener(this, 0));
        builder.setNegativeButton(R.string.cancel,
                new AppWarnDialogClickListener(this, 1));

        this.dialog = builder.create();
        this.dialog.show();
        this.dialog.setOnDismissListener(new DismissHandler(4, this));
        // This runs after show() because getButton returns null until the dialog's views are
        // built, and a colorRes of 0 keeps the default color.
        if (this.colorRes > 0) {
            this.dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(this.context.getResources().getColor(this.colorRes));
        }
    }

    public interface Callback {
        default void onConfirm() {}
    }
}
