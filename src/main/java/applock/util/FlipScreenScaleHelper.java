/*
 * Scales a context's display density and dp screen size by a factor, and later writes the saved
 * values back, on devices where PhoneUtil.isVerticalInwardFold() holds. applyScale copies the
 * current Configuration into a cache the caller passes in before it scales. When the display mode
 * marks the external screen, restoreScale restores the activity from savedConfig and its
 * Application from savedExternalConfig; otherwise it only clears both caches. Both paths then
 * reset scaleFactor to 1 and scaleApplied to false. scaleApplied and scaleFactor are public static
 * fields that restoreScale reads and resets.
 */
package applock.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;

import app.helper.LogUtil;
import app.notification2.PhoneUtil;

public final class FlipScreenScaleHelper {
    /**
     * Computed once at class load; when false, restoreScale does nothing at all.
     */
    public static final boolean scaleSupported = PhoneUtil.isVerticalInwardFold();
    public static boolean scaleApplied;

    /**
     * restoreScaleInner multiplies the current density by this factor to predict the density held
     * in a cache.
     */
    public static float scaleFactor = 1.0F;
    /**
     * Caches filled by applyScale: restoreScale pairs savedConfig with the activity and
     * savedExternalConfig with its Application.
     */
    public static Configuration savedConfig = new Configuration();
    public static Configuration savedExternalConfig = new Configuration();

    public static final boolean isExternalScreen() {
        boolean isExternal = false;
        if (HwFoldScreenManagerEx.getDisplayMode() == 2) {
            isExternal = true;
        }
        return isExternal;
    }

    public static void restoreScale(Activity activity) {
        if (scaleSupported && scaleApplied) {
            if (isExternalScreen()) {
                restoreScaleInner(activity, savedConfig);
                Application application = activity.getApplication();
                restoreScaleInner(application, savedExternalConfig);
                AppLockLogger.logInfo("FlipExternalScreenScaleHelper", "restoreScale success");
            } else {
                // Off the external screen nothing is written back to any resources; both caches
                // are just reset to defaults.
                savedConfig.setToDefaults();
                savedExternalConfig.setToDefaults();
                AppLockLogger.logInfo("FlipExternalScreenScaleHelper", "restoreScale success: not in ExternalScreen, restore by system");
            }
            scaleFactor = 1.0F;
            scaleApplied = false;
        }
    }

    /**
     * Writes the cached density and dp sizes back only if current density times scaleFactor lies
     * within 10 of the cached density, then resets the cache. Example: scale 1.25 turned 480 into
     * 384; 384 * 1.25 = 480, difference 0, so it restores. If the density has since become 320,
     * 400 vs 480 differs by 80 and it only logs. A reset cache has density 0, so a repeat call
     * also only logs.
     */
    public static void restoreScaleInner(Context context, Configuration configuration) {
        int appConfigDensityDpi;
        int matches;

        // The cast truncates: 384 * 1.25 gives 480, but 383 * 1.25 = 478.75 gives 478.
        int expectDpi = (int) (context.getResources().getConfiguration().densityDpi * scaleFactor);
        appConfigDensityDpi = configuration.densityDpi;
        // only restore when the cached density still matches the scaled current one
        if (Math.abs(expectDpi - appConfigDensityDpi) < 10) {
            matches = 1;
        } else {
            matches = 0;
        }
        if (matches != 0) {
            Resources resources = context.getResources();
            Configuration config = resources.getConfiguration();
            config.densityDpi = configuration.densityDpi;
            config.screenWidthDp = configuration.screenWidthDp;
            config.screenHeightDp = configuration.screenHeightDp;
            // Pushes the edited configuration back so later resource lookups use the restored
            // density and sizes.
            resources.updateConfiguration(config, resources.getDisplayMetrics());
            configuration.setToDefaults();
            return;
        }
        AppLockLogger.logInfo("FlipExternalScreenScaleHelper", LogUtil.newBuilder("restoreScaleInner: ").append(context.getClass().getName()).append(" should not restore").append("expectDpi = ").append(expectDpi).append(", cacheDpi = ").append(appConfigDensityDpi).toString());
    }

    /**
     * Saves the current values into configuration before changing them. Density is divided by
     * scale and dp sizes are multiplied by it: scale 1.25 turns 480 dpi and 360 dp wide into 384
     * dpi and 450 dp.
     */
    public static void applyScale(Context context, float scale, Configuration configuration) {
        Resources resources = context.getResources();
        Configuration currentConfig = resources.getConfiguration();
        // The copy is taken before any edit, so the cache holds the unscaled values that
        // restoreScaleInner later compares against.
        configuration.updateFrom(currentConfig);
        // Truncation loses a little: 480 / 1.3 gives 369, and with scaleFactor 1.3 restoring
        // predicts 479, still inside the 10 dpi tolerance.
        currentConfig.densityDpi = (int) (currentConfig.densityDpi / scale);
        currentConfig.screenWidthDp = (int) (currentConfig.screenWidthDp * scale);
        currentConfig.screenHeightDp = (int) (currentConfig.screenHeightDp * scale);
        resources.updateConfiguration(currentConfig, resources.getDisplayMetrics());
    }
}
