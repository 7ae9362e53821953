/*
 * Restore dialog button handler: type 0, used for the confirm button, calls dismissDialog(true) on
 * the task in the shared holder, and any other type calls dismissDialog(false).
 */
package app.hideicon;

import android.content.DialogInterface;

import com.hihonor.devicemanager.DeviceRequestTask;

public final class RestoreDialogClickListener implements DialogInterface.OnClickListener {
    public final int type;

    public final ResultHolder holder;

    public RestoreDialogClickListener(ResultHolder holder, int type) {
        this.type = type;
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The holder is read at click time, after the presenter has stored the task in it.
        switch (type) {
            case 0:
                ((DeviceRequestTask) this.holder.result).dismissDialog(true);
                return;
            default:
                ((DeviceRequestTask) this.holder.result).dismissDialog(false);
        }
    }
}
