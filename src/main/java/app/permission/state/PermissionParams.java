/*
 * Mutable argument holder for a PermissionEntry: one constructor fills the name, PermissionInfo
 * and PackageInfo, the other fills the name, op, grant and op state, and setters fill the rest
 * before the entry copies them.
 */
package app.permission.state;

import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;

import app.permission.model.PermissionBits;

import java.math.BigInteger;

public final class PermissionParams
{
    public String pkgName;
    public String permissionName;
    public PermissionInfo permissionInfo;
    public PackageInfo packageInfo;
    public String opName;
    public boolean granted;
    public boolean opAllowed;
    /**
     * Defaults to true; the entry keeps it unless refreshState recomputes it.
     */
    public boolean foregroundFlag = true;
    /**
     * allPermissionBits marks that no code was set; the entry then disables one-time support when
     * no PermissionInfo is given either.
     */
    public BigInteger permissionCode = PermissionBits.allPermissionBits;
    public int permissionFlags;

    public PermissionParams(String permission, PermissionInfo permInfo, PackageInfo pkgInfo)
    {
        this.permissionName = permission;
        this.permissionInfo = permInfo;
        this.packageInfo = pkgInfo;
    }

    /**
     * Leaves packageInfo null, which PermissionEntry's constructor dereferences, so it has to be
     * set before use.
     */
    public PermissionParams(String pkgName, String permString,
                            String appOp, boolean granted, boolean isAllowed)
    {
        this.pkgName = pkgName;
        this.permissionName = permString;
        this.opName = appOp;
        this.granted = granted;
        this.opAllowed = isAllowed;
    }

    public final void setOpName(String opName)
    {
        this.opName = opName;
    }

    public final void setOpAllowed(boolean allowed)
    {
        this.opAllowed = allowed;
    }

    public final void setForegroundFlag(boolean flag)
    {
        this.foregroundFlag = flag;
    }

    public final void setGranted(boolean granted)
    {
        this.granted = granted;
    }

    public final void setPermissionFlags(int permFlags)
    {
        this.permissionFlags = permFlags;
    }

    public final void setPermissionCode(BigInteger permCode)
    {
        // A null argument throws NullPointerException from equals.
        if (permCode.equals(PermissionBits.allPermissionBits))
        { // the default value never replaces the current code
            return;
        }
        this.permissionCode = permCode;
    }
}
