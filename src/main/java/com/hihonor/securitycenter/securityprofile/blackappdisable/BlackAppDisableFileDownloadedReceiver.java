/*
 * Handles the broadcast that announces a downloaded security profile policy. onReceive checks the
 * intent and hands it to the background path through sendToBackground. doInBackground reads the
 * "configUri" extra as a folder path and passes it to handlePolicyFile, which looks in that folder
 * for the policy and signature XML files. The files are applied through
 * SecurityProfilePolicyFileProcessor only when both are present, and the launcher policy is
 * refreshed afterwards. Exceptions in either path are caught and logged.
 */
package com.hihonor.securitycenter.securityprofile.blackappdisable;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.bridenix.BridenixPolicyManager;

import app.log.HwLog2;

import com.hihonor.library.component.HsmBroadcastReceiver;

import java.io.File;

import security.PolicyConstants;
import security.SecurityProfileUtils;

import app.log2.Logger2;

/**
 * Security profile policy download finished broadcast receiver
 */
public class BlackAppDisableFileDownloadedReceiver extends HsmBroadcastReceiver {
    /**
     * Process policy file path
     *
     * @param context Application context
     * @param configPath Policy file path
     */
    public final void handlePolicyFile(Context context, String configPath) {
        if (PolicyConstants.debugEnabled) {
            Logger2.logDebug("SecurityProfileFileDownloadedReceiver",
                    "Policy file path : " + configPath);
        }
        // A null or empty path stops here, before any file system access.
        if (TextUtils.isEmpty(configPath)) {
            Logger2.logWarning("SecurityProfileFileDownloadedReceiver", "Policy file path is null, will ignore it.");
            return;
        }

        String policyFile = null;
        String signFile = null;
        final File currentPolicyFolder = new File(configPath);
        if (!currentPolicyFolder.exists()) {
            Logger2.logWarning("SecurityProfileFileDownloadedReceiver", "Policy file does not exist, will ignore it.");
            return;
        }

        // list returns null when the path is not a directory or cannot be read; that case returns
        // without a log.
        final String[] files  = currentPolicyFolder.list();
        if (files == null) {
            return;
        }

        // Only the two exact names are kept, each joined to configPath with the separator; for a
        // folder a/b this gives a/b/profile_IsecurityPolicy.xml. Any other entry is only logged.
        for (String file : files) {
            if ("profile_IsecurityPolicy.xml".equals(file)) {
                policyFile = configPath + File.separator + "profile_IsecurityPolicy.xml";
            } else if ("profile_IsecuritySignature.xml".equals(file)) {
                signFile = configPath + File.separator + "profile_IsecuritySignature.xml";
            } else {
                HwLog2.infoLog("SecurityProfileFileDownloadedReceiver", "Unexpected file #name: " + file);
            }
        }

        // Both files are required; a folder holding only one of them is ignored as a whole.
        if (policyFile == null || signFile == null) {
            Logger2.logWarning("SecurityProfileFileDownloadedReceiver",
                "iSecurity policy file or signature file does not exit, will ignore it.");
            return;
        }

        SecurityProfilePolicyFileProcessor.applyPolicyFiles(context, policyFile, signFile);
        // Runs only after applyPolicyFiles returns normally; if that call throws, the exception
        // reaches the catch in doInBackground and the launcher update is skipped.
        BridenixPolicyManager.getInstance().updateLauncherPolicy();
    }

    @Override
    public void doInBackground(Context context, Intent intent) {
        if (!SecurityProfileUtils.isValidIntent(context, intent)) {
            return;
        }
        try {
            if ("hihonor.intent.action.com.hihonor.systemmanager_isecurity_profile".equals(intent.getAction())) {
                if (intent.hasExtra("configUri")) {
                    handlePolicyFile(context, intent.getStringExtra("configUri"));
                } else {
                    Logger2.logInfo("SecurityProfileFileDownloadedReceiver", "No file uri from policy downloaded broadcast!");
                }
            }
        } catch (Exception e) {
            Logger2.logError("SecurityProfileFileDownloadedReceiver", "Failed to parse blackApp pushed files: unknown exception!");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SecurityProfileUtils.isValidIntent(context, intent)) {
            return;
        }
        HwLog2.infoLog("SecurityProfileFileDownloadedReceiver", "onReceive action = " + intent.getAction());
        try {
            sendToBackground(context.getApplicationContext(), intent);
        } catch (Exception e) {
            Logger2.logError("SecurityProfileFileDownloadedReceiver", "Failed to handle blackApp files pushed event: unknown exception!");
        }
    }
}
