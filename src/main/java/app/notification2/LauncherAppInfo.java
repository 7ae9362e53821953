/*
 * Holds what a launcher list shows about one activity: package, uid, activity class, label, icon
 * and a checked flag for selection. The LauncherActivityInfo constructor fills most fields at
 * once. The other constructors leave label and icon unset, so getLabel and setIcon fill them later
 * through AppInfoHelper by package name.
 */
package app.notification2;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import app.context2.SystemUtils;

public final class LauncherAppInfo {
    public String packageName;
    public int uid;
    public String activityName = null;
    public Drawable icon = null;
    public String label = null;
    public boolean checked;

    public LauncherAppInfo(@NonNull LauncherActivityInfo lai) {
        ComponentName cn = lai.getComponentName();
        // With no component both names become empty strings rather than null, and uid falls back
        // to -1 when the application info is missing.
        packageName = cn != null ? cn.getPackageName() : "";
        activityName = cn != null ? lai.getComponentName().getClassName() : "";
        uid = lai.getApplicationInfo() != null ? lai.getApplicationInfo().uid : -1;
        label = lai.getLabel().toString();
        // Only this one contacts package gets an icon here; for every other activity the icon
        // stays null until setIcon is called.
        if ("com.hihonor.contacts".equals(packageName)) {
            Context context = SystemUtils.appContext;
            int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
            // Load the contacts icon for a higher density bucket where one is known
            int iconDpi;
            // Steps up one density bucket where a mapping exists: 120 loads 160, 160 loads 240,
            // 240 and 320 both load 320, and 213 stays 213. Anything else, such as 480, uses the
            // screen density itself.
            if (densityDpi == 120) {
                iconDpi = 160;
            } else if (densityDpi == 160) {
                iconDpi = 240;
            } else if (densityDpi == 213) {
                iconDpi = 213;
            } else if (densityDpi == 240 || densityDpi == 320) {
                iconDpi = 320;
            } else {
                iconDpi = context.getResources().getDisplayMetrics().densityDpi;
            }
            icon = lai.getIcon(iconDpi);
        }
    }

    public LauncherAppInfo() {
    }

    public LauncherAppInfo(String packageName, int uid) {
        this.packageName = packageName;
        this.uid = uid;
    }

    public final Drawable getIcon() {
        return this.icon;
    }

    public final String getActivityName() {
        return this.activityName;
    }

    public final String getLabel() {
        // Lazy lookup for instances built without a LauncherActivityInfo. The result is cached,
        // and a null result means the next call looks it up again.
        if (label == null) {
            label = AppInfoHelper.getInstance().getAppLabel(this.packageName);
        }
        return this.label;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final int getUid() {
        return this.uid;
    }

    public final boolean isChecked() {
        return this.checked;
    }

    public final void setIcon(Drawable icon) {
        // Passing null means the app's own icon is fetched by package name; an empty package name
        // or an unknown app leaves the icon null.
        if (icon == null) {
            AppInfo2 appInfo = !TextUtils.isEmpty(packageName) ? AppInfoHelper.getInstance().getAppInfo(packageName) : null;
            this.icon = appInfo != null ? appInfo.getIcon() : null;
        } else {
            this.icon = icon;
        }
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }
}
