/*
 * Provides static helpers for the super power-saving screens. It reads two system properties once,
 * at class load. It also picks a text alpha from the night mode and wraps a context in a named
 * theme when that theme resource exists.
 */
package superpower;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

import com.hihonor.android.os.SystemPropertiesEx;

import app.context2.SystemUtils;
import app.helper.LogUtil;
import app.log.HwLog2;

/**
 * @ClassName: SuperPowerUtil
 * @Description: 超级省电通用工具类
 * @Function List:
 * 1.getNightModeAlpha
 * 2.getMagicThemeContext
 * 3.isSuperPowerOnly
 *
 */
public final class SuperPowerUtil {
    // 是否支持 超级模式联合省电
    public static final boolean SUPPER_MODE_COMBINE_POWER = SystemPropertiesEx.getBoolean(
            "persist.sys.super_mode_only", false);
    // 是否显示 超级省电
    public static final boolean SHOW_SUPER_POWER = SystemPropertiesEx.getBoolean(
            "ro.config.show_superpower", true);

    /**
     * 根据黑夜模式获取透明度
     */
    public static float getNightModeAlpha(Context context) {
        // 0.38 is the daytime alpha. A null context or a missing service falls back to it.
        if (context == null) {
            return 0.38f;
        }

        UiModeManager manager = context.getSystemService(UiModeManager.class);
        if (manager == null) {
            return 0.38f;
        }

        // Only MODE_NIGHT_YES gives 0.7. MODE_NIGHT_NO, MODE_NIGHT_AUTO and custom modes all
        // return 0.38.
        if (manager.getNightMode() == UiModeManager.MODE_NIGHT_YES) {
            return 0.7f;
        }

        return 0.38f;
    }

    /**
     * 获取使用 Theme.Magic 主题的context，传入为空时返回全局context
     */
    public static Context getMagicThemeContext(Context context) {
        if (context == null) {
            return SystemUtils.appContext;
        }

        Context fixedContext = context;

        // 确保资源非空
        Resources resource = fixedContext.getResources();
        // Without resources the theme cannot be looked up, so the input context is returned
        // unwrapped.
        if (resource == null) {
            return fixedContext;
        }

        // The name is fully qualified as package:type/entry, so defType and defPackage can be
        // null. A missing resource gives 0.
        int themeId = resource.getIdentifier("androidhnext:style/Theme.Magic",
                null, null);
        Context dstContext = fixedContext;
        // If the theme id is 0, the caller gets its own context back, not a wrapper.
        if (themeId != 0) {
            dstContext = new ContextThemeWrapper(fixedContext, themeId);
        }

        return dstContext;
    }

    /**
     * @return 显示超级省电且未开启超级模式联合省电时为 true
     */
    public static boolean isSuperPowerOnly() {
        // Logs both flags on every call.
        HwLog2.infoLog("Utility", LogUtil.newBuilder("super mode enable ")
                .append(SHOW_SUPER_POWER)
                .append(" combine super ").append(SUPPER_MODE_COMBINE_POWER).toString());
        // With neither property set, the defaults are true and false, so the result is true.
        // Setting persist.sys.super_mode_only to true makes it false.
        return SHOW_SUPER_POWER && !SUPPER_MODE_COMBINE_POWER;
    }
}
