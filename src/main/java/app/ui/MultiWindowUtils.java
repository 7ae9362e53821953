/*
 * Static helpers that read an activity's window mode through ActivityManagerEx and a
 * system-property switch. They use these to decide on multi-window layout adjustment, add
 * window-mode and splash-style entries to launch options, set a toolbar's top margin and compute
 * the space left after two theme dimensions. Every mode check goes through getWindowMode, so a
 * null activity reads as mode 0: neither split nor floating, yet not full screen. The switch is
 * read once, at class initialisation.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.callback.EnvironmentUtil;
import applock.util.AppLockLogger;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.widget.HwToolbar;

import java.util.Optional;

public final class MultiWindowUtils {
    public static final boolean multiWindowOptimization = SystemPropertiesEx.getBoolean("msc.config.multiwindow_optimization", false);

    /**
     * 检查多窗支持状态
     *
     * @return true: 多窗支持已打开; false: 多窗支持已关闭
     */
    public static boolean isOptimizationEnabled() {
        return multiWindowOptimization;
    }

    /**
     * 获取activity当前所在窗口模式（全屏模式、小窗口模式等）
     *
     * @param activity activity
     * @return activity窗口模式
     */
    public static int getWindowMode(Activity activity) {
        // A null activity short-circuits to 0 without calling ActivityManagerEx, and 0 matches
        // neither isSplitMode nor isFloatingMode.
        return activity == null ? 0 : ActivityManagerEx.getActivityWindowMode(activity);
    }

    /**
     * 判断当前activity窗口模式是否分屏模式
     *
     * @param activity activity
     * @return true: 分屏模式
     */
    public static boolean isSplitMode(Activity activity) {
        return getWindowMode(activity) == 2;
    }

    /**
     * 判断当前activity窗口模式是否小窗口模式
     *
     * @param activity activity
     * @return true: 小窗口模式
     */
    public static boolean isFloatingMode(Activity activity) {
        int windowMode = getWindowMode(activity);
        // Both 100 and 101 count as floating; applyToolbarTopMargin switches on the same pair.
        return windowMode == 100 || windowMode == 101;
    }

    /**
     * 判断当前窗口模式不是全屏模式
     *
     * @param windowMode activity窗口模式
     * @return true: 不是全屏模式
     */
    public static boolean isNotFullScreenMode(int windowMode) {
        // Only 1 counts as full screen, so 0 from a null activity and any unrecognised value
        // return true.
        return windowMode != 1;
    }

    /**
     * 是否需要进行多窗适配优化
     * 条件：
     * 1) 多窗功能支持状态为已打开
     * 2) 当前窗口模式不是全屏模式
     *
     * @return true: 需要进行多窗适配
     */
    public static boolean shouldOptimizeLayout(Activity activity) {
        // The switch is checked first, so while it is off the window mode is never queried.
        return multiWindowOptimization && isNotFullScreenMode(getWindowMode(activity));
    }

    /**
     * 配置启动Activity的multiWindow相关信息
     * <p>
     * 1) 携带当前所在窗口模式
     * 2) 携带启动画面样式
     *
     * @param activity activity
     * @param options  activity 启动配置信息
     * @return 补充multiWindow信息之后的配置信息
     */
    public static Optional<Bundle> withWindowModeOptions(Activity activity, Bundle options) {
        // With the switch off, the caller's bundle passes through untouched and a null bundle
        // yields an empty Optional.
        if (multiWindowOptimization) {
            if (activity == null) {
                return Optional.empty();
            }
            int windowMode = getWindowMode(activity);
            // A given bundle is written into directly, so the Optional holds the caller's own
            // object; a fresh Bundle is made only for null.
            Bundle actOptions = options == null ? new Bundle() : options;
            actOptions.putInt("android.activity.windowingMode", windowMode);
            actOptions.putInt("android.activity.splashScreenStyle", 1);
            return Optional.of(actOptions);
        }
        return Optional.ofNullable(options);
    }

    /**
     * 设置Hw工具条的顶部间距
     * 1) 分屏模式下间距默认为0
     * 2) 全屏模式间距设置为状态栏高度
     *
     * @param activity activity
     * @param hwToolbar 工具条
     */
    public static void applyToolbarTopMargin(Activity activity, HwToolbar hwToolbar, boolean isSearchUi) {
        if (hwToolbar == null || activity == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = hwToolbar.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            // First pass: outside search UI and outside split mode the margin becomes the status
            // bar height; otherwise the current margin stays.
            if (!isSearchUi && !isSplitMode(activity)) {
                marginLayoutParams.topMargin = ScreenUtils2.getStatusBarHeight(activity);
            }
            // The second pass overrides the first: 100 and 101 always get the status bar height,
            // even in search UI, and 102 gets zero; other modes keep the first pass. Example:
            // search UI in mode 101 ends with the status bar height, and in mode 2 with the old
            // margin.
            switch (MultiWindowUtils.getWindowMode(activity)) {
                case 100:
                case 101:
                    marginLayoutParams.topMargin = ScreenUtils2.getStatusBarHeight(activity);
                    break;
                case 102:
                    marginLayoutParams.topMargin = 0;
                    break;
                default:
                    break;
            }
            // Params of any other type leave the toolbar untouched.
            hwToolbar.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * 设置Hw工具条的顶部间距
     * 非搜索结果界面时，间距设置为状态栏高度
     *
     * @param activity activity
     * @param hwToolbar 工具条
     */
    public static void resetToolbarTopMargin(Activity activity, HwToolbar hwToolbar, boolean isSearchResultUi) {
        // Unlike applyToolbarTopMargin there is no window-mode check; a search result UI keeps its
        // margin, though the params are still set back.
        if (activity == null || hwToolbar == null) {
            AppLockLogger.logError("MultiWindowsUtils", "setToolBarTopMargin content or hwToolbar is null !");
            return;
        }
        ViewGroup.LayoutParams layoutParams = hwToolbar.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            if (!isSearchResultUi) {
                marginLayoutParams.topMargin = ScreenUtils2.getStatusBarHeight(activity);
            }
            hwToolbar.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * 计算当前Activity内容区域的可用尺寸
     * 从给定尺寸中减去主题中两个属性对应的尺寸，结果不小于0
     *
     * @param displayHeight 屏幕尺寸
     * @param context       context
     * @return 计算出来的可用尺寸
     */
    public static int calculateAvailableHeight(int displayHeight, @NonNull Context context) {
        TypedValue typedValue = new TypedValue();
        DisplayMetrics metrics = EnvironmentUtil.getDisplayMetrics();
        // Each size is read before the next lookup reuses the same TypedValue; conversion uses
        // EnvironmentUtil's metrics rather than the context's.
        context.getTheme().resolveAttribute(33620168, typedValue, true);
        int statusBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, metrics);
        context.getTheme().resolveAttribute(33620170, typedValue, true);
        int navigationBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, metrics);
        int availableHeight = displayHeight - statusBarHeight - navigationBarHeight;
        // Clamped at zero: a height of 100 with dimensions of 60 and 80 gives -40 and returns 0,
        // which updatePatternSize treats as a reason to stop.
        return availableHeight <= 0 ? 0 : availableHeight;
    }
}
