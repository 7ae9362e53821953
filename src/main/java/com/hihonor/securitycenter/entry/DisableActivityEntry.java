/*
 * Mutable value object pairing a package name with an activity name; the constructor and setters
 * store whatever they get, null included, with no checks.
 */
package com.hihonor.securitycenter.entry;

/**
 * 禁用的Activity实体类.
 */
public final class DisableActivityEntry {
    private String packageName;

    private String activityName;

    /**
     * 构造方法.
     *
     * @param packageName    包名
     * @param activityName  禁用的Activity
     */
    public DisableActivityEntry(String packageName, String activityName) {
        this.packageName = packageName;
        this.activityName = activityName;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final String getActivityName() {
        return activityName;
    }

    /**
     * Setters change the shared instance, so every holder of this reference sees the new value.
     */
    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
