/*
 * Posts, cancels and reports a single high-priority reminder notification about one app, and
 * collapses the status bar. showNotification builds two DalreTroService actions (open settings and
 * stop reminding), fills the text with the app's label, makes sure the channel exists, posts under
 * a fixed id and then records the app's key in lastNotificationKey. cancelNotification removes
 * that same id and clears the key. reportFudgeStatus sends one statistics event describing the
 * app, and collapseStatusBar closes the shade through reflection.
 */
package app.dalretro;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.hihonor.securitycenter.permission.service.dalretro.DalreTroService;
import com.hihonor.systemmanager.R;

import java.util.Locale;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

import app.log2.Logger2;
import stat.client.NorleLor;

/**
 * class send notification.
 */
public final class DalreTroNotification {

    /**
     * Key of the app whose notification was last posted, built the same way as
     * FudgeLocationManager cache keys; it is "" before any post and after cancelNotification, and
     * is written only after notify has been called.
     */
    public static String lastNotificationKey = "";

    /**
     * Cancels by the launcher-icon resource id because showNotification posts under that same id,
     * so this removes the one notification this class shows; the key is cleared even when the
     * manager is unavailable.
     */
    public static void cancelNotification(Context context) {
        String TAG = "DalreTroNotification";
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService("notification");
        if (notificationManager != null) {
            notificationManager.cancel(R.drawable.ic_launcher);
            Logger2.logInfo(TAG, "cancel notification, id:2131231508");
        }
        lastNotificationKey = "";
    }


    public static void collapseStatusBar(Context context) {
        String TAG = "DalreTroNotification";

            try {
                Object object = context.getSystemService("statusbar");
                // The collapse method is looked up by name at run time on the status-bar service
                // object; a missing method, a refused call or a null service all end in the catch
                // below and are only logged.
                object.getClass().getMethod("collapsePanels").invoke(object);
                Logger2.logInfo(TAG, "The notification bar has collapse");
            } catch (Exception e) {
                Logger2.logError(TAG, "Occur an exception: " + e.getMessage());
            }
    }

