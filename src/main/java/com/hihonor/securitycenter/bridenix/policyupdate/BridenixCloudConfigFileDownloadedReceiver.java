/*
 * Receives the anti-malware profile broadcast and hands the downloaded policy to the loaded
 * plugin. onReceive only moves the intent to background work with the application context.
 * doInBackground checks the action and reads the configUri extra as a folder path.
 * handlePolicyFile scans that folder for the policy file and the signature file by exact name. It
 * calls the plugin's processBridenixPolicyFile only when both are present. At each stage,
 * exceptions are logged rather than passed on.
 */
package com.hihonor.securitycenter.bridenix.policyupdate;

import app.bridenix.BridenixPolicyManager;
import app.check.ProfileUtils;
import app.log2.Logger2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.library.component.HsmBroadcastReceiver;

import java.io.File;

public class BridenixCloudConfigFileDownloadedReceiver extends HsmBroadcastReceiver {
    @Override
    public void doInBackground(Context context, Intent intent) {
        if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        try {
            // Other actions are ignored without a log; a matching action without configUri is only
            // logged.
            if ("hihonor.intent.action.com.hihonor.securitycenter_bridenix_profile".equals(intent.getAction())) {
                if (intent.hasExtra("configUri")) {
                    handlePolicyFile(context, intent.getStringExtra("configUri"));
                } else {
                    Logger2.logInfo("BridenixCloudConfigFileDownloadedReceiver", "No file uri from policy downloaded broadcast!");
                }
            }
        } catch (Exception e) {
            Logger2.logError("BridenixCloudConfigFileDownloadedReceiver", "Failed to parse bridenix cloud config files.");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        Logger2.logInfo("BridenixCloudConfigFileDownloadedReceiver", "onReceive action = " + intent.getAction());
        try {
            // A failure to queue the background work is logged and the broadcast is dropped.
            sendToBackground(context.getApplicationContext(), intent);
        } catch (Exception e) {
            Logger2.logError("BridenixCloudConfigFileDownloadedReceiver", "Failed to handle blackApp files pushed event.");
        }
    }

    public final void handlePolicyFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            Logger2.logError("BridenixCloudConfigFileDownloadedReceiver", "Policy file path is null, will ignore it.");
        } else {
            File policyFolder = new File(path);
            if (!policyFolder.exists()) {
                Logger2.logError("BridenixCloudConfigFileDownloadedReceiver", "Policy file does not exist, will ignore it.");
            } else {
                // File.list returns null when the path is not a readable directory; that case
                // returns without a log.
                String[] files = policyFolder.list();
                if (files == null) {
                    return;
                }
                String policyFile = null;
                String signFile = null;
                // Other entries are logged and ignored, so a folder with extra files still
                // proceeds when both expected files are present.
                for (String file : files) {
                    if ("profile_IsecurityPolicy.xml".equals(file)) {
                        policyFile = path + File.separator + "profile_IsecurityPolicy.xml";
                    } else if ("profile_IsecuritySignature.xml".equals(file)) {
                        signFile = path + File.separator + "profile_IsecuritySignature.xml";
                    } else {
                        ProfileUtils.logPair("Unexpected file name: ", file, "BridenixCloudConfigFileDownloadedReceiver");
                    }
                }
                // Both files are required; a folder holding only the policy file, for example, is
                // ignored with an error log.
                if (policyFile == null || signFile == null) {
                    Logger2.logError("BridenixCloudConfigFileDownloadedReceiver", "iSecurity policy file or signature file does not exit, will ignore it.");
                } else {
                    BridenixPolicyManager policyManager = BridenixPolicyManager.getInstance();
                    String errorMsg = "processBridenixPolicyFile: Non-business scene error.";
                    try {
                        if (policyManager.getPlugin() != null) {
                            policyManager.plugin.processBridenixPolicyFile(context, policyFile, signFile);
                        }
                        // Returns whether or not a plugin was loaded; with none, the files stay
                        // unprocessed and nothing is logged.
                        return;
                    } catch (Exception e) {
                        errorMsg = "processBridenixPolicyFile: Non-business scene exception.";
                    } catch (Error e) {
                        // Errors are reported with the default message below
                    }
                    // Logs the exception text for Exception and the initial text for Error; the
                    // method returns normally in both cases.
                    Logger2.logError("a", errorMsg);
                }
            }
        }
    }
}
