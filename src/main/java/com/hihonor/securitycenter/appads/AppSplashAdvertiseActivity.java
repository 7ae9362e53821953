/*
 * Runs the screen shown when one app tries to launch another. It reads the calling package, the
 * target component and the original IntentSender from the launch intent. It then either forwards
 * the launch untouched, asks the user through an AppSplashAdsDialog, or posts a blocking
 * notification. shouldFinishActivity must run first, because it copies the intent into the
 * instance fields that startSplashFlow and reportEvent read. A shared AppLaunchInfoHelper map
 * keeps one live activity per calling package, and a per-pair cooling end time stored in shared
 * preferences decides between the dialog and the notification.
 */
package com.hihonor.securitycenter.appads;

import app.appads.AppLabelUtils;
import appinfo.AppLaunchInfoHelper;
import app.hideicon.DismissHandler;
import app.log2.Logger2;
import app.log.HwLog2;
import app.notify.AppSplashNotification;
import app.notification2.PhoneUtil;
import app.report.PackageEventReport;
import app.ads.splash.SplashDialogListener;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.securitycenter.antivirus.utils.event.VirusEventReportUtils;
import com.hihonor.securitycenter.appads.base.SplashAdsBaseActivity;
import com.hihonor.securitycenter.appads.service.AppSplashIntentService;
import com.hihonor.systemmanager.R;

public class AppSplashAdvertiseActivity extends SplashAdsBaseActivity {
    public static final int DEFAULT_CODE = 0;

    /**
     * Set from the "callingPkgName" string extra. It can become null when the extra is missing,
     * and every check here uses TextUtils.isEmpty, which treats null as empty.
     */
    public String callingPkgName = "";

    /**
     * Changes only when the intent carries a ComponentName extra. Otherwise it keeps its previous
     * value, which starts as "".
     */
    public String targetPkgName = "";

    public ComponentName componentName = null;

    /**
     * The original launch request. It is either sent directly, handed to the notification's open
     * action, or described in reports.
     */
    public IntentSender senderIntent = null;

    public AppSplashAdsDialog adsDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Logger2.logInfo("AppSplashAdsActivity", "onCreate");
        super.onCreate(savedInstanceState);
        // Parsing must happen before registration, because the map key is the calling package read
        // from the intent.
        if (shouldFinishActivity(getIntent())) {
            finish();
            return;
        }

