/*
 * Configures a RainbowConfig in its constructor. It sets a config point with an empty query
 * string, the broadcast details and the task reason, and enables absolute-path use.
 */
package cloudconfig;

import app.rainbow.RainbowConfig;

public final class GestureNavConfig extends RainbowConfig {
    public GestureNavConfig() {
        setConfigPoint("com.hihonor.systemmanager_cloudUpdate_gestureNavigationConfig", "");
        setBroadcastInfo("hihonor.intent.action.FWK_UPDATE_GESTURE_NAV_ACTION",
                "android", "gesture_navigation_whitelist",
                "com.hihonor.systemmanager.permission.ACCESS_INTERFACE"
        );
        setUsedAbsolutePath(true);
        setTaskReason("rainbow");
    }
}
