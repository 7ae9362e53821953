/*
 * Fills an AppUidInfo with the UID, a package name and a display label for one UID. The UID -2127
 * is first folded into -4. Non-negative UIDs are then looked up in the package manager. The label
 * comes from one of three branches: the user's name for other-user UIDs, a string resource for
 * UIDs registered in UidHelper, or the first resolvable application label among the UID's
 * packages. It is then normalised, and multiApp is set when the UID is shared by more than one
 * package.
 */
package netapp2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.context2.SystemUtils;
import app.log.HwLog2;

import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.os.UserManagerEx;

import java.util.Arrays;

/**
 * 根据 UID 获取应用标签信息的工具类
 */
public final class AppLabelResolver {
    
    /** 类日志标签 */
    private static final String CLASS_NAME = "AppLabelByUidFilter";
    
    /**
     * 初始化应用标签信息
     * @param uid 应用 UID
     * @param appUidInfo 需要填充信息的应用 UID 对象
     */
    public static void resolveLabel(int uid, @NonNull AppUidInfo appUidInfo) {
        // 步骤 1: 获取包管理器
        final PackageManager pkgManager = SystemUtils.appContext.getPackageManager();
        
        // 步骤 2: 处理特殊 UID
        if (uid == -2127) {
            // Afterwards -2127 shares the label, icon and uid value that UidHelper registers for
            // -4.
            uid = -4;
        }
        
        // 步骤 3: 获取 UID 关联的包名列表
        String[] uidPackages = new String[0];
        // Negative UIDs are never queried. The empty array makes packageName the UID's own text,
        // for example "-5".
        if (uid >= 0) {
            uidPackages = pkgManager.getPackagesForUid(uid);
        }
        
        // 步骤 4: 设置基本信息
        appUidInfo.uid = uid;
        
        final boolean hasPackages = uidPackages != null && uidPackages.length != 0;
        // packageName is taken before processMultiApp sorts the array. For ["com.b", "com.a"] it
        // is "com.b", while the label is read from "com.a" first.
        appUidInfo.packageName = hasPackages && uidPackages[0] != null ? uidPackages[0] : String.valueOf(uid);
        
        // 步骤 5: 根据 UID 类型处理标签
        if (UidHelper.isOtherUserUid(uid)) {
            // 处理其他用户的 UID
            processOtherUser(uid, appUidInfo);
        } else if (UidHelper.hasLabelRes(uid)) {
            // 处理有预定义标签资源的 UID
            appUidInfo.setLabel(SystemUtils.getStringRes(UidHelper.getLabelRes(uid)));
        } else if (uidPackages != null && pkgManager != null) {
            // 处理普通应用 UID
            processMultiApp(pkgManager, uidPackages, appUidInfo);
        } else {
            // Reached when getPackagesForUid returned null. The label stays unset, and
            // postProcessLabel then replaces it with the UID text.
            HwLog2.warnLog(CLASS_NAME, "The incoming parameters is null!");
        }
        
        // 步骤 6: 标签后处理
        postProcessLabel(appUidInfo);
        
        // 步骤 7: 检查多应用共享
        if (uidPackages != null && uidPackages.length > 1) {
            // Set after labelling, so a shared UID still carries the label of one package, not a
            // combined one.
            appUidInfo.multiApp = true;
        }
    }

    /**
     * 处理多应用共享同一UID的情况
     */
    private static void processMultiApp(final PackageManager pkgManager, final String[] pkgs,
            AppUidInfo appUidInfo) {
        // Sorts the caller's array in place. The label therefore comes from the alphabetically
        // first package that resolves, whatever order the package manager returned.
        Arrays.sort(pkgs);
        for (final String pkg : pkgs) {
            try {
                appUidInfo.setLabel(pkgManager.getApplicationLabel(
                        pkgManager.getApplicationInfo(pkg, PackageManager.GET_META_DATA)).toString());
                return; // 找到第一个有效标签后返回
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package is skipped and the next one is tried. If none resolves, the
                // label stays as it was and postProcessLabel falls back to the UID.
                HwLog2.infoLog(CLASS_NAME, "processMultiApp, getApplicationInfo occur NameNotFoundException!");
            }
        }
    }

    /**
     * 处理其他用户的UID
     */
    private static void processOtherUser(final int uid, AppUidInfo appUidInfo) {
        // Recovers the user id from the encoded UID, for example uid -2010 gives 2010 - 2000 =
        // user 10, and -2000 gives user 0.
        final int userId = Math.abs(uid) - UidHelper.OTHER_USER_BASE;
        final Object userService = SystemUtils.getAppContext().getSystemService(Context.USER_SERVICE);
        if (!(userService instanceof UserManager)) {
            // The label stays unset here and ends up as the UID text in postProcessLabel.
            HwLog2.warnLog(CLASS_NAME, "processOtherUserUid, userService instanceof fail!");
            return;
        }
        
        final UserInfoEx userInfo = UserManagerEx.getUserInfoEx((UserManager) userService, userId);
        // When the user is not found, the label is the bare user id text, for example "10".
        appUidInfo.setLabel(userInfo != null ? UserManagerEx.getUserInfoName(userInfo) : String.valueOf(userId));
    }

    /**
     * 标签后处理
     */
    private static void postProcessLabel(AppUidInfo appUidInfo) {
        // Guarantees a non-empty label for every path, including the failed branches above.
        if (TextUtils.isEmpty(appUidInfo.label)) {
            appUidInfo.label = String.valueOf(appUidInfo.uid);
        }
        // Each whitespace character (tab, newline and so on) becomes one space, without collapsing
        // runs. "a\n\tb" becomes "a  b", which keeps the label on one line.
        appUidInfo.label = appUidInfo.label.replaceAll("\\s", " ");
    }
}
