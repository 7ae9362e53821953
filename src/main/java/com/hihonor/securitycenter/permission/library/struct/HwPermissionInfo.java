package com.hihonor.securitycenter.permission.library.struct;

import java.math.BigInteger;

/**
 * One entry of the permission table: a permission code, the platform permission names it covers,
 * and whether it is a unit entry (one that stands on its own even with no platform name).
 */
public class HwPermissionInfo {
    private final BigInteger permissionCode;
    private final String[] permissionStr;
    private final boolean unit;

    public HwPermissionInfo(BigInteger permissionCode, String[] permissionStr, boolean unit) {
        this.permissionCode = permissionCode;
        this.permissionStr = permissionStr;
        this.unit = unit;
    }

    public BigInteger getPermissionCode() {
        return permissionCode;
    }

    public String[] getPermissionStr() {
        return permissionStr;
    }

    public boolean isUnit() {
        return unit;
    }
}
