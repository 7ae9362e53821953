/*
 * Builds the record class that matches an OS SDK level, through the single shared INSTANCE.
 */
package com.hihonor.securitycenter.permission.service.clone.permissionapp;


public final class PermissionAppFactory {
    public static final PermissionAppFactory INSTANCE = new PermissionAppFactory();

    private PermissionAppFactory() {
    }

    public final PermissionApp getCurrentPermissionApp() {
        // 34 equals PermissionApp.SDK_VERSION_CURRENT, so this yields a PermissionAppSdk34.
        return newPermissionApp(34);
    }

    /**
     * Accepts exactly 31, 33 and 34; any other value, such as 32 or 0, throws
     * IllegalArgumentException.
     */
    public final PermissionApp newPermissionApp(int osSdkVersion) {
        if (osSdkVersion == 31) {
            return new PermissionAppSdk31();
        }
        if (osSdkVersion == 33) {
            return new PermissionAppSdk33();
        }
        if (osSdkVersion == 34) {
            return new PermissionAppSdk34();
        }
        throw new IllegalArgumentException("unknown osSdkVersion" + osSdkVersion);
    }
}
