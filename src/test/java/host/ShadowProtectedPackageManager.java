package host;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.os.storage.StorageManager;

import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowStorageStatsManager;

/**
 * Host stand-in: Robolectric's package manager does not answer isPackageStateProtected (the
 * device-policy protection of a package: can't be stopped, cleared or uninstalled). No package is
 * protected here. Nor does it list a user's packages (getInstalledPackagesAsUser gives null): the
 * one user here has the installed packages. A permission asked for by no name is not found, as on a
 * device (Robolectric throws a NullPointerException). Deleting an app's cache files empties the
 * cache in its storage stats and then tells the observer, as the device does (Robolectric does
 * neither). The device's privacy monitor app is installed: its risk provider, which the scan results
 * are handed to, resolves to OtherAppProvider. An app installed with no storage volume is on internal
 * storage, as every app on a device is (Robolectric leaves its storageUuid null). Everything else is
 * Robolectric's own package manager.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class ShadowProtectedPackageManager extends ShadowApplicationPackageManager {
    private static final String PRIVACY_RISK_PROVIDER = "com.hihonor.securitycenter.privacyRiskProvider";

    @Implementation
    protected android.content.pm.ProviderInfo resolveContentProvider(String name, int flags) {
        android.content.pm.ProviderInfo info = super.resolveContentProvider(name, flags);
        if (info == null && PRIVACY_RISK_PROVIDER.equals(name)) {
            info = new android.content.pm.ProviderInfo();
            info.authority = name;
            info.name = OtherAppProvider.class.getName();
            info.exported = true;
        }
        return info;
    }

    @Override
    public void installPackage(PackageInfo packageInfo) {
        super.installPackage(packageInfo);
        ApplicationInfo app = getInternalMutablePackageInfo(packageInfo.packageName).applicationInfo;
        if (app.storageUuid == null) {
            app.storageUuid = StorageManager.UUID_DEFAULT;
        }
    }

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

    @Implementation
    protected void deleteApplicationCacheFiles(String packageName, android.content.pm.IPackageDataObserver observer) {
        StorageStatsManager manager = RuntimeEnvironment.getApplication().getSystemService(StorageStatsManager.class);
        boolean cleared = true;
        try {
            UUID uuid = getApplicationInfo(packageName, 0).storageUuid;
            StorageStats stats = manager.queryStatsForPackage(uuid, packageName, Process.myUserHandle());
            stats.dataBytes -= stats.cacheBytes;
            stats.cacheBytes = 0L;
            Shadow.<ShadowStorageStatsManager>extract(manager).addStorageStats(uuid, packageName, Process.myUserHandle(), stats);
        } catch (android.content.pm.PackageManager.NameNotFoundException | java.io.IOException e) {
            cleared = false;
        }
        try {
            if (observer != null) {
                observer.onRemoveCompleted(packageName, cleared);
            }
        } catch (android.os.RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
}
