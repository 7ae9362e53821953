/*
 * Configuration whose URL is derived from the config point instead of set directly, and whose task
 * reason is limited to two values. setConfigPoint stores the description and matchers, then
 * composes the URL from the host, a fixed path and those two strings; buildMatchQuery yields a
 * device query string that can serve as the matchers. The reason lives in currentReason, which
 * getTaskReason reads, so the base class's taskReason field stays at its default.
 */
package app.rainbow;

import app.helper.LogUtil;
import app.log.HwLog2;
import app.rainbow.config2.SystemBuildProperties;
import rainbow.host.HostManager;
import kotlin.jvm.internal.Intrinsics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RainbowConfig extends BaseRainbowConfig {
    /**
     * Public and not null-checked; starts as "rainbow", the same text as REASON_TIMEOUT.
     */
    public String currentReason = "rainbow";

    /**
     * Returns "" when any of model, region, release or incVersion is null or empty. Only
     * incVersion is URL-encoded; the other three go in unchanged. Example: model "A1", region
     * "CN", release "12", incVersion "1 2" gives "?model=A1&region=CN&release=12&incVersion=1+2".
     */
    public static String buildMatchQuery() {
        // Each property is read through getValue() and cast to String; a null from any of them
        // counts as missing below.
        String model = (String) SystemBuildProperties.productModel.getValue();
        String region = (String) SystemBuildProperties.productRegion.getValue();
        String incVersion = (String) SystemBuildProperties.versionIncremental.getValue();
        String release = (String) SystemBuildProperties.versionRelease.getValue();
        boolean modelMissing = model == null || model.length() == 0;
        boolean regionMissing = region == null || region.length() == 0;
        boolean releaseMissing = release == null || release.length() == 0;
        boolean incVersionMissing = incVersion == null || incVersion.length() == 0;

        boolean infoMissing = modelMissing || regionMissing || releaseMissing || incVersionMissing;

        if (infoMissing) {
            HwLog2.warnLog("AbsRainbowCfg", "The config instance necessary info is null, so return without config instante.");
            return "";
        } else {
            String encodedIncVersion = incVersion;

            try {
                // If the exception occurs, the raw value is kept and goes into the query
                // unencoded.
                encodedIncVersion = URLEncoder.encode(encodedIncVersion, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                HwLog2.errorLog("AbsRainbowCfg", "cat UnsupportedEncodingException");
            }

            String query = "?model=" + model + "&region=" + region + "&release=" + release + "&incVersion=" + encodedIncVersion;
            HwLog2.debugLog("AbsRainbowCfg", "url for match part is " + query);
            return query;
        }
    }

    @Override
    public final String getTaskReason() {
        return this.currentReason;
    }

    /**
     * Routes through the base setters, which check each value again before storing it.
     */
    @Override
    public final void setBroadcastInfo(String action, String targetPackage, String pushType, String permission) {
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.checkNotNullParameter(targetPackage, "targetPackage");
        Intrinsics.checkNotNullParameter(pushType, "pushType");
        Intrinsics.checkNotNullParameter(permission, "permission");
        setBroadcastAction(action);
        setTargetPackage(targetPackage);
        setPushType(pushType);
        setPermission(permission);
    }

    @Override
    public final void setBroadcastUseFullFilePath() {
        setUsedAbsolutePath(true);
    }

    @Override
    public final void setConfigPoint(String configPointDesc, String matchers) {
        Intrinsics.checkNotNullParameter(configPointDesc, "configPointDesc");
        Intrinsics.checkNotNullParameter(matchers, "matchers");
        setMatchers(matchers);
        setConfigPointDescription(configPointDesc);
        setUrl(HostManager.getHostUrl("com.hihonor.cloud.systemmanager") + "/servicesupport/updateserver/data/" + getConfigPointDescription() + getMatchers());
    }

    /**
     * Accepts only "push" or "rainbow"; any other string is logged and the previous reason stays.
     */
    @Override
    public final void setTaskReason(String reason) {
        Intrinsics.checkNotNullParameter(reason, "reason");
        if (Intrinsics.areEqual(reason, "push") || Intrinsics.areEqual(reason, "rainbow")) {
            this.currentReason = reason;
        } else {
            HwLog2.warnLog("AbsRainbowCfg", LogUtil.newBuilder("taskReason:").append(reason).append(" is invalid!").toString());
        }
    }
}
