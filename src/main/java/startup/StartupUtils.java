package startup;

import app.pelnotia.AppStartupBridge;
import app.pelnotia.CommonFunction;

/**
 * Whether startup management can be offered here.
 */
public final class StartupUtils {
    private StartupUtils() {
    }

    /**
     * Startup (background consumption) management needs iAware's multi-task service, and only the
     * owner user may open it.
     */
    public static boolean isBackgroundConsumeSupported() {
        return CommonFunction.isCurrentUserOwner() && AppStartupBridge.FwkBinderAccess.isMultiTaskAvailable();
    }
}
