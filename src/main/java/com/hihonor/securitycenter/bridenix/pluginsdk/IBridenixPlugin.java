/*
 * Contract of the loadable anti-malware plugin: generic calls, processing a downloaded policy and
 * signature file pair, and refreshing the third-party launcher policy.
 */
package com.hihonor.securitycenter.bridenix.pluginsdk;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.android.app.pluginmanager.IPlugin;

public interface IBridenixPlugin extends IPlugin {

    Bundle call(String method, Bundle extras);
    void processBridenixPolicyFile(Context context, String policyFilePath, String signatureFilePath);
    void updateThirdPartyLauncherPolicy();
}
