/*
 * Parses a nine-field permission record that adds an op code, copying the permission name into the
 * inherited permission field. isValid keeps every PermissionRecord check, including the group
 * exclusions, and also needs type 3 and a non-empty permission name and op code. A bad number
 * leaves count at 0, so the record is invalid.
 */
package records;

import android.text.TextUtils;

import app.log2.Logger2;
import app.pkg2.PermissionGroups;

public final class PermissionExRecord extends PermissionRecord {

    public String permissionName;
    public String opCode;

    public PermissionExRecord(String[] arr) {
        if (arr == null || arr.length != 9) {
            return;
        }
        try {
            type = Integer.parseInt(arr[0]);
            name = arr[1];
            timestamp = Long.parseLong(arr[2]);
            // 目标应用
            packageName = arr[3];
            uid = Integer.parseInt(arr[4]);
            permissionName = arr[5];
            opCode = arr[6];
            opType = Integer.parseInt(arr[7]);
            count = Integer.parseInt(arr[8]);
            // 获取权限组
            permission = permissionName;
            // A permission missing from the map gets an empty group, which none of the group
            // exclusions in isValid match.
            permissionGroup = PermissionGroups.permissionToGroup.getOrDefault(permission, "");
            // 信息处理
            if ("CALLING_RECORD_AUDIO".equals(opCode)
                    && "com.android.phone".equals(packageName)) {
                packageName = "com.hihonor.phone.recorder";
            }
        } catch (NumberFormatException e) {
            Logger2.logError("PermissionExRecord", "parseRecordStr: NumberFormatException " + e.getMessage());
        }
    }

    @Override
    public boolean isValid() {
        return super.isValid() && type == 3 &&
                !TextUtils.isEmpty(permissionName) && !TextUtils.isEmpty(opCode);
    }
}
