/*
 * Per-entry callback for a package-to-value map that sets the user-set flag on CALL_PHONE when the
 * mask has permissionBit20 and on SEND_SMS when it has permissionBit13, for the package in the
 * held user. Both flags are set when both bits are present, and the map value is ignored.
 */
package app.backup.store;

import android.text.TextUtils;

import app.log2.Logger2;
import app.permission.model.PermissionBits;
import app.permission.model.PermissionGroups;
import app.permission.util.PermissionUtils;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.function.BiConsumer;

public final class PhonePermissionConsumer implements BiConsumer<String, Integer> {
    public final BigInteger permissionType;
    public final int userId;

    public PhonePermissionConsumer(int userId, BigInteger permissionType) {
        this.permissionType = permissionType;
        this.userId = userId;
    }

    @Override
    public final void accept(String packageName, Integer value) {
        HashMap<BigInteger, String> hashMap = PermissionUtils.permissionNamesByCode;
        // A null mask or an empty package name is logged and nothing is flagged.
        if (permissionType == null || TextUtils.isEmpty(packageName)) {
            Logger2.logError("PermissionUtils", "setCallForwardPermAddFlag permissionType or pkgName is null");
            return;
        }
        // A non-zero compareToZero on the masked value is taken as the bit being present.
        int compareToZero = PermissionGroups.compareToZero(permissionType.and(PermissionBits.permissionBit20));
        if (compareToZero != 0) {
            PermissionUtils.setUserSetFlag(userId, "android.permission.CALL_PHONE", packageName);
        }
        if (PermissionGroups.compareToZero(permissionType.and(PermissionBits.permissionBit13)) != 0) {
            PermissionUtils.setUserSetFlag(userId, "android.permission.SEND_SMS", packageName);
        }
    }
}
