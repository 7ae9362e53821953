/*
 * Handles broadcasts by action. For the media-file-policy profile action it appends the policy XML
 * file name to the directory passed in the "configUri" extra and asks the media file policy
 * manager to parse that file. For the media-file-update action it only logs the version extra. A
 * null intent or an empty action is ignored.
 */
package com.hihonor.securitycenter.permission.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import app.log.HwLog2;
import android.text.TextUtils;

import java.io.File;

import app.log2.Logger2;
import app.media.policy.MediaFilePolicyManager;

public class CommonReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Logged before the emptiness check, so empty actions still appear in the log.
        String action = intent.getAction();
        Logger2.logInfo("commonReceiver", "act: " + action);
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if ("hihonor.intent.action.com.hihonor.securitycenter_mediaFilePolicy_profile".equals(action)) {
            String configUri = intent.getStringExtra("configUri");
            String configFilePath = configUri + File.separator + "profile_IsecurityPolicy.xml";
            HwLog2.infoLog("commonReceiver", "configFilePath" + configFilePath);
            MediaFilePolicyManager.instance.parseConfigFile(configFilePath, true);
        }
        if ("hihonor.intent.action.com.hihonor.securitycenter_media_file_update".equals(action)) {
            String policyVersion = intent.getStringExtra("media_file_policy_version");
            HwLog2.infoLog("commonReceiver", "media_file_policy_version  " + policyVersion);
        }
    }
}
