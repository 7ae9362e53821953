/*
 * Represents an app's permission record at the newest supported level, SDK 34, reusing all fields
 * and row handling from PermissionAppSdk33 and only marking the version as 34. It is the top of
 * the conversion chain, so upgrade always throws. downgrade builds an SDK 33 record carrying the
 * same masks, clone flag, package name, app SDK and permission items.
 */
package com.hihonor.securitycenter.permission.service.clone.permissionapp;

public final class PermissionAppSdk34 extends PermissionAppSdk33 {
    private static final String TAG = "PermissionAppSdk34";
    public static final Companion Companion = new Companion();

    public PermissionAppSdk34() {
        setMOsSdkVersion(34);
    }

    public PermissionAppSdk34(PermissionApp other) {
        super(other);
        // Runs after the superclass constructor, so the version is 34 whatever that constructor
        // set.
        setMOsSdkVersion(34);
    }

    @Override
    public PermissionApp downgrade() {
        // Passing this to the constructor hands over the shared base state; the SDK 33 fields are
        // then copied one by one.
        PermissionAppSdk33 permissionAppSdk33 = new PermissionAppSdk33(this);
        permissionAppSdk33.setMPermissionCode(getMPermissionCode());
        permissionAppSdk33.setMPermissionCfg(getMPermissionCfg());
        permissionAppSdk33.setMCloneFlag(getMCloneFlag());
        permissionAppSdk33.setMPackageName(getMPackageName());
        permissionAppSdk33.setMAppSdk(getMAppSdk());
        permissionAppSdk33.setMAppPermissionItems(getMAppPermissionItems());
        return permissionAppSdk33;
    }

    @Override
    public PermissionApp upgrade() {
        // There is no level above 34 to convert to.
        throw new RuntimeException("no need the upgrade operation on PermissionAppSdk34");
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
