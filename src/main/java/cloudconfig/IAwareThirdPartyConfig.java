/*
 * Configures a RainbowConfig in its constructor. It sets a config point queried with
 * buildMatchQuery(), its broadcast details and a task reason. It does not call
 * setUsedAbsolutePath.
 */
package cloudconfig;

import app.rainbow.RainbowConfig;

public final class IAwareThirdPartyConfig extends RainbowConfig {
    public IAwareThirdPartyConfig() {
        setConfigPoint("com.hihonor.systemmanager_cloudUpdate_iAwareThirdPartyFeature", buildMatchQuery());
        setBroadcastInfo("com.hihonor.systemmanager.action.THIRDPARTYFEATURE_UPDATE_FILES",
                "com.hihonor.iaware", "UPDATE_iaware_thirdpartyfeature",
                "com.hihonor.systemmanager.permission.ACCESS_INTERFACE"
        );
        setTaskReason("rainbow");
    }
}
