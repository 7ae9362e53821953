/*
 * Runs when a warning dialog is confirmed for one app row. If the owner's fudgeLocationGranted is
 * set and the app's flags equal PermissionBits.permissionBit3Alias, the precise-location switch is
 * updated; otherwise the option text at the position is updated with the stored flag.
 */
package app.permissionui;

import app.hsm.PermissionApp2;
import app.permission.model.PermissionBits;
import app.ui.dialog.AppWarnDialog;

public final class PermissionChangeListener implements AppWarnDialog.Callback {
    public final PermissionAppListViewHolder owner;
    public final PermissionApp2 item;
    public final int position;
    public final boolean flag;

    public PermissionChangeListener(PermissionAppListViewHolder view, PermissionApp2 item, int position, boolean precise) {
        this.owner = view;
        this.item = item;
        this.position = position;
        this.flag = precise;
    }

    @Override
    public final void onConfirm() {
        if (this.owner.fudgeLocationGranted && this.item.flags.equals(PermissionBits.permissionBit3Alias)) {
            int position = this.position;
            PermissionApp2 app = this.item;
            PermissionAppListViewHolder.updatePreciseSwitch(position, app, this.owner);
        } else {
            this.owner.updateOptionText(this.position, this.flag);
        }
        // The position itself is passed as the operation code, after the row has already been
        // updated.
        if (this.owner.listener != null) {
            this.owner.listener.onItemAction(this.owner.listItem, this.position);
        }
    }
}
