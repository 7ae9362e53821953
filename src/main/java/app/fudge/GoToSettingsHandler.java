/*
 * Handles the notification's settings action. It opens the platform permission controller's app
 * permission screen on the location group for the package, then cancels the notification,
 * collapses the status bar and reports status 1.
 */
package app.fudge;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.hihonor.android.os.UserHandleEx;

import app.dalretro.DalreTroNotification;
import app.dalretro.IntentHandler;
import app.log2.Logger2;

public final class GoToSettingsHandler implements IntentHandler {
    @Override
    public final void handleIntent(@NonNull Context context, @NonNull Intent intent) {
        String pkgName = intent.getStringExtra("packageName");
        Logger2.logInfo("GoToSettingsHandler", "Click go to settings: " + pkgName);
        int uid = intent.getIntExtra("uid", 0);
        Intent settingsIntent = new Intent();
        settingsIntent.setAction("android.intent.action.MANAGE_APP_PERMISSION");
        settingsIntent.putExtra("android.intent.extra.PACKAGE_NAME", pkgName);
        settingsIntent.setPackage("com.android.permissioncontroller");
        settingsIntent.putExtra("android.intent.extra.USER", UserHandleEx.getUserHandle(UserHandleEx.getUserId(uid)));
        settingsIntent.putExtra("android.intent.extra.PERMISSION_GROUP_NAME", "android.permission-group.LOCATION");
        // NEW_TASK lets startActivity run from a context that is not an activity. CLEAR_TOP
        // removes activities above an existing instance of the screen in that task.
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(settingsIntent);
        DalreTroNotification.cancelNotification(context);
        DalreTroNotification.collapseStatusBar(context);
        DalreTroNotification.reportFudgeStatus(context, 1, pkgName);
    }
}
