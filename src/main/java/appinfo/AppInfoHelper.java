package appinfo;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.context2.SystemUtils;
import app.log.HwLog2;
import app.res.PackageHelper;
import device.DeviceModeUtils;

/**
 * The installed apps of the current user: looked up through the package manager, cached per
 * package, and kept current by the package broadcasts, which are also handed on to the
 * registered AppChangeObservers.
 */
public final class AppInfoHelper {
    private static final String TAG = "AppInfoHelper";
    private static final AppInfoHelper INSTANCE = new AppInfoHelper();

    private final ConcurrentHashMap<String, AppInfo2> cache = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<AppChangeObserver> observers = new CopyOnWriteArrayList<>();
    private BroadcastReceiver receiver;

    private AppInfoHelper() {
    }

    public static AppInfoHelper getInstance() {
        return INSTANCE;
    }

    private static PackageManager packageManager() {
        return SystemUtils.getAppContext().getPackageManager();
    }

    /** The package names of every installed package. */
    public static ArrayList<String> getInstalledPackages() {
        ArrayList<String> names = new ArrayList<>();
        for (PackageInfo info : packageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }

    /**
     * The package of the process pid, or else the first package of uid; null when neither is
     * known.
     */
    public static String getCallerPackageName(Context context, int uid, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid && process.pkgList != null && process.pkgList.length > 0) {
                    return process.pkgList[0];
                }
            }
        }
        String[] packages = context.getPackageManager().getPackagesForUid(uid);
        return packages == null || packages.length == 0 ? null : packages[0];
    }

    /** The installed package's info, or null. */
    public AppInfo2 getAppInfo(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        AppInfo2 info = cache.get(packageName);
        if (info == null) {
            info = getAppInfo(0, packageName);
            if (info != null) {
                cache.put(packageName, info);
            }
        }
        return info;
    }

    /** The package's info read with the package manager flags given (not cached), or null. */
    public AppInfo2 getAppInfo(int flags, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            PackageManager pm = packageManager();
            return new AppInfo2(PackageHelper.getPackageInfo(flags, pm, packageName), pm);
        } catch (PackageManager.NameNotFoundException e) {
            HwLog2.debugLog(TAG, "package not found: " + packageName);
            return null;
        }
    }

    /** The package's uid; -1 when the package is unknown or the name is empty. */
    public int getUid(String packageName) {
        AppInfo2 info = getAppInfo(packageName);
        return info == null ? -1 : info.uid;
    }

    /** The app's label; the package name itself when the package is unknown. */
    public String getAppLabel(String packageName) {
        AppInfo2 info = getAppInfo(packageName);
        return info == null ? packageName : info.getLabel();
    }

    /** The app's icon; the default app icon when the package is unknown. */
    public Drawable getAppIcon(String packageName) {
        AppInfo2 info = getAppInfo(packageName);
        Drawable icon = info == null ? null : info.getIcon();
        return icon == null ? getDefaultIcon() : icon;
    }

    public Drawable getDefaultIcon() {
        return packageManager().getDefaultActivityIcon();
    }

    public boolean isInstalled(String packageName) {
        return getAppInfo(packageName) != null;
    }

    public boolean isInstalled(int flags, String packageName) {
        return getAppInfo(flags, packageName) != null;
    }

    /** Loads the package into the cache, so that later lookups of it are served from there. */
    public void track(String packageName) {
        getAppInfo(packageName);
    }

    /**
     * True when the package is installed here under its own name: it is left out of the
     * package-name mapping of data restored from another phone.
     */
    public boolean isExcluded(String packageName) {
        return isInstalled(packageName);
    }

    /**
     * True unless the system protects the package's state in the current user (it can't be
     * stopped, suspended or uninstalled, e.g. a device owner's app).
     */
    public boolean isUnprotected(String packageName) {
        return !packageManager().isPackageStateProtected(packageName, DeviceModeUtils.getCurrentUserId());
    }

    public boolean isSystemApp(String packageName) {
        AppInfo2 info = getAppInfo(packageName);
        return info != null && info.isSystemApp();
    }

    /** Every installed package, read with the package manager flags given. */
    public ArrayList<AppInfo2> getAppInfoList(int flags) {
        PackageManager pm = packageManager();
        ArrayList<AppInfo2> list = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(flags)) {
            list.add(new AppInfo2(info, pm));
        }
        return list;
    }

    public ArrayList<AppInfo2> getAppInfoList() {
        return getAppInfoList(0);
    }

    /** Labels are loaded again after a configuration (locale) change. */
    public void onConfigChanged(Context context, Configuration newConfig) {
        for (AppInfo2 info : cache.values()) {
            info.clearLabel();
        }
    }

    public synchronized void addAppChangeListener(AppChangeObserver observer) {
        if (observer == null || observers.contains(observer)) {
            return;
        }
        observers.add(observer);
        if (receiver == null) {
            receiver = new PackageReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            filter.addDataScheme("package");
            Context context = SystemUtils.getAppContext();
            context.registerReceiver(receiver, filter);
            IntentFilter external = new IntentFilter(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
            external.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
            context.registerReceiver(receiver, external);
        }
    }

    public synchronized void removeAppChangeListener(AppChangeObserver observer) {
        observers.remove(observer);
    }

    /** Updates the cache for one broadcast and tells the observers. */
    void onPackageBroadcast(Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)
                || Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
            String[] packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            if (packages != null) {
                for (String pkg : packages) {
                    cache.remove(pkg);
                }
            }
            for (AppChangeObserver observer : observers) {
                observer.onPackagesChanged(packages);
            }
            return;
        }
        Uri data = intent.getData();
        String pkg = data == null ? null : data.getSchemeSpecificPart();
        if (pkg == null) {
            return;
        }
        cache.remove(pkg);
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        for (AppChangeObserver observer : observers) {
            switch (action) {
                case Intent.ACTION_PACKAGE_ADDED:
                    if (!replacing) {
                        observer.onPackageAdded(pkg);
                    }
                    break;
                case Intent.ACTION_PACKAGE_REMOVED:
                    if (!replacing) {
                        observer.onPackageRemoved(pkg);
                    }
                    break;
                case Intent.ACTION_PACKAGE_REPLACED:
                    observer.onPackageReplaced(pkg);
                    break;
                default:
                    observer.onPackageChanged(pkg);
                    break;
            }
        }
    }

    private final class PackageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPackageBroadcast(intent);
        }
    }
}
