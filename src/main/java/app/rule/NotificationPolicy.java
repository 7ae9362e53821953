package app.rule;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Which packages the notification manager lists and keeps settings for: every app the user
 * installed, and system apps that show up in the launcher. Other system components stay out.
 */
public final class NotificationPolicy {
    private NotificationPolicy() {
    }

    public static boolean isAllowedByPolicy(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        return !packageManager.queryIntentActivities(launcher, 0).isEmpty();
    }
}
