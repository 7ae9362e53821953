/*
 * Static helpers, grouped in one final class. Attribute-id arrays list styled attributes for
 * custom views, and PackageManager queries add fixed flag bits and map a null manager or result to
 * an empty value. Other helpers find the top running task and create the shared NetworkChecker
 * once. Two preference writers store the cloud security state and the version of each
 * configuration file. getInstance lazily creates a single PackageHelper held in installApkVerify.
 */
package app.res;

import app.helper.Joiner;

import app.rainbow.BaseRainbowConfig;
import app.rainbow.config.CfgParseResult;
import app.rainbow.config.ResponseFileInfo;

import app.context2.SystemUtils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.hihonor.systemmanager.R;

import java.util.ArrayList;
import java.util.List;

import collections.impl.CollectionUtils2;
import security.net.NetworkChecker;

import app.log2.Logger2;

import kotlin.jvm.internal.Intrinsics;

public final class PackageHelper {
    /**
     * Holds the same four attribute ids, in the same order, as HeightWeightAttrs.
     */
    public static final int[] ConsideredWeightAttrs = {R.attr.consider_max, R.attr.height_offset, R.attr.height_weight, R.attr.width_weight};

    public static final int[] DrawableSizeAttrs = {R.attr.drawableBottomHeight, R.attr.drawableBottomWidth, R.attr.drawableLeftHeight, R.attr.drawableLeftWidth, R.attr.drawableRightHeight, R.attr.drawableRightWidth, R.attr.drawableTopHeight, R.attr.drawableTopWidth, R.attr.isAlignCenter};

    public static final int[] CircleLineAttrs = {R.attr.circle_radius, R.attr.hor_line_intercal, R.attr.line_offset, R.attr.link_line_width, R.attr.num_interval, R.attr.num_line_divide, R.attr.num_xyline_size};

    public static final int[] HeightWeightAttrs = {R.attr.consider_max, R.attr.height_offset, R.attr.height_weight, R.attr.width_weight};

    public static final int[] TextViewAttrs = {android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text, R.attr.customTypeface, R.attr.heighMeasuredText, R.attr.wrap};

    public static final int[] AlphaTranslateAttrs = {R.attr.alpha_duration, R.attr.need_alpha, R.attr.translate_duration, R.attr.translate_repeat_times};

    public static final int[] RippleAttrs = {R.attr.ripple_color, R.attr.ripple_duration, R.attr.ripple_radius, R.attr.ripple_rippleAmount, R.attr.ripple_scale, R.attr.ripple_strokeWidth, R.attr.ripple_type};

    /**
     * A shared Joiner constant built with the label NO_DECISION and the value 1.
     */
    public static final Joiner noDecision = new Joiner("NO_DECISION", 1);

    public static final int[] CircleProgressAttrs = {R.attr.angle_offset, R.attr.background_circle_color, R.attr.background_circle_width, R.attr.circle_height_offset, R.attr.circle_size_percent, R.attr.distance_circle_first_to_second, R.attr.distance_circle_second_to_third, R.attr.line_length, R.attr.piece_clean_view_check, R.attr.point_color, R.attr.point_position_offset, R.attr.point_radius, R.attr.progress_circle_color, R.attr.progress_circle_width, R.attr.should_show_small_view};

    public static final int[] StackAttrs = {R.attr.alpha_stack1, R.attr.alpha_stack2, androidx.appcompat.R.attr.background, R.attr.background_stack1, R.attr.background_stack2, R.attr.layout_height_stack1, R.attr.layout_height_stack2, R.attr.layout_width_stack1, R.attr.layout_width_stack2, R.attr.offset_stack1, R.attr.offset_stack2, R.attr.src_stack1, R.attr.src_stack2};

    public static final int[] ScrollTopAttrs = {R.attr.scrollTopEnable};

    /** The data use line chart's sizes, in the order chart.ChartDimens reads them. */
    public static final int[] lineChartStyleable = R.styleable.TrafficLineChartView;

    public static final int[] EmptyViewAttrs = {R.attr.empty_src, R.attr.empty_text};

    public static final int[] RingProgressAttrs = {R.attr.backgroundColor, R.attr.firstColor, R.attr.ringBackgroundColor, R.attr.secondColor, R.attr.width};

    /**
     * Set only by getInstance; code that reads it directly sees null until the first getInstance
     * call.
     */
    public static PackageHelper installApkVerify;

    /**
     * The 786432 flag bits are always ORed into the caller's option. Never returns null; a null
     * manager or result gives kotlin.collections.CollectionsKt.emptyList().
     */
    public static final List getInstalledPackages(PackageManager packageManager, int option) {
        List<PackageInfo> list = packageManager == null ? null : packageManager.getInstalledPackages(option | 786432);
        if (list == null) {
            list = kotlin.collections.CollectionsKt.emptyList();
        }
        return list;
    }

