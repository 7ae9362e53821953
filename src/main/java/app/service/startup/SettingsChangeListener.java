/*
 * Authorization callback shared by two kinds of owner, with type choosing how owner is treated: 0
 * means a MainService and any other value an EnhanceServiceNotification. Nothing happens when
 * agreement is false. On agreement, the MainService branch runs onUserAgreed and unregisters the
 * service's authorizeCallback. The other branch cancels the notification and its resend alarm,
 * deletes the stored notification-time preferences and releases the helper.
 */
package app.service.startup;

import android.app.AlarmManager;
import android.content.Context;

import com.hihonor.systemmanager.service.MainService;

import app.helper.AuthorizeManager;

import app.helper.SystemHelper;

import app.log.HwLog2;

import app.context2.SystemUtils;

import app.notice.EnhanceServiceNotification;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsChangeListener implements AuthorizeManager.AuthorizeCallback {
    /**
     * Must match the owner's class, because a mismatch makes the cast in onAuthorizeChanged throw
     * ClassCastException.
     */
    public final int type;
    public final Object owner;

    public SettingsChangeListener(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onAuthorizeChanged(boolean agreed) {
        int type = this.type;
        Object owner = this.owner;
        switch (type) {
            case 0:
                MainService mainService = (MainService) owner;
                // Throws NullPointerException for a null owner before anything else runs; the
                // other branch does the same.
                Intrinsics.checkNotNullParameter(mainService, "this$0");
                if (agreed) {
                    HwLog2.infoLog("MainService", "SettingsObserver");
                    mainService.onUserAgreed();
                    AuthorizeManager.getInstance().unregisterNetworkObserver(mainService.authorizeCallback);
                    return;
                }
                return;
            default:
                final EnhanceServiceNotification enhanceServiceNotification = (EnhanceServiceNotification) owner;
                Intrinsics.checkNotNullParameter(enhanceServiceNotification, "this$0");
                HwLog2.infoLog("EnhanceServiceNotification", "SettingsObserver isAgree = [" + agreed + "]");
                if (agreed) {
                    SystemHelper.cancelNotification(enhanceServiceNotification.context);
                    Context context = enhanceServiceNotification.context;
                    // The alarm is cancelled only when the context exists and the alarm service is
                    // an AlarmManager. A null context just logs, and the remaining cleanup still
                    // runs.
                    if (context != null) {
                        Object alarmService = context.getSystemService("alarm");
                        AlarmManager alarmManager = alarmService instanceof AlarmManager ? (AlarmManager) alarmService : null;
                        if (alarmManager != null) {
                            alarmManager.cancel(SystemHelper.getSendNotificationPendingIntent(context));
                        }
                    } else {
                        HwLog2.infoLog("EnhanceServiceHelper", "context is null or alarmManager is null, return");
                    }
                    // Uses the global application context rather than the helper's own, so the
                    // preference file is removed even when the helper's context is null.
                    Context appContext = SystemUtils.appContext;
                    if (appContext != null) {
                        appContext.deleteSharedPreferences("enhance_service_notification_time");
                    }
                    enhanceServiceNotification.release();
                    return;
                }
                return;
        }
    }
}
