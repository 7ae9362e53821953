/*
 * Receives a permission item with an operation code, such as -1 for row clicks.
 */
package app.permissionui;

import app.permission.item.PermissionItem;

public interface OnItemActionListener {
    void onItemAction(PermissionItem item, int operationType);
}