    /**
     * The class-level lock makes concurrent first calls create only one instance.
     */
    public static synchronized PackageHelper getInstance() {
        if (installApkVerify == null) {
            installApkVerify = new PackageHelper();
        }
        return installApkVerify;
    }

    /**
     * Never returns null. A null manager or a null package name gives an empty PackageInfo, while
     * an unknown name throws NameNotFoundException from the platform call. The same flag bits as
     * getInstalledPackages are added to the caller's flags.
     */
    public static final PackageInfo getPackageInfo(int flags, PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = packageManager == null ? null : packageName == null ? new PackageInfo() : packageManager.getPackageInfo(packageName, flags | 786432);
        if (packageInfo == null) {
            return new PackageInfo();
        }
        return packageInfo;
    }

    /**
     * Returns null when the context, the activity service or the task list is absent. Otherwise it
     * asks for at most one task and returns the first entry via CollectionUtils2.firstOrNull.
     */
    public static final ActivityManager.RunningTaskInfo getTopRunningTask(Context context) {
        Object activityService = context == null ? null : context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager activityManager = activityService instanceof ActivityManager ? (ActivityManager) activityService : null;
        if (activityManager == null) {
            return null;
        }
        List<ActivityManager.RunningTaskInfo> recentTasks = activityManager.getRunningTasks(1);
        if (recentTasks == null) {
            return null;
        }
        return CollectionUtils2.firstOrNull(recentTasks);
    }

    /**
     * Creates the shared NetworkChecker at most once per process: once NetworkChecker.instance is
     * set, later calls do nothing, even if starting failed.
     */
    public static void initSecurityProfileChecker(Context context) {
        if (context == null) {
            return;
        }
        // Locks on NetworkChecker.class so the null check and the assignment cannot interleave
        // across threads.
        synchronized (NetworkChecker.class) {
            if (NetworkChecker.instance == null) {
                NetworkChecker.instance = new NetworkChecker(context);
                NetworkChecker checker = NetworkChecker.instance;
                try {
                    // checkRunning guards against registering the receivers a second time on this
                    // instance.
                    if (!checker.checkRunning) {
                        checker.registerReceivers();
                        Logger2.logInfo("SecurityProfileNetworkChecker", "Init record and event receivers!");
                    }
                    // Not reached if registerReceivers throws, so checkRunning stays unchanged and
                    // the failure is only logged.
                    checker.checkRunning = true;
                    Logger2.logInfo("SecurityProfileNetworkChecker", "Checker start!");
                } catch (Exception e) {
                    Logger2.logError("SecurityProfileNetworkChecker", "Failed to start network check: unknown exception!");
                }
                Logger2.logInfo("SecurityProfileNetworkChecker", "SecurityPolicyNetworkChecker createDefault!");
            }
        }
    }

    /**
     * Adds the same 786432 flag bits as getInstalledPackages. A null manager or result gives
     * kotlin.collections.CollectionsKt.emptyList().
     */
    public static final List queryActivities(PackageManager packageManager, Intent intent, int flags) {
        List<ResolveInfo> queryIntentActivities = packageManager == null ? null : packageManager.queryIntentActivities(intent, flags | 786432);
        if (queryIntentActivities == null) {
            return kotlin.collections.CollectionsKt.emptyList();
        }
        return queryIntentActivities;
    }

    /**
     * Stores "open" or "close" under SystemManageCloud in the hwCloudSecurity file, opened with
     * mode 4. It returns the synchronous commit result, or false if the preferences, the editor or
     * the put result is null. A null context is rejected by Intrinsics with an exception before
     * any work.
     */
    public static final boolean setCloudSecurityEnabled(Context context, boolean enabled) {
        Intrinsics.checkNotNullParameter(context, "context");
        String prefsName = "hwCloudSecurity";
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, 4);
        String state = enabled ? "open" : "close";
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                SharedPreferences.Editor updatedEditor = editor.putString("SystemManageCloud", state);
                if (updatedEditor != null) {
                    return updatedEditor.commit();
                }
            }
        }
        return false;
    }

    /**
     * For each parsed file, records fileId → fileVersion in a preference file named from the task
     * reason and config point description; reason "r" and point "p" give "r_p".
     */
    public static final void applyConfigToPrefs(BaseRainbowConfig config, CfgParseResult cfgParseResult) {
        Intrinsics.checkNotNullParameter(config, "config");
        // cfgParseResult is not checked for null and its files list is cast to ArrayList of
        // ResponseFileInfo. A duplicate fileId keeps the version written last.
        for (ResponseFileInfo responseFileInfo : (ArrayList<ResponseFileInfo>) cfgParseResult.files) {
            // apply() writes to disk asynchronously, so the call returns before the versions are
            // persisted; SystemUtils.appContext must already be set.
            SystemUtils.appContext.getSharedPreferences(config.getTaskReason() + '_' + config.getConfigPointDescription(), Context.MODE_PRIVATE).edit().putString(responseFileInfo.fileId, responseFileInfo.fileVersion).apply();
        }
    }
}
