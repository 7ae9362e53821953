/*
 * Stops further notices for one app: it saves today's date with a count equal to
 * FudgeLocationHandler's limit for that app, then cancels the notification and reports status 2
 * for the package.
 */
package app.fudge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.dalretro.DalreTroNotification;
import app.dalretro.FudgeLocationManager;
import app.dalretro.IntentHandler;
import app.log.HwLog2;

public final class DisableNotificationHandler implements IntentHandler {
    @Override
    public final void handleIntent(@NonNull Context context, @NonNull Intent intent) {
        String pkgName = intent.getStringExtra("packageName");
        int uid = intent.getIntExtra("uid", 0);
        HwLog2.infoLog("DisableNotificationHandler", "No more notification for " + pkgName);
        FudgeLocationManager.InstanceHolder.getInstance().getClass();
        String key = FudgeLocationManager.buildCacheKey(uid, pkgName);
        SharedPreferences.Editor editor = context.getSharedPreferences("com.hihonor.dalretro", Context.MODE_PRIVATE).edit();
        // The count is 10000 with the fudge permission and 3 without, matching the limits checked
        // in FudgeLocationHandler; a stored 3 stops meeting the limit if the permission is granted
        // later.
        String count = String.valueOf(FudgeLocationHandler.hasFudgePermission(pkgName) ? 10000 : 3);
        Date date = new Date();
        editor.putString(key, new SimpleDateFormat("yyyy-MM-dd").format(date) + ";" + count);
        editor.apply();
        DalreTroNotification.cancelNotification(context);
        DalreTroNotification.reportFudgeStatus(context, 2, pkgName);
    }
}
