package appinfo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;

import com.hihonor.android.os.UserHandleEx;

import app.context2.SystemUtils;

/**
 * One installed package as the app sees it: names, ids, version and flags, with its label and
 * icon loaded from the package manager on first use.
 */
public class AppInfo2 {
    public final String packageName;
    public final int uid;
    public final int versionCode;
    public final String versionName;
    public final int targetSdkVersion;
    public final String apkPath;
    public final int flags;
    public final boolean enabled;
    public final ApplicationInfo applicationInfo;
    private final PackageManager packageManager;
    private String label;
    private Drawable icon;

    public AppInfo2(PackageInfo packageInfo, PackageManager packageManager) {
        this.packageManager = packageManager;
        this.packageName = packageInfo.packageName;
        this.versionCode = packageInfo.versionCode;
        this.versionName = packageInfo.versionName;
        ApplicationInfo info = packageInfo.applicationInfo;
        this.applicationInfo = info;
        this.uid = info == null ? -1 : info.uid;
        this.targetSdkVersion = info == null ? 0 : info.targetSdkVersion;
        this.apkPath = info == null ? null : info.sourceDir;
        this.flags = info == null ? 0 : info.flags;
        this.enabled = info == null || info.enabled;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getUid() {
        return uid;
    }

    public synchronized String getLabel() {
        if (label == null) {
            label = applicationInfo == null ? packageName
                    : String.valueOf(applicationInfo.loadLabel(packageManager)).trim();
        }
        return label;
    }

    public synchronized Drawable getIcon() {
        if (icon == null && applicationInfo != null) {
            icon = applicationInfo.loadIcon(packageManager);
        }
        return icon;
    }

    /** The icon of this app for the given user: a non-zero user gets the profile badge. */
    public Drawable getIconForUser(int userId) {
        Drawable drawable = getIcon();
        return userId != 0 && drawable != null
                ? packageManager.getUserBadgedIcon(drawable, UserHandleEx.getUserHandle(userId)) : drawable;
    }

    /** Forgets the loaded label and icon, so that they are loaded again (e.g. after a locale change). */
    public synchronized void clearLabel() {
        label = null;
        icon = null;
    }

    public boolean isSystemApp() {
        return (flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public boolean isUpdatedSystemApp() {
        return (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    /** A user app, or a system app that was updated, can be uninstalled. */
    public boolean isRemovable() {
        return !isSystemApp() || isUpdatedSystemApp();
    }

    /** An app that holds carrier privileges on any SIM (the carrier's own app). */
    public boolean isCarrierApp() {
        TelephonyManager tm = SystemUtils.getAppContext().getSystemService(TelephonyManager.class);
        return tm != null && tm.checkCarrierPrivilegesForPackageAnyPhone(packageName)
                == TelephonyManager.CARRIER_PRIVILEGE_STATUS_HAS_ACCESS;
    }

    public boolean isInstalled() {
        return (flags & ApplicationInfo.FLAG_INSTALLED) != 0;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        return "AppInfo2{" + packageName + ", uid=" + uid + "}";
    }
}
