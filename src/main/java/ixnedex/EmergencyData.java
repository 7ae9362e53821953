/*
 * Carries one cloud-pushed permission request from EmergencyPermissionManager to EmergencyDialog:
 * the target package, a single permission bit, that permission's display title, and whether the
 * cloud wants it granted.
 */
package ixnedex;

import java.math.BigInteger;

/**
 * permission emergency data
 *
 */
public final class EmergencyData {
    public String packageName;
    public BigInteger permissionCode;
    public String title;

    /**
     * True when the pushed isGrant value parsed to 0. The dialog uses it as the switch's starting
     * state.
     */
    public boolean granted;

    public EmergencyData(String pkgName, boolean isGranted, BigInteger permissionType,
                         String permissionTitle) {
        this.packageName = pkgName;
        this.granted = isGranted;
        this.permissionCode = permissionType;
        this.title = permissionTitle;
    }

    public final BigInteger getPermissionCode() {
        return permissionCode;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final boolean isGranted() {
        return granted;
    }
}
