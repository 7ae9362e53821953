/*
 * Configures a RainbowConfig in its constructor. It sets a config point queried with
 * buildMatchQuery(), the broadcast details and the task reason. It does not call
 * setUsedAbsolutePath.
 */
package cloudconfig;

import app.rainbow.RainbowConfig;

public final class IAwareSystemConfig extends RainbowConfig {
    public IAwareSystemConfig() {
        setConfigPoint("com.hihonor.systemmanager_cloudUpdate_iAwareSystem", buildMatchQuery());
        setBroadcastInfo("com.hihonor.systemmanager.action.IAWARESYSTEM_UPDATE_FILES",
                "com.hihonor.iaware",
                "UPDATE_iaware_iawaresystem",
                "com.hihonor.systemmanager.permission.ACCESS_INTERFACE"
        );
        setTaskReason("rainbow");
    }
}
