package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Host stand-in: Robolectric's package manager does not answer isPackageStateProtected (the
 * device-policy protection of a package: can't be stopped, cleared or uninstalled). No package is
 * protected here; everything else is Robolectric's own package manager.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class ShadowProtectedPackageManager extends ShadowApplicationPackageManager {
    @Implementation
    protected boolean isPackageStateProtected(String packageName, int userId) {
        return false;
    }
}
