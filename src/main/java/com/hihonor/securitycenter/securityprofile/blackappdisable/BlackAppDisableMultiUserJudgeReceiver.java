package com.hihonor.securitycenter.securityprofile.blackappdisable;

import app.helper.LogBuilder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.os.UserHandleEx;

import app.helper.LogUtil;

import security.PolicyConstants;
import security.SecurityProfileUtils;

import security.blackapp.PolicyJudge;

import app.log2.Logger2;

/**
 * Black apps judge for multi-user case.
 * Judging uses all users, and all judge result together to confirm a package is black or not
 */
public class BlackAppDisableMultiUserJudgeReceiver extends BroadcastReceiver {
    /**
     * Judging package info
     */
    public static final class PackageJudgeInfo {
        /**
         * Judging package name
         */
        public String packageName;

        /**
         * Last policy version which has judged
         */
        public long policyVersion;
        /**
         * Step counter of judging
         */
        public int judgeCounter;
        /**
         * Is the judging package's black judging result?
         */
        public boolean isJudgeBlack;

        /**
         * Default constructor for judging package info
         */
        public PackageJudgeInfo() { }

        /**
         * Constructor for judging package info
         *
         * @param packageName Judging package name
         * @param policyVersion Last judged policy version
         * @param judgeCounter Judging step number
         * @param isJudgeBlack Latest judge black or not
         */
        public PackageJudgeInfo(String packageName, long policyVersion, int judgeCounter, boolean isJudgeBlack) {
            this.packageName = packageName;
            this.policyVersion = policyVersion;
            this.judgeCounter = judgeCounter;
            this.isJudgeBlack = isJudgeBlack;
        }

        @NonNull
        @Override
        public final String toString() {
            return LogUtil.newBuilder("[PackageJudgeInfo]: #judgingPackageName: ")
                    .append(packageName)
                    .append(", #policyVersion: ")
                    .append(policyVersion)
                    .append(", #judgeCounter: ")
                    .append(judgeCounter)
                    .append(", #isJudgeBlack: ")
                    .append(isJudgeBlack)
                    .toString();
        }
    }

    /**
     * Parse package info from extras
     *
     * @param extras Bundle info
     * @return Parsed package judge info
     */
    @Nullable
    public static PackageJudgeInfo parseJudgeInfo(@NonNull Bundle extras) {
        // Returns null only when the package name is missing or empty. The other keys fall back to
        // 0, false and 0, the same values the sender seeds.
        String judgeName = extras.getString("judge_package");
        if (TextUtils.isEmpty(judgeName)) {
            return null;
        }

        long policyVersion = extras.getLong("judge_latest_policy_version", 0L);
        boolean isJudgeBlack = extras.getBoolean("judge_result", false);
        int judgeCounter = extras.getInt("judge_counter", 0);

        return new PackageJudgeInfo(judgeName, policyVersion, judgeCounter, isJudgeBlack);
    }

