/*
 * Configures a RainbowConfig in its constructor. It sets a config point whose query comes from
 * buildMatchQuery(), the broadcast details and the task reason.
 */
package cloudconfig;

import app.rainbow.RainbowConfig;

public final class HwApsConfig extends RainbowConfig {
    public HwApsConfig() {
        setConfigPoint("com.hihonor.systemmanager_cloudUpdate_HwApsSystem", buildMatchQuery());
        setBroadcastInfo("hihonor.intent.action.HWAPS_CONFIG_UPDATE_ACTION",
                "com.hihonor.android.hwaps", "aps_config",
                "com.hihonor.systemmanager.permission.ACCESS_INTERFACE"
        );
        setTaskReason("rainbow");
    }
}
