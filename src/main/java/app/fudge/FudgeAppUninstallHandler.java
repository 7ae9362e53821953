/*
 * Drops the stored notification record of an uninstalled app, keyed by uid and package name, and
 * cancels the current notification when it belongs to that app. An empty or missing package name
 * ends the call with no change.
 */
package app.fudge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.dalretro.DalreTroNotification;
import app.dalretro.FudgeLocationManager;
import app.dalretro.IntentHandler;
import app.log2.Logger2;

public final class FudgeAppUninstallHandler implements IntentHandler {
    @Override
    public final void handleIntent(@NonNull Context context, @NonNull Intent intent) {
        String pkgName = intent.getStringExtra("packageName");
        int uid = intent.getIntExtra("uid", 0);
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        FudgeLocationManager.InstanceHolder.getInstance().getClass();
        String key = FudgeLocationManager.buildCacheKey(uid, pkgName);
        SharedPreferences.Editor editor = context.getSharedPreferences("com.hihonor.dalretro", Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.apply();
        // This compares against the same uid and package key built above, so the notification is
        // cancelled only when lastNotificationKey names exactly this app.
        if (DalreTroNotification.lastNotificationKey.equals(key)) {
            Logger2.logInfo("FudgeAppUninstallHandler", "The current notify apk has been uninstalled.");
            DalreTroNotification.cancelNotification(context);
        }
        Logger2.logInfo("FudgeAppUninstallHandler", pkgName + " uninstall, clear the sp. uid = " + uid);
    }
}
