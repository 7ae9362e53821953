/*
 * Reads and writes the cloud_maintenance authorization through AuthorizeManager to decide whether
 * cloud maintenance and network access are permitted. When SystemHelper.isNotOptb156() is true,
 * network access is always allowed and the setter changes nothing.
 */
package app.rainbow.config2;

import app.helper.AuthorizeManager;
import app.helper.LogBuilder;
import app.helper.SystemHelper;
import app.log.HwLog2;
import kotlin.LazyKt;

public final class CloudSwitchHelperKt {
    static {
        LazyKt.lazy(CacheMapSupplier.INSTANCE);
    }

    /**
     * 云维护总开关是否开启
     *
     * @return 是否开启
     */
    public static final boolean isCloudMaintenanceEnabled() {
        // Needs the cloud_maintenance authorization; beyond that, either isNotOptb156 being true
        // or the policy status being true is enough.
        return AuthorizeManager.getInstance().getAuthorize("cloud_maintenance")
                && (SystemHelper.isNotOptb156() || AuthorizeManager.getInstance().getPolicyStatus());
    }

    /**
     * 判断是否允许联网
     *
     * @return 是否允许联网
     */
    public static final boolean isNetworkAllowed() {
        return SystemHelper.isNotOptb156() || isCloudMaintenanceEnabled();
    }

    /**
     * 设置云端开关
     *
     * @param allow 是否允许
     */
    public static final void setConnectNetwork(boolean allow) {
        // Returns before logging or touching the authorization, so the stored value stays as it
        // was.
        if (SystemHelper.isNotOptb156()) {
            HwLog2.infoLog("CloudSwitchHelper", "abroad version should ignored!");
            return;
        }
        LogBuilder.logBoolean("setConnectNetwork(): allow: ", allow, "CloudSwitchHelper");
        if (allow) {
            AuthorizeManager.getInstance().setAuthorize("cloud_maintenance");
        } else {
            AuthorizeManager.getInstance().setUnAuthorized("cloud_maintenance");
        }
    }
}
