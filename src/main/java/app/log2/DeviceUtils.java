package app.log2;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * 设备相关工具类
 *
 */

public final class DeviceUtils {
    /**
     * 是否平板设备
     */
    public static final boolean IS_TABLET = "tablet".equalsIgnoreCase(
            SystemPropertiesEx.get("ro.build.characteristics", "default"));
}
