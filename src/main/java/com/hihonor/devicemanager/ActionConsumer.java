/*
 * Dispatches a single Consumer callback to one of fifteen behaviours, picked by the action code
 * fixed at construction. Each branch casts target and the consumed argument to the types it
 * expects, so the action code, target type and argument type must agree or accept throws
 * ClassCastException. The branches add a Property to a Service, refresh notification channels,
 * relock apps and sequence face animations, update risk-app records and badges, report events and
 * set ContentValues flags. Any code without its own case falls to the default, which collects
 * process uids into a Set.
 */
package com.hihonor.devicemanager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import com.hihonor.notificationmanager.ui.NotificationArrowCenterFragment;
import com.hihonor.securitycenter.antivirus.utils.event.EventInfo;
import com.hihonor.securitycenter.antivirus.utils.event.VirusEventReportUtils;
import com.hihonor.securitycenter.appads.AppSplashAdsDialog;
import com.hihonor.securitycenter.applock.password.setting.PasswordProtectVerifyActivity;
import com.hihonor.securitycenter.applock.password.setting.ResetPasswordAfterVerifyActivity;
import com.hihonor.securitycenter.applock.view.faceanimation.FaceView;
import com.hihonor.securitycenter.malicious.ui.RiskAppDetailActivity;
import com.hihonor.securitycenter.malicious.ui.RiskDetailSwitchCard;

import app.crypto.AppLockPwdUtils;
import app.report.PackageEventReport;
import app.risk.MaliInfoModel;
import app.risk.MaliAppInfo;
import app.risk.MaliciousBadgeHelper;
import applock.keyguard.AutoDismissKeyguardListener;
import applock.util.AppLockLogger;
import auth.AuthenticatorHandler;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Runs one of several callbacks on the consumed value, chosen by {@code action}.
 */
public final class ActionConsumer implements Consumer {

    /**
     * Selects the branch of accept. Values 0 through 13 have their own cases, and any other value,
     * negative ones included, takes the default branch.
     */
    public final int action;

    /**
     * The receiver or container that the chosen branch acts on; its runtime type must match what
     * that branch casts it to.
     */
    public final Object target;

