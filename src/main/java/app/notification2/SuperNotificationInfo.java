/*
 * Holds one app's super notification entry: package, uid, label, enabled flag and icon. Like the
 * other list entries here, the AppInfo2 constructor resolves the label through a shared cache map.
 * The copy constructor also makes sure an icon is loaded, and toString gives a log form of all
 * fields.
 */
package app.notification2;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import app.helper.LogUtil;

import java.util.Map;

public final class SuperNotificationInfo {
    public String packageName;
    public int uid;
    public String label;
    public boolean enabled;
    public Drawable icon;

    public SuperNotificationInfo(@NonNull AppInfo2 appInfo, @NonNull Map<String, String> labelCache) {
        packageName = appInfo.packageName;
        uid = appInfo.uid;
        label = labelCache.get(packageName);
        // An empty cached label counts as a miss, so it is fetched again and stored back in the
        // shared map.
        if (TextUtils.isEmpty(label)) {
            label = appInfo.getLabel();
            labelCache.put(packageName, label);
        }
    }

    /**
     * Copies field by field. Because the icon is written back to the source, later copies of the
     * same source skip the lookup.
     */
    public SuperNotificationInfo(SuperNotificationInfo info) {
        this.packageName = info.packageName;
        this.uid = info.uid;
        this.enabled = info.enabled;
        this.label = info.label;
        // Load the icon lazily and cache it on the source as well
        if (info.icon == null) {
            info.icon = AppInfoHelper.getInstance().getAppIcon(info.packageName);
        }

        this.icon = info.icon;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final int getUid() {
        return this.uid;
    }

    @Override
    public final String toString() {
        StringBuilder builder = LogUtil.newBuilder("SuperNotificationInfo{mPkgName='");
        builder.append(packageName).append('\'').append(", mUid=");
        builder.append(uid);
        builder.append(", mIsSuperEnable=");
        builder.append(enabled);
        builder.append(", mLabel='");
        builder.append(label).append('\'').append(", mIcon=");
        builder.append(icon);
        builder.append('}');
        return builder.toString();
    }
}
