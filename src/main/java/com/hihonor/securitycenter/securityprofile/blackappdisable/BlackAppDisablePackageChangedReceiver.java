/*
 * Keeps the security profile's black app list in step with package installs and removals.
 * onReceive checks the intent and forwards it through sendToBackground to doInBackground, which
 * takes the package name from the intent data and routes it by action. An added package is judged
 * with PolicyJudge directly when only one user is running. Otherwise it is judged through an
 * ordered broadcast across all users, whose final result
 * BlackAppDisableMultiUserJudgeReceiver.FinalJudgeReceiver records. A removed package is cleared
 * from the list through profileManager only when no user still has it installed.
 */
package com.hihonor.securitycenter.securityprofile.blackappdisable;

import app.helper.LogBuilder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.securityprofile.SecurityProfileManager;
import com.hihonor.library.component.HsmBroadcastReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import security.PolicyConstants;
import security.SecurityProfileUtils;

import security.blackapp.PolicyJudge;

import app.log2.Logger2;

/**
 * Packages changed receiver
 */
public class BlackAppDisablePackageChangedReceiver extends HsmBroadcastReceiver {
    /**
     * Fetched once in the constructor and used only by handlePackageRemoved.
     */
    public SecurityProfileManager profileManager;

    public BlackAppDisablePackageChangedReceiver() {
        profileManager = SecurityProfileManager.getDefault();
    }

    /**
     * Check if installed package is a black app and pass the judge result on to be recorded.
     *
     * @param context Application context
     * @param packageName Added package name
     */
    public static void handlePackageAdded(@NonNull Context context, @NonNull String packageName) {
        if (SecurityProfileUtils.hasOnlyOneRunningUser(context)) {
            final int PACKAGE_JUDGE_MODE = 0;
            boolean isBlackResult = PolicyJudge.judge(context, PACKAGE_JUDGE_MODE, packageName);

            // Single user: judge directly and write the result
            BlackAppDisableMultiUserJudgeReceiver.PackageJudgeInfo judgeInfo =
                    new BlackAppDisableMultiUserJudgeReceiver.PackageJudgeInfo();
            judgeInfo.packageName = packageName;
            judgeInfo.isJudgeBlack = isBlackResult;
            // A counter of 1 marks one user judged, the same count the multi-user chain produces
            // after a single receiver; policyVersion is left at its default of 0.
            judgeInfo.judgeCounter = 1;

            SecurityProfilePolicyFileProcessor.updateBlackAppToSecurityProfile(judgeInfo);
        } else {
            Logger2.logInfo("SecurityProfilePackageChangedReceiver", "Multi user judge start");

            // Several users: the package is judged in turn through an ordered broadcast to all users
            Intent intent = new Intent();
            intent.setAction("hihonor.intent.action.com.hihonor.systemmanager.blackapp_multi_users_judge");
            Bundle bundle = new Bundle();
            // These seed values start the chain. Version 0 makes the first receiver judge whenever
            // its stored BLACK_APPS policy version is above 0. Counter 0 is raised by one per
            // receiver, so after two receivers the final receiver sees 2.
            bundle.putString("judge_package", packageName);
            bundle.putLong("judge_latest_policy_version", 0L);
            bundle.putBoolean("judge_result", false);
            bundle.putInt("judge_counter", 0);
            intent.putExtras(bundle);

            // The same bundle is the intent extras and the initial result extras; receivers read
            // and rewrite the result extras, and FinalJudgeReceiver gets them after the last
            // receiver.
            context.sendOrderedBroadcastAsUser(intent, UserHandleEx.ALL, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE",
                    new BlackAppDisableMultiUserJudgeReceiver.FinalJudgeReceiver(), null, Activity.RESULT_OK, null, bundle);
        }
    }

    /**
     * Clear the uninstalled of black app up in security profile list
     *
     * @param context Application context
     * @param packageName Removed package name
     */
    public final void handlePackageRemoved(@NonNull Context context, @NonNull String packageName) {
        // A single-element list, because updateBlackApp takes a list.
        List<String> removedAppList = Arrays.asList(packageName);

        ArrayList<Integer> userIds = SecurityProfileUtils.getUserIds(context);
        boolean cleanUninstalled = true;
        // An empty user list skips the check entirely, so nothing is cleared.
        if (!userIds.isEmpty()) {
            for (int userId : userIds) {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo appInfo = null;
                try {
                    // NameNotFoundException leaves appInfo null, which counts as the package being
                    // absent for that user.
                    appInfo = PackageManagerEx.getApplicationInfoAsUser(packageManager, packageName, 0, userId);
                } catch (PackageManager.NameNotFoundException ignored) {
                    // Ignore not found exception, and appInfo will be null
                }

                // The first user that still has the package ends the loop and keeps the entry in
                // the list.
                if (appInfo != null) {
                    Logger2.logInfo("SecurityProfilePackageChangedReceiver",
                            "Not cleanly uninstalled, #packageName: " + packageName + ", exists in #userId: " + userId);
                    cleanUninstalled = false;
                    break;
                }
            }

            if (cleanUninstalled) {
                profileManager.updateBlackApp(removedAppList, 3);
            }
        }
    }

    @Override
    public void doInBackground(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        // Package broadcasts carry a package: URI, so for package:com.example.app the
        // scheme-specific part is com.example.app.
        String packageName = data.getSchemeSpecificPart();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        String action = intent.getAction();
        try {
            if (PolicyConstants.debugEnabled) {
                Logger2.logDebug("SecurityProfilePackageChangedReceiver", "Handling package: " + packageName);
            }
            // An update that replaces a package arrives as a removal followed by an addition.
            // EXTRA_REPLACING is only logged, so both events are handled.
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                handlePackageAdded(context, packageName);
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                handlePackageRemoved(context, packageName);
            } else {
                Logger2.logInfo("SecurityProfilePackageChangedReceiver", "Unknown or ignored package event, #action: " + action);
            }
        } catch (Exception e) {
            Logger2.logError("SecurityProfilePackageChangedReceiver", "Failed to update security profile info in background: unknown exception!");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SecurityProfileUtils.isValidIntent(context, intent)) {
            return;
        }
        String action = intent.getAction();
        if (PolicyConstants.debugEnabled) {
            Logger2.logDebug("SecurityProfilePackageChangedReceiver",
                    LogBuilder.newBuilder("onReceive #action = ", action, ", #processUserId: ")
                            .append(UserHandleEx.myUserId())
                            .append(", #isReplacing: ").append(intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
                            .append(", #currentUserId: ").append(ActivityManagerEx.getCurrentUser()).toString());
        }

        try {
            sendToBackground(context, intent);
        } catch (Exception e) {
            Logger2.logError("SecurityProfilePackageChangedReceiver", "Failed to handle package changed event: unknown exception!");
        }
    }
}
