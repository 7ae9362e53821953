package com.hihonor.notificationmanager.ui.supernotification;

/**
 * One entry of the letter index beside the super-notification app list: the title is the first
 * letter of app labels.
 */
public final class AppItemInfo {
    public final boolean checked;
    public final boolean enabled;
    public final String title;
    public final Object data;

    public AppItemInfo(boolean checked, boolean enabled, String title, Object data) {
        this.checked = checked;
        this.enabled = enabled;
        this.title = title;
        this.data = data;
    }
}