    /**
     * Stores both values without checking them against each other, so a target of the wrong type
     * shows up only when accept runs.
     */
    public ActionConsumer(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    /**
     * Casts arg according to action; most branches dereference target or arg, so a null there
     * throws NullPointerException.
     */
    @Override
    public final void accept(Object arg) {
        switch (action) {
            // Delegates to the static Service.addProperty with the target service and the consumed
            // Property.
            case 0:
                Service.addProperty((Service)
                        target, (Property) arg);
                break;
            case 1:
                ((NotificationArrowCenterFragment) target)
                        .refreshChannels((Integer) arg);
                break;
            // Removes the consumed string from the target set; a string that is not present leaves
            // the set unchanged.
            case 2:
                ((HashSet) target)
                        .remove((String) arg);
                break;
            // Stores the consumed Dialog in the target's dialog field, replacing any earlier
            // value.
            case 3:
                ((AppSplashAdsDialog) target)
                        .dialog = (Dialog) arg;
                break;
            // Here target is the scenes string and arg is a Notification whose extras carry the
            // calling and target app names.
            case 4:
                String scenes = (String) target;
                Notification notification = (Notification) arg;
                Bundle bundle = notification.extras;
                final String ad_caller_app = bundle.getString("callingAppName");
                final String ad_target_app = bundle.getString("targetAppName");
                // Reports only when both names are present; a missing or empty extra skips the
                // report without any log.
                if (!TextUtils.isEmpty(ad_caller_app)
                        && !TextUtils.isEmpty(ad_target_app)) {
                    PackageEventReport reportObj = new PackageEventReport();
                    reportObj.setCallingPackage(ad_caller_app);
                    reportObj.setTargetPackage(ad_target_app);
                    reportObj.setScenes(scenes);
                    VirusEventReportUtils.report(reportObj);
                }
                break;
            // Caches the keyguard and power system services, fetched from the consumed Activity,
            // on the handler.
            case 5:
                AuthenticatorHandler authHandler = (AuthenticatorHandler) target;
                Activity env = (Activity) arg;
                // The getClass call throws NullPointerException for a null handler before either
                // field is assigned.
                authHandler.getClass();
                authHandler.keyguardManager = (KeyguardManager) env
                        .getSystemService(
                                Context.KEYGUARD_SERVICE);
                authHandler.powerManager = (PowerManager) env
                        .getSystemService(
                                Context.POWER_SERVICE);
                break;
            // Handles a relock request: the consumed Bundle carries the package, user and task of
            // the app to lock again.
            case 6:
                final AutoDismissKeyguardListener keyguardListener = (AutoDismissKeyguardListener) target;
                Bundle relockExtras = (Bundle) arg;
                int passwordType = AppLockPwdUtils
                        .getPasswordType(keyguardListener.context);
                String packageName = relockExtras
                        .getString("packageName");
                int userId = relockExtras.getInt("userId");
                int taskId = relockExtras
                        .getInt("android.intent.extra.TASK_ID");
                AppLockLogger.logInfo("AutoDismissKeyguardListener",
                        "re-lock top app is locked, password type=", passwordType,
                        " pkg=", packageName, " user=", userId);
                // Only password types 1 and 2 go further; for any other type the request is only
                // logged.
                if (passwordType == 2 || passwordType == 1) {
                    String relockChangedPkg = keyguardListener.mLockedPackage;
                    int relockChangedUser = keyguardListener.mUserId;
                    // The finish broadcast names the listener's currently locked package and user,
                    // not the ones from the bundle. It is restricted to this app's package and to
                    // receivers that hold the given permission.
                    Intent intent = new Intent("applock.inner.broadcast.auth_finish");
                    intent.setPackage(keyguardListener.context.getPackageName());
                    intent.putExtra("packageName", relockChangedPkg);
                    intent.putExtra("userId", relockChangedUser);
                    keyguardListener.context.sendBroadcast(intent,
                            "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
                    // After the broadcast, authentication is restarted for the bundle's package,
                    // user and task, with a delay argument of 200.
                    keyguardListener.startAuthDelayed(
                            packageName, userId, taskId, 200L);
                    break;
                } else {
                    break;
                }
            // Starts the consumed Intent from the target verification activity.
            case 7:
                final PasswordProtectVerifyActivity verifyActivity = (PasswordProtectVerifyActivity) target;
                final Intent intent = (Intent) arg;
                verifyActivity.startActivity(intent);
                break;
            // Works like case 7, but the intent is started from the reset-password activity.
            case 8:
                ResetPasswordAfterVerifyActivity resetActivity = (ResetPasswordAfterVerifyActivity) target;
                Intent resetIntent = (Intent) arg;
                resetActivity.startActivity(resetIntent);
                break;
            // Runs when a face animation ends and decides whether to chain the queued animation or
            // reset the view to type 1.
            case 9:
                FaceView.FaceHandler faceHandler = (FaceView.FaceHandler) target;
                AnimationDrawable animation = (AnimationDrawable) arg;
                int is = FaceView.FaceHandler.DEFAULT_VALUE;
                faceHandler.getClass();
                AppLockLogger.logInfo("FaceView", "animation end:",
                        faceHandler.faceView.currentType);
                // Chains only when a different type is queued and that type is not 1. For example,
                // current 2 with next 3 starts type 3, while next 1, or next equal to current,
                // takes the reset branch.
                if (faceHandler.faceView.nextType != faceHandler.faceView.currentType &&
                        faceHandler.faceView.nextType != 1) {
                    AppLockLogger.logInfo("FaceView",
                            "animation end startAnimationInner:",
                            faceHandler.faceView.nextType);
                    // If the view is still marked animating, the finished drawable is stopped and
                    // cachedType is cleared to 0 before the next type starts.
                    if (faceHandler.faceView.animating) {
                        animation.stop();
                        faceHandler.faceView.cachedType = 0;
                    }
                    faceHandler.faceView.startAnimationInner(faceHandler.faceView.nextType);
                    break;
                } else {
                    // Reset branch: clears the animating flag, rewinds the detecting animation and
                    // sets both current and next type to 1. The callback is then notified if one
                    // is set.
                    faceHandler.faceView.animating = false;
                    faceHandler.faceView.detectingAnimation.reset();
                    faceHandler.faceView.currentType = 1;
                    faceHandler.faceView.nextType = 1;
                    if (faceHandler.faceView.callback != null) {
                        faceHandler.faceView.callback.onAnimationReset();
                        break;
                    } else {
                        break;
                    }
                }
            case 10:
                MaliInfoModel asynUtil = (MaliInfoModel) target;
                MaliAppInfo appInfo = (MaliAppInfo) arg;
                // Inserts the app info through the model's database helper on the calling thread.
                asynUtil.dbHelper.insertMaliInfo(appInfo);
                break;
            // Replaces paddedIcon with the result of MaliciousBadgeHelper.addBadge, called with
            // the activity and the consumed drawable.
            case 11:
                ((RiskAppDetailActivity) target)
                        .paddedIcon = MaliciousBadgeHelper.addBadge(
                        ((RiskAppDetailActivity) target), (Drawable) arg);
                break;
            // Reports an event with code 4017, built from the card's package and risk type plus
            // the app info's four control statuses, each turned into a string with String.valueOf.
            case 12:
                RiskDetailSwitchCard switchCard = (RiskDetailSwitchCard) target;
                MaliAppInfo aInfo = (MaliAppInfo) arg;
                // The getClass call throws NullPointerException for a null card before the event
                // is built.
                switchCard.getClass();
                final EventInfo event = new EventInfo(4017);
                event.addParam("NAME", switchCard.pkgName);
                event.addParam("RISK_TYPE", String.valueOf(switchCard.riskType));
                // The risk level is looked up statically by package name instead of being read
                // from the card.
                event.addParam("RISK_LEVEL", String.valueOf(RiskDetailSwitchCard.getRiskLevel(switchCard.pkgName)));
                event.addParam("PRIVACY_CONTROL", String.valueOf(aInfo.privacyStatus));
                event.addParam("NETWORK_CONTROL", String.valueOf(aInfo.networkStatus));
                event.addParam("ROGUE_CONTROL", String.valueOf(aInfo.rogueStatus));
                event.addParam("NOTIFY_CONTROL", String.valueOf(aInfo.notificationStatus));
                VirusEventReportUtils.report(event);
                break;
            // Translates a numeric string key into a ContentValues column and stores a flag there.
            case 13:
                ContentValues set = (ContentValues) target;
                String key = (String) arg;
                // A null key throws NullPointerException here, before the string switch runs.
                key.getClass();
                // status is never changed, so the put below always stores 1.
                boolean status = true;
                byte index = -1;
                // The four keys map in order, from 2300001 to index 0 through 2300004 to index 3;
                // any other string leaves index at -1.
                switch (key) {
                    case "2300001":
                        index = 0;
                        break;
                    case "2300002":
                        index = 1;
                        break;
                    case "2300003":
                        index = 2;
                        break;
                    case "2300004":
                        index = 3;
                        break;
                }
                // Example: 2300003 gives index 2, so key becomes behavior_status and the put
                // stores behavior_status = 1.
                switch (index) {
                    case 0:
                        key = "privacy_status";
                        break;
                    case 1:
                        key = "network_status";
                        break;
                    case 2:
                        key = "behavior_status";
                        break;
                    case 3:
                        key = "notification_status";
                        break;
                    // Unrecognised keys return without touching the ContentValues.
                    default:
                        return;
                }
                set.put(key, status ? 1 : 0);
                break;
            // Adds the process uid to the target Set, or 0 when arg is null; a repeated uid leaves
            // the set unchanged.
            default:
                ((Set) target)
                        .add(((ActivityManager.RunningAppProcessInfo) arg) != null
                                ? ((ActivityManager.RunningAppProcessInfo) arg).uid
                                : 0);
        }
    }
}
