/*
 * Sets up a RainbowConfig for the permission recommendation cloud config of this device. The
 * constructor builds a query string ending in the ro.build.product property and logs the device
 * name. It then registers that query under a fixed config point, along with broadcast details and
 * the task reason.
 */
package app.recommend;

import app.helper.LogUtil;
import app.log2.Logger2;
import rainbow.config.RainbowConfig;

import com.hihonor.android.os.SystemPropertiesEx;

public final class RecommendPermissionConfig extends RainbowConfig {
    private static final String RECOMMEND_PERMISSION_CFG_NAME = "RecommendPermissionCfg";
    private static final String URI_HEAD = "?magicui=dev&device=";
    private static final String URI_NAME = "permission_recommend";
    private static final String URI_PACKAGE = "com.hihonor.systemmanager";
    private static final String URI_PARAMS = "com.hihonor.systemmanager.permission.ACCESS_INTERFACE";
    private static final String URI_PATH = "hihonor.intent.action.defaultpermconfig";

    public RecommendPermissionConfig() {
        // For a product value of "abc" the path becomes "?magicui=dev&device=abc".
        StringBuilder stringBuilder = LogUtil.newBuilder(URI_HEAD);
        stringBuilder.append(SystemPropertiesEx.get("ro.build.product", ""));
        String path = stringBuilder.toString();
        StringBuilder config = LogUtil.newBuilder("device name: ");
        config.append(SystemPropertiesEx.get("ro.build.product", ""));
        Logger2.logInfo(RECOMMEND_PERMISSION_CFG_NAME, config.toString());
        setConfigPoint("com.hihonor.systemmanager_permission_cloudConfig", path);
        setBroadcastInfo(URI_PATH, URI_PACKAGE, URI_NAME, URI_PARAMS);
        setTaskReason("rainbow");
    }
}
