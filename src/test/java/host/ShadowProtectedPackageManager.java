package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Host stand-in: Robolectric's package manager does not answer isPackageStateProtected (the
 * device-policy protection of a package: can't be stopped, cleared or uninstalled). No package is
 * protected here. Nor does it list a user's packages (getInstalledPackagesAsUser gives null): the
 * one user here has the installed packages. A permission asked for by no name is not found, as on a
 * device (Robolectric throws a NullPointerException). Everything else is Robolectric's own package
 * manager.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class ShadowProtectedPackageManager extends ShadowApplicationPackageManager {
    @Implementation
    protected boolean isPackageStateProtected(String packageName, int userId) {
        return false;
    }

    @Implementation
    protected java.util.List<android.content.pm.PackageInfo> getInstalledPackagesAsUser(int flags, int userId) {
        return getInstalledPackages(flags);
    }

    @Implementation
    protected android.content.pm.PermissionInfo getPermissionInfo(String name, int flags)
            throws android.content.pm.PackageManager.NameNotFoundException {
        if (name == null) {
            throw new android.content.pm.PackageManager.NameNotFoundException();
        }
        return super.getPermissionInfo(name, flags);
    }
}