    /**
     * Reports one fudge event to NorleLor. SDKVER is "-1" when the target SDK cannot be read, and
     * VER stays "" when the package is not found.
     */
    public static void reportFudgeStatus(Context context, int uid, String pkgName) {

        String TAG = "DalreTroNotification";

        try {
            JSONObject object = new JSONObject();
            object.put("PKG", pkgName);
            object.put("KEY", "ACCESS_FUDGE_LOCATION");
            // VAL carries the uid as decimal text, e.g. uid 10123 becomes "10123".
            object.put("VAL", String.valueOf(uid));
            PackageManager packageManager = context.getPackageManager();
            String targetSdkVersion = "";
            int targetSdkInt = -1;
            try {
                // Flags 0 asks for no extra data, since only targetSdkVersion is read.
                ApplicationInfo info = packageManager.getApplicationInfo(pkgName, 0);
                if (info != null) {
                    targetSdkInt = info.targetSdkVersion;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.logError("PermissionUtils", "get TargetSdkVersion: is error. ");
            }

            targetSdkVersion = String.valueOf(targetSdkInt);

            object.put("SDKVER", targetSdkVersion);
            String versionName = "";
            try {
                PackageInfo info = packageManager.getPackageInfo(pkgName, 0);
                //返回""代表异常
                if (info != null) {
                    versionName = info.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.logError("PermissionUtils", "get AppVersion: is error. ");
            }
            object.put("VER", versionName);
            // The event is sent only after every put succeeds; a JSONException skips sending and
            // is logged.
            NorleLor.statEventValues(2010, object.toString());
        } catch (JSONException e) {
            Logger2.logError(TAG, "occur a json error: " + e.getMessage());
        }
    }

    /**
     * Returns without posting when context is null or either PendingIntent cannot be made;
     * otherwise posts one notification, replacing any earlier one, and records its key.
     */
    public static void showNotification(Context context, int uid, String pkgName) {

        String TAG = "DalreTroNotification";
        if (context == null) {
            return;
        }

        Optional<Notification> notificationOptional = Optional.empty();
        Intent notificationIntent = new Intent("com.hihonor.intent.action.DALRETRO_GO_TO_SETTINGS");
        notificationIntent.setComponent(new ComponentName(context, DalreTroService.class));
        notificationIntent.putExtra("packageName", pkgName);
        notificationIntent.putExtra("uid", uid);
        // Both PendingIntents use request code 0 but different actions, and Intent matching
        // compares actions, so they stay distinct; FLAG_CANCEL_CURRENT drops an earlier one with
        // the same action so the extras always carry the newest package and uid.
        PendingIntent gotoSettingIntent = PendingIntent.getService(context, 0,
                notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (gotoSettingIntent == null) {
            Logger2.logError(TAG, "Get settings pendingIntent fail!");
        } else {
            Intent disableIntent = new Intent("com.hihonor.intent.action.DALRETRO_DISABLE_NOTIFICATION");
            disableIntent.setComponent(new ComponentName(context, DalreTroService.class));
            disableIntent.putExtra("packageName", pkgName);
            disableIntent.putExtra("uid", uid);
            PendingIntent disablePendingIntent = PendingIntent.getService(context, 0, disableIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (disablePendingIntent != null) {
                String appName = "";
                if (!TextUtils.isEmpty(pkgName)) {
                    PackageManager packageManager = context.getPackageManager();
                    ApplicationInfo applicationInfo;
                    try {
                        // MATCH_UNINSTALLED_PACKAGES lets the label still resolve for a package
                        // uninstalled with its data kept; on any failure appName stays empty.
                        applicationInfo = packageManager.getApplicationInfo(pkgName,
                                PackageManager.MATCH_UNINSTALLED_PACKAGES);
                    } catch (PackageManager.NameNotFoundException e) {
                        Logger2.logError(TAG, "get ApplicationInfo error, name not found");
                        applicationInfo = null;
                    }
                    if (applicationInfo != null) {
                        CharSequence label = packageManager.getApplicationLabel(applicationInfo);
                        if (label == null) {
                            Logger2.logDebug(TAG, "app label is null");
                        } else {
                            appName = label.toString();
                        }
                    }
                }
                // The app name fills the resource string's format argument and Locale.ROOT keeps
                // formatting independent of the device locale; an unresolved name inserts an empty
                // string.
                String mobileString = String.format(
                        Locale.ROOT,
                        context.getString(R.string.permission_precise_location_closed_notify),
                        new Object[]{appName.toString()});

                // The channel id must match the channel created before notify; BigTextStyle lets
                // the full text expand past one line, and auto-cancel removes the notification
                // when its body is tapped.
                Notification notification = new Notification.Builder(context)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentText(mobileString)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setPriority(Notification.PRIORITY_HIGH) // 设置通知的显示优先级
                        .setWhen(System.currentTimeMillis()) // 时间戳
                        .setShowWhen(true)
                        .setAutoCancel(true)
                        .addAction(new Notification.Action.Builder(null,
                                context.getString(R.string.menu_settings),
                                gotoSettingIntent).build())
                        .addAction(new Notification.Action.Builder(null, context.getString(
                                R.string.Recommend_Dialog_reminder), disablePendingIntent).build())
                        .setChannelId("dalretro_channel_id")
                        //通知更多的文本
                        .setStyle(new Notification.BigTextStyle().bigText(mobileString))
                        .build();
                // Package name and uid go into the extras so code reading the posted notification
                // can tell which app it concerns.
                notification.extras.putString("android.intent.extra.PACKAGE_NAME", pkgName);
                notification.extras.putInt("android.intent.extra.UID", uid);
                // The Optional carries the notification out of the nested branches and stays empty
                // if either PendingIntent failed.
                notificationOptional = Optional.ofNullable(notification);
            } else {
                Logger2.logError(TAG, "Get disbale pendingIntent fail!");
            }
        }

        Notification notification = notificationOptional.orElse(null);
        if (notification == null) {
            return;
        }

        // 使用NotificationManager发送通知
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created on every call so it exists before notify; creating it again with
        // the same id does not raise an importance the user has lowered.
        notificationManager.createNotificationChannel(new NotificationChannel("dalretro_channel_id",
                context.getString(R.string.notification_channel_name_reminder), NotificationManager.IMPORTANCE_HIGH));
        // Posting again under the same fixed id replaces the previous notification, so at most one
        // is shown.
        notificationManager.notify(R.drawable.ic_launcher, notification);
        // Makes sure the lazy singleton has been built; the returned instance is not kept.
        FudgeLocationManager.InstanceHolder.getInstance();
        // For a clone uid the recorded key carries the "100" prefix, matching uidPermissionCache
        // entries.
        lastNotificationKey = FudgeLocationManager.buildCacheKey(uid, pkgName);
    }
}
