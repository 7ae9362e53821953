package app.hideapp.bean;

import android.content.ComponentName;
import android.content.pm.LauncherActivityInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import hideapp.util.SharedCounter;

/**
 * One app of the hide-icon screens: a launcher entry of the owner user, or a row read back from
 * the hidden-app store (package, name, icon and component). Two entries are equal when they name
 * the same package.
 */
public class AppInfo2 {
    public String packageName;

    /**
     * The stored name of the app, as written to and read from the hidden-app store.
     */
    public CharSequence appName;

    /**
     * The shown name. It is rebuilt from the launcher entry or the stored name when cleared.
     */
    public CharSequence label;

    public Drawable icon;

    public LauncherActivityInfo activityInfo;

    public ComponentName componentName;

    public int userId;

    public boolean enabled = true;

    public boolean hidden;

    public boolean checked;

    public boolean dragging;

    public AppInfo2() {
    }

    public AppInfo2(LauncherActivityInfo info) {
        activityInfo = info;
        if (info != null) {
            componentName = info.getComponentName();
            packageName = componentName.getPackageName();
            userId = info.getUser() == null ? 0 : info.getUser().getIdentifier();
        }
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Loads the name and the icon from the launcher entry, at the density the screens use.
     */
    public void loadDetails() {
        label = null;
        appName = getLabel();
        if (activityInfo != null) {
            icon = activityInfo.getIcon(SharedCounter.value);
        }
    }

    public CharSequence getLabel() {
        if (label == null) {
            if (activityInfo != null) {
                label = activityInfo.getLabel();
            } else {
                label = appName;
            }
        }
        return label == null ? "" : label;
    }

    public CharSequence getAppName() {
        return TextUtils.isEmpty(appName) ? getLabel() : appName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppInfo2)) {
            return false;
        }
        return TextUtils.equals(packageName, ((AppInfo2) obj).packageName);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }

    @Override
    public String toString() {
        return "AppInfo2{" + packageName + "}";
    }
}
