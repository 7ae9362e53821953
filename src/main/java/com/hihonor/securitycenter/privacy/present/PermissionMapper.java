/*
 * A Function used in Optional chains that turns a map of permission codes to levels into the level
 * stored for one code. Every kind looks the code up through MinPermissionManager.getLevelForKey
 * and yields null when the map has no entry.
 */
package com.hihonor.securitycenter.privacy.present;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.function.Function;

public final class PermissionMapper implements Function {
    public final int kind;
    public final BigInteger permissionCode;

    public PermissionMapper(int kind, BigInteger permissionCode) {
        this.kind = kind;
        this.permissionCode = permissionCode;
    }

    @Override
    public final Object apply(Object hashMap) {
        switch (kind) {
            case 0:
                return MinPermissionManager.getLevelForKey(permissionCode, (HashMap) hashMap);
            default:
                return MinPermissionManager.getLevelForKey(permissionCode, (HashMap) hashMap);
        }
    }
}
