/*
 * Resolves a display name for a package, preferring the AppInfoHelper cache and falling back to
 * the PackageManager, then strips all whitespace from the result. A null context, an unknown
 * package or a missing PackageManager yields an empty string rather than an exception.
 */
package app.appads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.hihonor.securitycenter.antivirus.utils.HwLog;

import appinfo.AppInfoHelper;

public final class AppLabelUtils {
    private static final String APP_ADS = "AppAdsUtils";

    public static String getAppLabel(Context context, String pkgName) {
        String appName;
        String errorInfo;
        if (context == null) {
            HwLog.error(APP_ADS, "getAppLabel: context is null");
            return "";
        }
        String label = AppInfoHelper.getInstance().getAppLabel(pkgName);
        if (!TextUtils.isEmpty(label)) {
            // A cached label equal to the package name counts as no label, so the package manager
            // gets a chance to supply a real one.
            if (TextUtils.equals(pkgName, label)) {
                appName = "";
            } else {
                appName = label;
            }
        } else {
            appName = "";
        }
        // fall back to the package manager when no usable cached label exists
        if (TextUtils.isEmpty(appName)) {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                HwLog.error(APP_ADS, "getFirstAppLabel: pm is null");
            } else {
                try {
                    ApplicationInfo applicationInfo = pm.getApplicationInfo(pkgName, 0);
                    if (applicationInfo == null) {
                        HwLog.error(APP_ADS, "getFirstAppLabel: applicationInfo is null");
                    } else {
                        label = pm.getApplicationInfo(pkgName, 0).loadLabel(pm).toString();
                        appName = label;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A package that is not installed ends here with an empty name.
                    errorInfo = "getFirstAppLabel: name not found exception!";
                    HwLog.error(APP_ADS, errorInfo);
                    appName = "";
                }
            }
        }
        // Removes every whitespace character, not just the ends, so "My App" becomes "MyApp".
        if (!TextUtils.isEmpty(appName)) {
            return appName.replaceAll("\\s", "");
        }
        return appName;
    }
}
