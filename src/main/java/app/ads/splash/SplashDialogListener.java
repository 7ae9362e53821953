/*
 * Handles the user's answer in a splash-ad dialog about one app opening another; type 0 means
 * allow and any other value deny. On allow with a pending IntentSender, it reports the package
 * pairs with code 307 or 308, launches the sender and reports the event key. On deny with the
 * no-reminder box checked, it stores a cooldown ending at the next local midnight under a
 * caller-target key and reports the rejection. Both paths then dismiss the dialog and finish the
 * activity unless it is already finishing.
 */
package app.ads.splash;

import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import app.notify.InterceptInfoNotify;

import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.securitycenter.appads.AppSplashAdsDialog;
import com.hihonor.securitycenter.appads.AppSplashAdvertiseActivity;

import java.util.ArrayList;
import java.util.Calendar;

import app.log2.Logger2;

public final class SplashDialogListener implements AppSplashAdsDialog.DialogActionListener {
    public final AppSplashAdvertiseActivity activity;
    public final int type;

    public SplashDialogListener(AppSplashAdvertiseActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    public final void onDialogResult(DialogInterface dialogInterface, boolean needNoRemindCheck) {
        switch (this.type) {
            case 0:
                AppSplashAdvertiseActivity allowActivity = this.activity;
                Logger2.logInfo("AppSplashAdsActivity", "onUserAllow: isNeedRemind = " + needNoRemindCheck);
                // Without a pending IntentSender nothing is launched or reported, but the dialog
                // still closes and the activity finishes.
                if (allowActivity.senderIntent != null) {
                    String errorMsg = "startWithIntentSender: other exception";
                    String eventKey;
                    // With the no-reminder box the pairs run caller-to-target first and the code
                    // is 307; without it the order flips and the code is 308.
                    if (needNoRemindCheck) {
                        ArrayList jumpPairs = new ArrayList();
                        jumpPairs.add(new Pair(allowActivity.callingPkgName, allowActivity.targetPkgName));
                        jumpPairs.add(new Pair(allowActivity.targetPkgName, allowActivity.callingPkgName));
                        InterceptInfoNotify.getInstance().sendAppJumpInfo(307, jumpPairs);
                        eventKey = "allowed_with_no_reminder_today";
                    } else {
                        ArrayList jumpPairs = new ArrayList();
                        jumpPairs.add(new Pair(allowActivity.targetPkgName, allowActivity.callingPkgName));
                        jumpPairs.add(new Pair(allowActivity.callingPkgName, allowActivity.targetPkgName));
                        InterceptInfoNotify.getInstance().sendAppJumpInfo(308, jumpPairs);
                        eventKey = "allowed_once";
                    }
                    try {
                        // Mask and value flags are both FLAG_ACTIVITY_FORWARD_RESULT, so the
                        // launched activity's result goes to whoever started this activity.
                        allowActivity.startIntentSender(allowActivity.senderIntent, null, Intent.FLAG_ACTIVITY_FORWARD_RESULT, Intent.FLAG_ACTIVITY_FORWARD_RESULT, 0, null);
                    } catch (Exception e) {
                        // A launch failure is only logged; the event is still reported and the
                        // activity still finishes.
                        errorMsg = e instanceof IntentSender.SendIntentException ? "startWithIntentSender: SendIntentException" : "startWithIntentSender: other exception";
                        Logger2.logError("AppSplashAdsActivity", errorMsg);
                    }
                    allowActivity.reportEvent(eventKey);
                }
                Logger2.logInfo("AppSplashAdsActivity", "dialogFinish");
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                if (!allowActivity.isFinishing()) {
                    allowActivity.finish();
                    return;
                }
                return;
            default:
                AppSplashAdvertiseActivity denyActivity = this.activity;
                Logger2.logInfo("AppSplashAdsActivity", "onUserDeny: isNeedRemind = " + needNoRemindCheck);
                String eventKey;
                if (needNoRemindCheck) {
                    eventKey = "rejected_with_no_reminder_today";
                    String callingPkg = denyActivity.callingPkgName;
                    String targetPkg = denyActivity.targetPkgName;
                    if (!TextUtils.isEmpty(callingPkg) && !TextUtils.isEmpty(targetPkg)) {
                        // Fields 5, 11, 12, 13 and 14 are Calendar's DAY_OF_MONTH, HOUR_OF_DAY,
                        // MINUTE, SECOND and MILLISECOND, so this is the next local midnight; a
                        // denial at 15:40 stores the start of the following day.
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(5, 1);
                        calendar.set(11, 0);
                        calendar.set(12, 0);
                        calendar.set(13, 0);
                        calendar.set(14, 0);
                        long endTimeMillis = calendar.getTimeInMillis();
                        // The key keeps the caller-target order, so the cooldown covers only this
                        // direction; a later denial for the same pair overwrites the end time.
                        String key = callingPkg + "-" + targetPkg;
                        SharedPreferences preferences = denyActivity.getSharedPreferences("app_splash_blocking_preference", Context.MODE_PRIVATE);
                        preferences.edit().putLong(key, endTimeMillis).apply();
                    } else {
                        // Empty package names skip the cooldown, yet the rejection below is still
                        // reported.
                        HwLog.error("AppAdsUtils", "setEndTimeOfCooling: callingPkg or targetPkg is empty");
                    }
                } else {
                    eventKey = "rejected_once";
                }
                denyActivity.reportEvent(eventKey);
                Logger2.logInfo("AppSplashAdsActivity", "dialogFinish");
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                if (!denyActivity.isFinishing()) {
                    denyActivity.finish();
                    return;
                }
                return;
        }
    }
}
