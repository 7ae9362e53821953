/*
 * Parses an eight-field permission-use record and looks up the permission's group. Subclasses
 * start from the no-argument constructor and fill these fields from their own layouts. A null or
 * wrong-length array, or any bad number, leaves count at 0, so isValid fails.
 */
package records;

import android.text.TextUtils;

import app.log2.Logger2;
import app.pkg2.PermissionGroups;

public class PermissionRecord extends BaseRecord {

    static final String TAG = "PermissionRecord";

    public String permissionGroup;

    public String permission;
    public int mediaType;
    public int flag;
    public String path;

    /**
     * Fields in order are type, name, timestamp, package, uid, permission, opType and count; the
     * uid at index 4 is read before the package at index 3.
     */
    public PermissionRecord(String[] arr) {
        if (arr == null || arr.length != 8) {
            return;
        }
        try {
            type = Integer.parseInt(arr[0]);
            name = arr[1];
            timestamp = Long.parseLong(arr[2]);
            // 目标应用
            uid = Integer.parseInt(arr[4]);
            packageName = arr[3];
            permission = arr[5];
            opType = Integer.parseInt(arr[6]);
            count = Integer.parseInt(arr[7]);
            // 获取权限组
            permissionGroup = PermissionGroups.permissionToGroup.getOrDefault(permission, "");
        } catch (NumberFormatException e) {
            Logger2.logError(TAG, "parseRecordStr error: " + e.getMessage());
        }
    }

    public PermissionRecord() {
    }

    /**
     * Beyond the base checks, type must be 1 to 3 and the permission must be set, and records in
     * the storage or read-media groups are rejected.
     */
    @Override
    public boolean isValid() {
        return super.isValid() && 1 <= type && type <= 3
                && !TextUtils.isEmpty(permission)
                && !"android.permission-group.STORAGE".equals(permissionGroup)
                && !"android.permission-group.READ_MEDIA_AURAL".equals(permissionGroup)
                && !"android.permission-group.READ_MEDIA_VISUAL".equals(permissionGroup);
    }
}
