/*
 * Handles a button of a permission dialog for one app row; kind picks the action and the which
 * argument is ignored. Kind 0 revokes every permission key that PermissionUtils.permissionGroups
 * maps to the item's permission name. On success it unchecks the switch, closes the extra dialog,
 * notifies the listener with code 2 and reports operation 2. Any other kind only closes the extra
 * dialog and reports operation 10001.
 */
package app.permissionui;

import android.content.DialogInterface;

import java.util.Map;

import app.hsm.PermissionApp2;
import app.helper.LogUtil;
import app.log2.Logger2;
import app.permission.util.PermissionUtils;

public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    public final PermissionAppListViewHolder owner;
    public final PermissionApp2 item;
    public final int kind;

    public PermissionDialogClickListener(int type, PermissionApp2 item, PermissionAppListViewHolder view) {
        super();
        this.kind = type;
        this.owner = view;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PermissionAppListViewHolder owner;
        PermissionApp2 item;
        switch (this.kind) {
            case 0:
                owner = this.owner;
                item = this.item;
                String permissionName = PermissionUtils.lookupPermissionName(item.flags);

                // revoke every permission key mapped to this permission name; stop on the first failure
                boolean isOk = true;
                for (Map.Entry<String, String> entry : PermissionUtils.permissionGroups.entrySet()) {
                    if (entry.getValue().equals(permissionName)) {
                        StringBuilder logBuilder = LogUtil.newBuilder("setCheckedDialog permissionName key: ");
                        logBuilder.append(entry.getKey());
                        Logger2.logInfo("PermissionAppListViewHolder", logBuilder.toString());
                        isOk = item.revokePermission(entry.getKey());
                    }
                    // isOk changes only on matching entries, so if no key maps to the name nothing
                    // is revoked and the success path still runs.
                    if (!isOk) {
                        break;
                    }
                }
                // After a failed revoke nothing is undone or closed: the switch stays on and the
                // extra dialog stays open, though keys revoked earlier stay revoked.
                if (isOk) {
                    owner.permissionSwitch.setChecked(false);
                    if (owner.extraDialog != null) {
                        owner.extraDialog.dismiss();
                        // Clearing the field keeps later calls from dismissing the same dialog
                        // again.
                        owner.extraDialog = null;
                    }
                    if (owner.listener != null) {
                        owner.listener.onItemAction(owner.listItem, 2);
                    }
                    owner.reportOperation(2, item);
                }
                break;
            default:
                owner = this.owner;
                item = this.item;
                if (owner.extraDialog != null) {
                    owner.extraDialog.dismiss();
                    owner.extraDialog = null;
                }
                owner.reportOperation(10001, item);
                break;
        }
    }
}
