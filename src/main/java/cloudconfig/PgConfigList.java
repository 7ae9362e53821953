/*
 * Configures a RainbowConfig in its constructor. It sets a config point queried with
 * buildMatchQuery(), the broadcast details and the task reason.
 */
package cloudconfig;

import app.rainbow.RainbowConfig;

public final class PgConfigList extends RainbowConfig {
    public PgConfigList() {
        setConfigPoint("com.hihonor.systemmanager_cloudUpdate_PGCfgList", buildMatchQuery());
        setBroadcastInfo("hihonor.intent.action.PG_UPDATE_CONFIG_ACTION",
                "com.hihonor.powergenie", "pg_config_list",
                "com.hihonor.systemmanager.permission.ACCESS_INTERFACE"
        );
        setTaskReason("rainbow");
    }
}
