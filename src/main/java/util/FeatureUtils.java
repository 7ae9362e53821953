package util;

import app.context2.SystemUtils;

import com.hihonor.systemmanager.R;

/**
 * Build-time feature defaults of the app, read from its bool resources.
 */
public final class FeatureUtils {
    private FeatureUtils() {
    }

    /**
     * True when startup control manages all four start kinds of a new app by default; false
     * when only its own launch is managed (bools_foundation: startup_full_control_default).
     */
    public static boolean isFullControlDefault() {
        return SystemUtils.getAppContext().getResources().getBoolean(R.bool.startup_full_control_default);
    }
}
