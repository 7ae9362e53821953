/*
 * Handles the two actions sent from the splash notification, on the IntentService worker thread,
 * one intent at a time. The still-to-open action reports an event, removes the notification, sends
 * app jump info for the calling and target packages, and then launches the IntentSender carried in
 * the intent. The close action only reports an event and removes the notification. A null intent,
 * an empty action or any other action does nothing beyond logging.
 */
package com.hihonor.securitycenter.appads.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;
import android.util.Pair;

import app.notify.AppSplashNotification;
import app.notify.InterceptInfoNotify;

import com.hihonor.securitycenter.antivirus.utils.HwLog;

import java.util.ArrayList;
import java.util.List;

public class AppSplashIntentService extends IntentService {
    public AppSplashIntentService() {
        super("AppSplashIntentService");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        HwLog.info("AppSplashIntentService", "onDestroy");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        if (intent == null) {
            HwLog.error("AppSplashIntentService", "onHandleIntent: intent is null");
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            HwLog.error("AppSplashIntentService", "onHandleIntent: action is empty");
            return;
        }
        switch (action) {
            case "com.hihonor.securitycenter.appads.service.action.STILL_TO_OPEN":
                AppSplashNotification.getInstance().reportEvent("open_after_reject");
                try {
                    IntentSender startSender = intent.getParcelableExtra("app_splash_intent_sender");
                    // The notification is cancelled before the jump info and the launch, so it is
                    // gone even if a later step throws.
                    AppSplashNotification.getInstance().cancelNotification();
                    String callingPackage = intent.getStringExtra("calling_package");
                    String targetPackage = intent.getStringExtra("target_package");
                    // Jump info needs both package names; when either is empty, only that report
                    // is skipped and the launch still goes ahead.
                    if (!TextUtils.isEmpty(callingPackage) && !TextUtils.isEmpty(targetPackage)) {
                        ArrayList<Pair<String, String>> packagePairList = new ArrayList<>();
                        // The pair is recorded in both directions, target to caller and caller to
                        // target.
                        packagePairList.add(new Pair<>(targetPackage, callingPackage));
                        packagePairList.add(new Pair<>(callingPackage, targetPackage));
                        InterceptInfoNotify.getInstance()
                            .sendAppJumpInfo(308, packagePairList);
                    }
                    // The forward-result flag is both the mask and the value, so it is set on the
                    // launched intent; no fill-in intent, extra flags or options are passed.
                    startIntentSender(startSender, null, Intent.FLAG_ACTIVITY_FORWARD_RESULT,
                            Intent.FLAG_ACTIVITY_FORWARD_RESULT, 0, null);
                } catch (IntentSender.SendIntentException e) {
                    HwLog.error("AppSplashIntentService", "handleActionOpen: SendIntentException");
                } catch (Exception e) {
                    HwLog.error("AppSplashIntentService", "handleActionOpen: other exception");
                }
                break;
            case "com.hihonor.securitycenter.appads.service.action.CLOSE_NOTIFICATION":
                AppSplashNotification.getInstance().reportEvent("reject_and_skip");
                AppSplashNotification.getInstance().cancelNotification();
                break;
            default:
        }
    }
}
