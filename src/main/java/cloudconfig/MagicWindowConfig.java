/*
 * Configures a RainbowConfig whose query depends on a system build property, then sets the
 * broadcast details and the task reason.
 */
package cloudconfig;

import app.rainbow.RainbowConfig;
import app.rainbow.config2.SystemBuildProperties;

public final class MagicWindowConfig extends RainbowConfig {
    public MagicWindowConfig() {
        String query = "";
        String magicVersion = (String) SystemBuildProperties.versionMagic.getValue();
        // A null property leaves the query empty. For a version "v", the query is
        // buildMatchQuery() + "&magic=v".
        if (magicVersion != null) {
            query = buildMatchQuery() + "&magic=" + magicVersion;
        }

        setConfigPoint("com.hihonor.systemmanager_cloudUpdate_magicWindowFeature", query);
        setBroadcastInfo("hihonor.intent.action.UPDATE_MAGIC_WINDOW_FEATURE_ACTION",
                "android", "UPDATE_magicwindowfeature",
                "com.hihonor.systemmanager.permission.ACCESS_INTERFACE"
        );
        setTaskReason("rainbow");
    }
}
