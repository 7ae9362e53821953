package host;

import android.app.ActivityManager;
import android.app.IActivityManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Process;

import java.lang.reflect.Proxy;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowStorageStatsManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host stand-in: Robolectric's activity manager service answers every call with the type's default,
 * so clearing an app's user data (clearApplicationUserData) starts nothing. Here it empties the
 * data, cache included, in the app's storage stats and then tells the observer, as the device does.
 * Every other call answers as Robolectric's own does.
 */
@Implements(ActivityManager.class)
public class ShadowClearUserData extends ShadowActivityManager {
    @Implementation
    protected static IActivityManager getService() {
        IActivityManager none = ReflectionHelpers.createNullProxy(IActivityManager.class);
        return (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
                new Class<?>[] {IActivityManager.class}, (proxy, method, args) -> "clearApplicationUserData".equals(method.getName())
                        ? clear((String) args[0], (IPackageDataObserver) args[2]) : method.invoke(none, args));
    }

    private static boolean clear(String packageName, IPackageDataObserver observer) throws Exception {
        StorageStatsManager manager = RuntimeEnvironment.getApplication().getSystemService(StorageStatsManager.class);
        boolean cleared = true;
        try {
            UUID uuid = RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0).storageUuid;
            StorageStats stats = manager.queryStatsForPackage(uuid, packageName, Process.myUserHandle());
            stats.dataBytes = 0L;
            stats.cacheBytes = 0L;
            Shadow.<ShadowStorageStatsManager>extract(manager).addStorageStats(uuid, packageName, Process.myUserHandle(), stats);
        } catch (PackageManager.NameNotFoundException | java.io.IOException e) {
            cleared = false;
        }
        if (observer != null) {
            observer.onRemoveCompleted(packageName, cleared);
        }
        return true;
    }
}
