package app.helper;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import app.context2.SystemUtils;
import app.ui.MultiWindowUtils;

import com.hihonor.systemmanager.R;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Shared helpers of the screens: fragment-manager state checks, tolerant number parsing (a
 * default instead of an exception) and locale-aware number and percent formatting.
 */
public final class FragmentUtils {
    /** The window mode of the activity last resumed (split screen / floating window), kept once start() ran. */
    public static volatile boolean isInMultiWindow;

    public static volatile boolean isInFreeform;

    /** start() tracks the window mode only once this is set. */
    public static volatile boolean enabled;

    /** The attrs of the storage progress bar (StorageProgressBar reads index 9 and 10). */
    public static final int[] OverAllProgress = R.styleable.OverAllProgress;

    /** A device that can't send SMS (e.g. a Wi-Fi-only tablet) hides the default SMS app setting. */
    public static boolean hideDefaultMmsSetting = !systemBool("config_sms_capable");

    /** A device without mobile data hides the mobile column of the network-access lists. */
    public static boolean hideMobileCheck = !systemBool("config_mobile_data_capable");

    private static final String STARTUP_ACTIVITY = "com.hihonor.systemmanager.startupmgr.ui.StartupNormalAppListActivity";

    private static Application application;

    private static Application.ActivityLifecycleCallbacks windowModeTracker;

    private FragmentUtils() {
    }

    /** Takes the application of the app context SystemUtils holds. */
    public static void init() {
        init(SystemUtils.appContext);
    }

    public static void initFragmentSupport() {
        init();
    }

    public static synchronized void init(Context context) {
        if (application == null && context != null && context.getApplicationContext() instanceof Application) {
            application = (Application) context.getApplicationContext();
        }
    }

    /** init, enable and start in one call. */
    public static void initFragmentContext(Context context) {
        init(context);
        enabled = true;
        start();
    }

    /** Keeps isInMultiWindow / isInFreeform up to date with each resumed activity (once, when enabled). */
    public static synchronized void start() {
        if (!enabled || application == null || windowModeTracker != null) {
            return;
        }
        windowModeTracker = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                isInMultiWindow = MultiWindowUtils.isSplitMode(activity);
                isInFreeform = MultiWindowUtils.isFloatingMode(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        application.registerActivityLifecycleCallbacks(windowModeTracker);
    }

    /** The framework's boolean config of that name; true when the framework has none. */
    private static boolean systemBool(String name) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier(name, "bool", "android");
        return id == 0 || res.getBoolean(id);
    }

    /** Startup (boot start) management is supported when this build holds its screen. */
    public static boolean isSupported() {
        Context context = SystemUtils.appContext;
        Intent intent = new Intent().setComponent(new ComponentName(context.getPackageName(), STARTUP_ACTIVITY));
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /** A fragment transaction may be committed: the manager exists and has not saved its state. */
    public static boolean canCommit(FragmentManager fragmentManager) {
        return fragmentManager != null && !fragmentManager.isStateSaved() && !fragmentManager.isDestroyed();
    }

    public static boolean canShowDialog(FragmentManager fragmentManager) {
        return canCommit(fragmentManager);
    }

    public static boolean isStateNotSaved(FragmentManager fragmentManager) {
        return canCommit(fragmentManager);
    }

    public static boolean isStateValid(FragmentManager fragmentManager) {
        return canCommit(fragmentManager);
    }

    public static boolean isUsable(FragmentManager fragmentManager) {
        return canCommit(fragmentManager);
    }

    /** The same checks for the framework's own fragment manager (android.app fragments). */
    public static boolean canCommit(android.app.FragmentManager fragmentManager) {
        return fragmentManager != null && !fragmentManager.isStateSaved() && !fragmentManager.isDestroyed();
    }

    public static boolean canShowDialog(android.app.FragmentManager fragmentManager) {
        return canCommit(fragmentManager);
    }

    public static boolean isStateNotSaved(android.app.FragmentManager fragmentManager) {
        return canCommit(fragmentManager);
    }

    public static boolean isStateValid(android.app.FragmentManager fragmentManager) {
        return canCommit(fragmentManager);
    }

    public static boolean isUsable(android.app.FragmentManager fragmentManager) {
        return canCommit(fragmentManager);
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmptyString(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmptyText(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    /** The int in text (surrounding blanks ignored), or defaultValue when text is null or not a number. */
    public static int parseInt(int defaultValue, String text) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseIntOrDefault(int defaultValue, String text) {
        return parseInt(defaultValue, text);
    }

    public static int toIntOrDefault(int defaultValue, String text) {
        return parseInt(defaultValue, text);
    }

    public static int getIntegerSafe(int defaultValue, String text) {
        return parseInt(defaultValue, text);
    }

    public static int parseIntSafe(int defaultValue, String text) {
        return parseInt(defaultValue, text);
    }

    public static int parseIntSafe(String text) {
        return parseInt(0, text);
    }

    /** The long in text (surrounding blanks ignored), or defaultValue when text is null or not a number. */
    public static long parseLongOrDefault(long defaultValue, String text) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(String text) {
        return parseLongOrDefault(0L, text);
    }

    public static long parseLongValue(String text) {
        return parseLongOrDefault(0L, text);
    }

    public static long parseLongTime(String text) {
        return parseLongOrDefault(0L, text);
    }

    /** A version such as "20231001"; 0 when it is missing or not a number. */
    public static long parseVersion(String text) {
        return parseLongOrDefault(0L, text);
    }

    /** The double in text, or 0 when text is null or not a number. */
    public static double parseDoubleTime(String text) {
        if (text == null) {
            return 0.0d;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0.0d;
        }
    }

    public static double parseTotalMinutes(String text) {
        return parseDoubleTime(text);
    }

    /** value in the locale's digits with fractionDigits decimals, e.g. (75, 0) gives "75". */
    public static String formatNumber(double value, int fractionDigits) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMinimumFractionDigits(fractionDigits);
        numberFormat.setMaximumFractionDigits(fractionDigits);
        return numberFormat.format(value);
    }

    /** value as a percent in the locale's form, e.g. (45, 0) gives "45%". */
    public static String formatPercent(double value, int fractionDigits) {
        NumberFormat percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMinimumFractionDigits(fractionDigits);
        percentFormat.setMaximumFractionDigits(fractionDigits);
        return percentFormat.format(value / 100.0d);
    }

    public static String formatValue(int value, int fractionDigits) {
        return formatPercent(value, fractionDigits);
    }

    public static String formatPercent(double value) {
        return formatPercent(value, 0);
    }

    /** The day of the month in the locale's digits. */
    public static String formatDay(int dayOfMonth) {
        return String.format(Locale.getDefault(), "%d", dayOfMonth);
    }

    /** The text unchanged, "" for null. */
    public static String formatText(String text) {
        return text == null ? "" : text;
    }
}