        // Lazy creation of the shared helper with a second null check under the lock, so
        // concurrent callers end up with a single instance.
        if (AppLaunchInfoHelper.instance == null) {
            synchronized (AppLaunchInfoHelper.lock) {
                if (AppLaunchInfoHelper.instance == null) {
                    AppLaunchInfoHelper.instance = new AppLaunchInfoHelper();
                }
            }
        }
        AppLaunchInfoHelper appLaunch = AppLaunchInfoHelper.instance;
        if (!TextUtils.isEmpty(callingPkgName)) {
            // Only one splash activity is kept per calling package
            Activity activity = appLaunch.activities.get(callingPkgName);
            // A newer launch from the same caller replaces the older screen: the old activity is
            // finished before this one takes its map slot.
            if (activity != null) {
                Logger2.logInfo("AppLaunchInfoHelper",
                        "addActivity: activity for " + callingPkgName + " already exits");
                activity.finish();
            }
            appLaunch.activities.put(callingPkgName, this);
        } else {
            Logger2.logError("AppLaunchInfoHelper", "addActivity: Some parameters are empty");
        }
        startSplashFlow();
    }

    @Override
    public final void onDestroy() {
        Logger2.logInfo("AppSplashAdsActivity", "onDestroy");
        if (AppLaunchInfoHelper.instance == null) {
            synchronized (AppLaunchInfoHelper.lock) {
                if (AppLaunchInfoHelper.instance == null) {
                    AppLaunchInfoHelper.instance = new AppLaunchInfoHelper();
                }
            }
        }
        AppLaunchInfoHelper appLaunch = AppLaunchInfoHelper.instance;
        if (TextUtils.isEmpty(callingPkgName)) {
            Logger2.logError("AppLaunchInfoHelper", "removeActivity: callingPkgName is empty");
        } else {
            HwLog2.infoLog("AppLaunchInfoHelper", "removeActivity: remove the activity corresponding to " +
                    callingPkgName);
            // The two-argument remove drops the entry only while it still maps to this activity. A
            // newer activity that has already replaced this one therefore stays registered.
            appLaunch.activities.remove(callingPkgName, this);
        }
        // The dialog uses this activity as its context, so it is dismissed here rather than left
        // open after the activity is gone.
        if (adsDialog != null && adsDialog.dialog != null) {
            adsDialog.dialog.dismiss();
        }
        adsDialog = null;

        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        Logger2.logInfo("AppSplashAdsActivity", "onNewIntent");
        super.onNewIntent(intent);
        // This re-parse overwrites the package fields with the new intent's values, but the
        // AppLaunchInfoHelper registration made in onCreate is not updated.
        if (shouldFinishActivity(intent)) {
            finish();
            return;
        }

        // While a dialog is showing, only its title is refreshed with the new app labels. If the
        // dialog is missing or hidden, the whole decision flow runs again.
        if (adsDialog != null && (adsDialog.dialog != null && adsDialog.dialog.isShowing())) {
            String callingAppName = AppLabelUtils.getAppLabel(this, callingPkgName);
            String targetAppName = AppLabelUtils.getAppLabel(this, targetPkgName);
            if (TextUtils.isEmpty(callingAppName) || TextUtils.isEmpty(targetAppName)
                    || adsDialog.dialog == null) {
                return;
            }
            String message = adsDialog.dialog.getContext().getString(
                    R.string.advertising_prevention_app_jump_reminder, callingAppName, targetAppName);
            TextView titleView = adsDialog.titleView;
            if (titleView != null) {
                titleView.setText(message);
            }
        } else {
            startSplashFlow();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The activity closes once a created dialog is no longer showing. While adsDialog is still
        // null, before the dialog path has run, nothing is finished here.
        if (adsDialog != null && (adsDialog.dialog == null || !adsDialog.dialog.isShowing())) {
            finish();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        if (adsDialog != null && (adsDialog.dialog == null || !adsDialog.dialog.isShowing())) {
            finish();
        }
    }

    /**
     * Returns true only for a null intent and false in every other case. Its real effect is
     * filling callingPkgName, targetPkgName, componentName and senderIntent.
     */
    public final boolean shouldFinishActivity(Intent intent) {
        if (intent == null) {
            Logger2.logError("AppSplashAdsActivity", "shouldFinishActivity: intent is null");
            return true;
        }

        if (intent.hasExtra("android.intent.extra.COMPONENT_NAME")) {
            Parcelable actObject = intent.getParcelableExtra("android.intent.extra.COMPONENT_NAME");
            if (actObject instanceof ComponentName) {
                componentName = (ComponentName) actObject;
                targetPkgName = componentName.getPackageName();
            }
        }

        String extraKey = "callingPkgName";
        String callingPkgExtra = "";
        if (!TextUtils.isEmpty(extraKey)) {
            // If reading the extra throws, callingPkgExtra stays "", so the flow later finishes on
            // the empty-package check.
            try {
                callingPkgExtra = intent.getStringExtra(extraKey);
            } catch (BadParcelableException e) {
                HwLog2.infoLog("AppAdsUtils", "parseIntentStringExtra: bad parcel");
            } catch (Exception e) {
                HwLog2.infoLog("AppAdsUtils", "parseIntentStringExtra exception");
            }
        }
        callingPkgName = callingPkgExtra;
        senderIntent = (IntentSender) intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return false;
    }

    public final void startSplashFlow() {
        // For a user other than the owner, no dialog is shown: the original launch is sent as-is,
        // with FLAG_ACTIVITY_FORWARD_RESULT set so a result goes back to the first caller, and the
        // activity always finishes even when sending fails.
        if (!PhoneUtil.checkCurrentUserOwner(false)) {
            if (senderIntent != null) {
                try {
                    startIntentSender(senderIntent, null, Intent.FLAG_ACTIVITY_FORWARD_RESULT,
                            Intent.FLAG_ACTIVITY_FORWARD_RESULT, DEFAULT_CODE, null);
                } catch (IntentSender.SendIntentException e) {
                    Logger2.logError("AppSplashAdsActivity", "startWithIntentSender: SendIntentException");
                } catch (Exception ex) {
                    Logger2.logError("AppSplashAdsActivity", "startWithIntentSender: other exception");
                }
            }
            finish();
            return;
        }

        // Both packages and both readable labels are required. If any of them is missing, nothing
        // is launched or shown and the activity just finishes.
        if (TextUtils.isEmpty(callingPkgName) || TextUtils.isEmpty(targetPkgName)) {
            Logger2.logError("AppSplashAdsActivity", "showDialog: mCallingPkgName or mTargetPkgName is empty");
            finish();
            return;
        }

        String callingAppName = AppLabelUtils.getAppLabel(this, callingPkgName);
        String targetAppName = AppLabelUtils.getAppLabel(this, targetPkgName);
        if (TextUtils.isEmpty(callingAppName) || TextUtils.isEmpty(targetAppName)) {
            Logger2.logError("AppSplashAdsActivity", "showDialog: callingAppName or targetAppName is empty");
            finish();
            return;
        }

        // The stored value is the time until which jumps between this pair are blocked
        boolean isCoolingOver;
        if (!TextUtils.isEmpty(callingPkgName) && !TextUtils.isEmpty(targetPkgName)) {
            long currentTime = System.currentTimeMillis();
            // The key joins the two packages with a hyphen, so each caller-target pair has its own
            // entry.
            String coolingKey = callingPkgName + "-" + targetPkgName;
            SharedPreferences preferences = getSharedPreferences("app_splash_blocking_preference", Context.MODE_PRIVATE);
            long coolingEndTime = preferences.getLong(coolingKey, -1L);
            // A value of -1 means no entry, so no cooldown. For example, with a stored end time of
            // 1000 and a current time of 1500, cooling is over, the entry is removed and the
            // dialog is shown. With a stored 2000 and a current 1500, the jump falls back to the
            // notification.
            if (coolingEndTime != -1L) {
                isCoolingOver = coolingEndTime <= currentTime;
                if (isCoolingOver) {
                    preferences.edit().remove(coolingKey).apply();
                }
            } else {
                HwLog.info("AppAdsUtils", "isCoolingOver: is default cooling time");
                isCoolingOver = true;
            }
        } else {
            HwLog.error("AppAdsUtils", "isCoolingOver: callingPkg or targetPkg is empty");
            isCoolingOver = true;
        }

        if (isCoolingOver) {
            AppSplashAdsDialog.Builder builder = new AppSplashAdsDialog.Builder(AppSplashAdvertiseActivity.this);
            builder.callingAppName = callingAppName;
            builder.targetAppName = targetAppName;
            // The second constructor argument tells the allow listener (0) apart from the reject
            // listener (1).
            builder.allowListener = new SplashDialogListener(this, 0);
            builder.rejectListener = new SplashDialogListener(this, 1);
            builder.dismissListener = new DismissHandler(3, this);
            adsDialog = new AppSplashAdsDialog(builder);
            Dialog dialog = adsDialog.dialog;
            // The dialog is shown only if the AppSplashAdsDialog constructor left a Dialog in its
            // field. Otherwise the activity stays open with nothing shown until onResume or
            // onPause finishes it.
            if (dialog != null) {
                dialog.show();
            }
        } else {
            // While the pair is cooling down, the user gets a notification instead of a dialog.
            // Every branch of this path ends by finishing the activity.
            AppSplashNotification splashNotification = AppSplashNotification.getInstance();
            if (TextUtils.isEmpty(callingAppName) || TextUtils.isEmpty(targetAppName)) {
                HwLog.error("AppSplashNotification", "showNotify: callingAppName or targetAppName is empty");
            } else if (senderIntent == null) {
                HwLog.error("AppSplashNotification", "showNotify: intentSender is null");
            } else if (!splashNotification.ensureContext()) {
                HwLog.error("AppSplashNotification", "showNotify: context is null");
            } else {
                Context context = splashNotification.context;
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                // Creating a channel with an id that already exists does not add a second channel,
                // so this is safe to repeat on every block.
                notificationManager.createNotificationChannel(new NotificationChannel(
                        "channel_id_of_app_jump_blocking_notify",
                        context.getString(R.string.privacy_other_app_auto_jump),
                        NotificationManager.IMPORTANCE_HIGH));
                String message = context.getString(R.string.advertising_prevention_block_notification,
                        callingAppName, targetAppName);
                if (!TextUtils.isEmpty(message)) {
                    int intentFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                    // The "still open" action carries the original IntentSender and both package
                    // names to AppSplashIntentService so it can launch the target later.
                    Intent openIntent = new Intent(context, AppSplashIntentService.class);
                    openIntent.putExtra("app_splash_intent_sender", senderIntent);
                    openIntent.setAction("com.hihonor.securitycenter.appads.service.action.STILL_TO_OPEN");
                    openIntent.putExtra("calling_package", callingPkgName);
                    openIntent.putExtra("target_package", targetPkgName);
                    // Both pending intents use request code 6510, but their different actions make
                    // them separate PendingIntents. FLAG_UPDATE_CURRENT replaces the extras of an
                    // existing matching one with the latest sender and packages.
                    PendingIntent openPendingIntent = PendingIntent.getService(context, 6510, openIntent,
                            intentFlags);
                    Intent closeIntent = new Intent(context, AppSplashIntentService.class);
                    closeIntent.setAction("com.hihonor.securitycenter.appads.service.action.CLOSE_NOTIFICATION");
                    PendingIntent closePendingIntent = PendingIntent.getService(context, 6510, closeIntent,
                            intentFlags);
                    Notification notification = new NotificationCompat.Builder(context,
                            "channel_id_of_app_jump_blocking_notify").setSmallIcon(R.drawable.ic_launcher)
                            .setContentText(message)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                            .addAction(0, context.getString(R.string.advertising_prevention_still_open),
                                    openPendingIntent)
                            .addAction(0, context.getString(R.string.I_know), closePendingIntent)
                            .setAutoCancel(true).build();
                    notification.extras.putString("callingAppName", callingAppName);
                    notification.extras.putString("targetAppName", targetAppName);
                    // The fixed id 6500 means a newer block notification replaces the previous one
                    // instead of stacking.
                    notificationManager.notify(6500, notification);
                    // Close the notification automatically after one minute
                    ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                            .setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000L,
                                    closePendingIntent);
                } else {
                    HwLog.error("AppSplashNotification", "showNotify: message is null or empty");
                }
            }
            finish();
        }
    }

    /**
     * Does nothing unless both packages are known. The extras string holds the component name,
     * then a ", " separator only when something precedes it, then the IntentSender and its creator
     * package.
     */
    public final void reportEvent(String scenes) {
        if (TextUtils.isEmpty(callingPkgName) || TextUtils.isEmpty(targetPkgName)) {
            return;
        }

        PackageEventReport report = new PackageEventReport();
        report.setCallingPackage(callingPkgName);
        report.setTargetPackage(targetPkgName);
        report.setScenes(scenes);
        StringBuilder extras = new StringBuilder();
        if (componentName != null) {
            extras.append(componentName);
        }
        if (senderIntent != null) {
            if (!TextUtils.isEmpty(extras)) {
                extras.append(", ");
            }
            extras.append(senderIntent);
            extras.append(", ");
            extras.append("creatorPackage: " + senderIntent.getCreatorPackage());
        }
        report.setExtras(extras.toString());
        VirusEventReportUtils.report(report);
    }
}
