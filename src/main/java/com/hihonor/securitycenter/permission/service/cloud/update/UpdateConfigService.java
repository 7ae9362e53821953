/*
 * Handles a single download action: it sets up the host URL when a host manager is available, then
 * runs three config updates in sequence, one for recommended permissions and one each for security
 * profiles 1 and 3; any other action is logged as illegal.
 */
package com.hihonor.securitycenter.permission.service.cloud.update;

import android.app.IntentService;
import android.content.Intent;

import com.hihonor.securitycentersdk.SecurityCenterContext;

import app.recommend.RecommendPermissionConfig;
import app.check.IsecurityProfile;
import app.helper.SystemHelper;
import app.log2.Logger2;

public class UpdateConfigService extends IntentService {
    public UpdateConfigService() {
        super("UpdateConfigService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        // A null intent is ignored without logging.
        if (intent != null) {
            if ("com.hihonor.systemmanager.download.sec.config".equals(intent.getAction())) {
                // The host manager is fetched twice; the null check guards only the second call.
                if (SecurityCenterContext.getHostManager() != null) {
                    SecurityCenterContext.getHostManager().initHostUrl(this, false,
                            "com.hihonor.cloud.systemmanager");
                }
                // These updates run on the IntentService worker thread whether or not the host URL
                // was set up.
                SystemHelper.updateRainbowConfig(new RecommendPermissionConfig());
                SystemHelper.updateRainbowConfig(new IsecurityProfile(1));
                SystemHelper.updateRainbowConfig(new IsecurityProfile(3));
                return;
            }
            Logger2.logError("UpdateConfigService", "illegal action");
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Logger2.logInfo("UpdateConfigService", "onDestroy");
    }
}
