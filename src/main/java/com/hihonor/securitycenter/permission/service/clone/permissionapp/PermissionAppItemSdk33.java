/*
 * Mutable holder for one runtime permission entry of an app at SDK 33 level: the permission name,
 * whether it is granted, its flag bits and an optional fine-control app-op setting. Every field
 * can be read and replaced after construction.
 */
package com.hihonor.securitycenter.permission.service.clone.permissionapp;


public final class PermissionAppItemSdk33 {
    /**
     * Boxed so it can be null; the constructor and setter store whatever is passed, null included.
     */
    private Boolean fineControlAppOpAllowed;
    /**
     * Kept as a raw int with no range check.
     */
    private int flags;
    private boolean granted;
    private String permName;

    public PermissionAppItemSdk33(String permName, boolean granted, int flags, Boolean fineControlAppOpAllowed) {
        this.permName = permName;
        this.granted = granted;
        this.flags = flags;
        this.fineControlAppOpAllowed = fineControlAppOpAllowed;
    }

    public final Boolean getFineControlAppOpAllowed() {
        return this.fineControlAppOpAllowed;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final boolean getGranted() {
        return this.granted;
    }

    public final String getPermName() {
        return this.permName;
    }

    public final void setFineControlAppOpAllowed(Boolean fineControlAppOpAllowed) {
        this.fineControlAppOpAllowed = fineControlAppOpAllowed;
    }

    public final void setFlags(int flags) {
        this.flags = flags;
    }

    public final void setGranted(boolean granted) {
        this.granted = granted;
    }

    public final void setPermName(String permName) {
        this.permName = permName;
    }

    /**
     * Prints name, granted and flags as AppPermissionItemSdk33(permName=x, granted=true, flags=3);
     * the fine-control value is not included.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AppPermissionItemSdk33(permName=");
        sb.append(this.permName);
        sb.append(", granted=");
        sb.append(this.granted);
        sb.append(", flags=");
        return sb.append(this.flags).append(')').toString();
    }
}
