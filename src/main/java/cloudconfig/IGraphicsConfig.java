/*
 * Configures a RainbowConfig in its constructor. It sets a config point queried with
 * buildMatchQuery(), the broadcast details and the task reason. There is no other state.
 */
package cloudconfig;

import app.rainbow.RainbowConfig;

public final class IGraphicsConfig extends RainbowConfig {
    public IGraphicsConfig() {
        setConfigPoint("com.hihonor.systemmanager_cloudUpdate_iGraphicsConfigCust", buildMatchQuery());
        setBroadcastInfo("com.hihonor.iaware.action.IGRAPHIC_UPDATE_FILES",
                "com.hihonor.iaware",
                "COL_igraphics_game",
                "com.hihonor.systemmanager.permission.ACCESS_INTERFACE"
        );
        setTaskReason("rainbow");
    }
}