    /**
     * Handle last judge result to current package info
     *
     * Corrects the last judge result with the latest local policy version, and stores the current
     * judging result for the next receiver.
     *
     * @param context Application context
     */
    public final void handleJudgeResult(Context context) {
        // In an ordered broadcast these are the extras left by the previous receiver. The call
        // returns null when there are none.
        Bundle resultExtras = getResultExtras(false);
        // An early return leaves the result extras untouched, so this user does not increase the
        // counter.
        if (resultExtras == null || resultExtras.isEmpty()) {
            Logger2.logWarning("SecurityProfileMultiUserJudgeReceiver", "Get Empty judging extras");
            return;
        }

        PackageJudgeInfo currentPackage = parseJudgeInfo(resultExtras);
        if (currentPackage == null) {
            Logger2.logWarning("SecurityProfileMultiUserJudgeReceiver", "Get empty judging package info");
            return;
        }

        // Starts at 0 from the sender. Any user holding a black-apps policy with a positive
        // timestamp will therefore judge.
        long policyVersionFromLastUser = resultExtras.getLong("judge_latest_policy_version", 0L);

        SharedPreferences sharedPreferences = context.getSharedPreferences("cloudPolicyConfigFileMsg", Context.MODE_PRIVATE);
        // Local version of the stored policy. It is 0 when no policy has been stored.
        long currentPolicyVersion = sharedPreferences.getLong("timestamp", 0L);

        if (PolicyConstants.debugEnabled) {
            Logger2.logDebug("SecurityProfileMultiUserJudgeReceiver", LogUtil.newBuilder("Judging info last: ")
                    .append(currentPackage.toString()).toString());
        }

        String currentPolicyType = sharedPreferences.getString("type", "INIT");
        if (PolicyConstants.debugEnabled) {
            Logger2.logDebug("SecurityProfileMultiUserJudgeReceiver", "Judging info local: "
                    + "currentPolicyVersion: " + currentPolicyVersion
                    + ", currentPolicyType: " + currentPolicyType);
        }

        // Judge the package again only with a newer black apps policy
        boolean shouldJudge = "BLACK_APPS".equals(currentPolicyType)
                && (policyVersionFromLastUser < currentPolicyVersion);
        // Example: the chain starts at version 0. User A holds timestamp 500, judges, and writes
        // 500. User B also holds 500, which is not newer, so A's result is kept. User C holds 700,
        // judges again and overwrites. The final result comes from the last user holding the
        // newest policy.
        if (shouldJudge) {
            final int PACKAGE_JUDGE_MODE = 0;
            boolean isCurrentJudgeBlack = PolicyJudge.judge(context, PACKAGE_JUDGE_MODE, currentPackage.packageName);

            if (PolicyConstants.debugEnabled) {
                Logger2.logDebug("SecurityProfileMultiUserJudgeReceiver", "Judging info local: #isCurrentJudgeBlack: " + isCurrentJudgeBlack);
            }

            resultExtras.putBoolean("judge_result", isCurrentJudgeBlack);
            resultExtras.putLong("judge_latest_policy_version", currentPolicyVersion);
        } else {
            Logger2.logInfo("SecurityProfileMultiUserJudgeReceiver", "Current policy version not forward or policy type not black apps");
        }

        // Move to next user, increase the judge counter
        resultExtras.putInt("judge_counter", currentPackage.judgeCounter + 1);

        // Set the judging info to next round judging
        setResultExtras(resultExtras);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!SecurityProfileUtils.isValidIntent(context, intent)) {
            return;
        }
        String action = intent.getAction();
        if (PolicyConstants.debugEnabled) {
            Logger2.logDebug("SecurityProfileMultiUserJudgeReceiver",
                    LogBuilder.newBuilder("onReceive #action = ", action, ", #processUserId: ")
                            .append(UserHandleEx.myUserId())
                            .append(", #currentUserId: ").append(ActivityManagerEx.getCurrentUser()).toString());
        }

        try {
            // Only the multi-user judge action is handled here. Other actions are logged and
            // ignored.
            if ("hihonor.intent.action.com.hihonor.systemmanager.blackapp_multi_users_judge".equals(action)) {
                handleJudgeResult(context);
            } else {
                Logger2.logInfo("SecurityProfileMultiUserJudgeReceiver", "Unknown or ignored package event, #action: " + action);
            }
        } catch (Exception e) {
            Logger2.logError("SecurityProfileMultiUserJudgeReceiver", "Failed to handle package changed event: unknown exception!");
        }
    }

    /**
     * Final judge result receiver
     */
    public static final class FinalJudgeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Runs once, after every user's receiver, with the extras exactly as the last receiver
            // left them.
            Bundle extras = getResultExtras(false);
            if (extras == null || extras.isEmpty()) {
                Logger2.logWarning("SecurityProfileFinalJudgeReceiver", "Get Empty judging extras in final judge");
                return;
            }

            PackageJudgeInfo finalResult = parseJudgeInfo(extras);

            if (finalResult == null) {
                Logger2.logWarning("SecurityProfileFinalJudgeReceiver", "Get empty judging package info in final judge");
                return;
            }

            // Records the final result for the package in the security profile.
            SecurityProfilePolicyFileProcessor.updateBlackAppToSecurityProfile(finalResult);
        }
    }
}
