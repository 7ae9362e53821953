/*
 * Writes two on/off flags, hsm_simplify_permission and hsm_permission, into system settings as 1
 * or 0. Each setter reads the current value with -1 as the default for a missing key, writes only
 * when the stored value differs from the requested one, and logs the old and new values. Because
 * -1 never equals 0 or 1, a missing key is always written on the first call.
 */
package app.permission5;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

import app.log2.Logger2;

public final class RecommendPermissionUtils {

    /**
     * 简化权限显示的开关状态 标记为 -1, 表示，无法预测设备当前的状态, 此时, 进行初始化.
     *
     * @param context the context
     * @param enabled true，打开， 否则，关闭
     */
    public static void setSimplifyPermission(@NonNull Context context, boolean enabled) {
        int type = enabled ? 1 : 0;
        int state = Settings.System.getInt(
                context.getContentResolver(),
                "hsm_simplify_permission",
                -1);
        // Example: with the key absent and enabled true, state is -1 and type is 1, so 1 is
        // written and the log reads "set permission switch -1,1"; a repeat call reads 1 and does
        // nothing.
        if (type != state) {
            Settings.System.putInt(
                    context.getContentResolver(),
                    "hsm_simplify_permission",
                    type);

            Logger2.logInfo("RecommendPermissionUtils", "set permission switch "
                    + state
                    +
                    ","
                    + type);
        }
    }

    /**
     * 设置 hsm_permission 的开关状态, 未设置时读到 -1.
     *
     * @param context the context
     * @param enabled true，打开， 否则，关闭
     */
    public static void setPermission(@NonNull Context context, boolean enabled) {
        int type = enabled ? 1 : 0;
        int state = Settings.System.getInt(
                context.getContentResolver(),
                "hsm_permission",
                -1);
        if (type != state) {
            Settings.System.putInt(context.getContentResolver(), "hsm_permission", type);

            Logger2.logInfo("RecommendPermissionUtils", "set permission switch "
                    + state
                    +
                    ","
                    + type);
        }
    }
}
