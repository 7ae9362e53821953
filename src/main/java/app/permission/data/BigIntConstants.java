package app.permission.data;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.securitycenter.permission.library.struct.AppInfo;
import com.hihonor.securitycenter.permission.library.struct.HwPermissionInfo;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.context2.SystemUtils;
import app.hsm.PermissionApp2;
import app.hsm.PermissionAppFactory2;
import app.hsm.PermissionApps;
import app.hsm.SingleHwPermissionApps;
import app.hsm.SingleRuntimePermissionApps;
import app.log2.Logger2;
import app.permission.model.PermissionGroups;
import app.permission.util.PermissionUtils;
import app.search.SearchDataLoader;
import app.sensor.utils.SensorDataUtils;

/**
 * Holds, per permission type, the list of apps that request it (a PermissionApps built from the
 * cached app infos of PermissionDataAdapter), loads those lists off the main thread and tells the
 * permission screens when a list is loaded or changed.
 */
public final class BigIntConstants {
    private static final String TAG = "BigIntConstants";
    /** Loaded-state kind of the per-permission app lists. */
    public static final int KIND_RUNTIME = 0;
    /** Value handed to PermissionAppsListener when the app lists are loaded. */
    public static final int APPS_LOADED = 1;
    public static final Object LOCK = new Object();
    private static BigIntConstants instance;

    /** Told when the app data behind the search lists has changed. */
    public final List<SearchDataLoader.Callback> listeners = new ArrayList<>(4);
    public final List<PermissionAppsListener> appsListeners = new ArrayList<>(4);
    private final Map<String, RuntimePermissionListener> runtimeListeners = new HashMap<>(8);
    /** App lists of single permissions (classes A, E, F, G), by type. */
    public final Map<BigInteger, PermissionApps> permissionApps = new HashMap<>(16);
    /** App lists of permission groups (classes B and C), by type. */
    public final Map<BigInteger, PermissionApps> groupApps = new HashMap<>(16);
    /** For each app (user-scoped name), the types whose lists hold it. */
    public final Map<String, ArrayList<BigInteger>> appPermissions = new HashMap<>(16);
    /** The apps added or changed since the lists were built, by user-scoped name. */
    public final Map<String, AppInfo> cachedApps = new java.util.concurrent.ConcurrentHashMap<>(16);
    public volatile boolean dataLoaded;
    private final ExecutorService loader = Executors.newSingleThreadExecutor();

    private BigIntConstants() {
    }

    public static BigIntConstants getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new BigIntConstants();
            }
            return instance;
        }
    }

    /**
     * The object through which a list row's switch changes a permission.
     */
    public static BigIntConstants getAdapter() {
        return getInstance();
    }

    public void addListener(SearchDataLoader.Callback listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void addPermissionAppsListener(PermissionAppsListener listener) {
        synchronized (appsListeners) {
            if (!appsListeners.contains(listener)) {
                appsListeners.add(listener);
            }
        }
    }

    /**
     * Registers the listener under key and loads the app list of the type in the background; the
     * listener hears onPermissionChanged(type) once it is loaded and after each change.
     */
    public void registerRuntimeListener(RuntimePermissionListener listener, String key, BigInteger type) {
        synchronized (runtimeListeners) {
            runtimeListeners.put(key, listener);
        }
        loader.execute(() -> {
            getPermissionApps(type);
            dataLoaded = true;
            notifyLoaded(type);
        });
    }

    public void unregisterRuntimeListener(String key, BigInteger type) {
        synchronized (runtimeListeners) {
            runtimeListeners.remove(key);
        }
    }

    /**
     * Whether the app lists are loaded; KIND_RUNTIME is the only kind.
     */
    public boolean isLoaded(int kind) {
        return kind == KIND_RUNTIME && dataLoaded;
    }

    /**
     * A newly installed or changed app joins every loaded list of a type it requests.
     */
    public void addAppInfo(AppInfo appInfo) {
        if (appInfo == null) {
            return;
        }
        removeAppInfo(appInfo);
        String key = PermissionUtils.getUserScopedName(appInfo.getAppUid(), appInfo.getPkgName());
        cachedApps.put(key, appInfo);
        for (HwPermissionInfo info : appInfo.getRequestPermissions()) {
            PermissionApps apps = findPermissionApps(info.getPermissionCode());
            if (apps != null) {
                addApp(apps, info.getPermissionCode(), appInfo);
            }
        }
        notifyDataChanged();
    }

    /**
     * A removed or changed app leaves every list that holds it.
     */
    public void removeAppInfo(AppInfo appInfo) {
        if (appInfo == null) {
            return;
        }
        String key = PermissionUtils.getUserScopedName(appInfo.getAppUid(), appInfo.getPkgName());
        cachedApps.remove(key);
        ArrayList<BigInteger> types;
        synchronized (appPermissions) {
            types = appPermissions.remove(key);
        }
        if (types == null) {
            return;
        }
        for (BigInteger type : types) {
            PermissionApps apps = findPermissionApps(type);
            if (apps == null) {
                continue;
            }
            PermissionApp2 app;
            synchronized (apps.appsByKey) {
                app = apps.appsByKey.remove(key);
            }
            if (app != null) {
                synchronized (apps.appList) {
                    apps.appList.remove(app);
                }
            }
        }
    }

    /**
     * Tells the search lists and the permission screens that the app data changed.
     */
    public void notifyDataChanged() {
        ArrayList<SearchDataLoader.Callback> callbacks;
        synchronized (listeners) {
            callbacks = new ArrayList<>(listeners);
        }
        for (SearchDataLoader.Callback callback : callbacks) {
            callback.onDataChanged();
        }
        ArrayList<BigInteger> types = new ArrayList<>();
        synchronized (permissionApps) {
            types.addAll(permissionApps.keySet());
        }
        synchronized (groupApps) {
            types.addAll(groupApps.keySet());
        }
        for (BigInteger type : types) {
            notifyChanged(type);
        }
    }

    /**
     * Selection 1 gives the allowed apps, 2 the refused ones, any other value (4 on every screen)
     * all apps requesting the type.
     */
    public List<PermissionApp2> getPermissionApps(int selection, BigInteger type) {
        PermissionApps apps = getPermissionApps(type);
        if (apps == null) {
            return new ArrayList<>(0);
        }
        switch (selection) {
            case 1:
                return apps.getAppsByState(false);
            case 2:
                ArrayList<PermissionApp2> refused = apps.getAllPermissionApps();
                refused.removeAll(apps.getAppsByState(false));
                return refused;
            default:
                return apps.getAllPermissionApps();
        }
    }

    /**
     * Grants or revokes the type for one app, marks it set by the user when userFixed is true, and
     * tells the screens showing the type.
     */
    public void updatePermission(PermissionApp2 app, BigInteger type, boolean grant, boolean userFixed) {
        if (app == null) {
            return;
        }
        if (grant) {
            app.requestPermission(null);
        } else {
            app.revokePermission(null);
        }
        if (userFixed) {
            app.setFlagged(true);
        }
        app.refresh();
        notifyChanged(type);
    }

    private PermissionApps getPermissionApps(BigInteger type) {
        if (type == null) {
            return null;
        }
        PermissionApps apps = findPermissionApps(type);
        if (apps != null) {
            return apps;
        }
        apps = createPermissionApps(type);
        if (apps == null) {
            return null;
        }
        PermissionDataAdapter adapter = PermissionDataAdapter.getInstance();
        adapter.refreshAllCachedData("load permission apps");
        for (AppInfo appInfo : adapter.getAppInfoListByPermissionType(type)) {
            addApp(apps, type, appInfo);
        }
        Map<BigInteger, PermissionApps> map = apps instanceof PermissionAppFactory2 ? groupApps : permissionApps;
        synchronized (map) {
            PermissionApps existing = map.get(type);
            if (existing != null) {
                return existing;
            }
            map.put(type, apps);
        }
        return apps;
    }

    private PermissionApps findPermissionApps(BigInteger type) {
        synchronized (permissionApps) {
            PermissionApps apps = permissionApps.get(type);
            if (apps != null) {
                return apps;
            }
        }
        synchronized (groupApps) {
            return groupApps.get(type);
        }
    }

    private void addApp(PermissionApps apps, BigInteger type, AppInfo appInfo) {
        PermissionApp2 app = apps.createPermissionApp(appInfo);
        if (app == null) {
            return;
        }
        String key = PermissionUtils.getUserScopedName(appInfo.getAppUid(), appInfo.getPkgName());
        synchronized (apps.appList) {
            apps.appList.add(app);
        }
        synchronized (apps.appsByKey) {
            apps.appsByKey.put(key, app);
        }
        synchronized (appPermissions) {
            ArrayList<BigInteger> types = appPermissions.get(key);
            if (types == null) {
                types = new ArrayList<>(4);
                appPermissions.put(key, types);
            }
            if (!types.contains(type)) {
                types.add(type);
            }
        }
    }

    public PermissionApps createPermissionApps(BigInteger type) {
        Context context = SystemUtils.getAppContext();
        String permissionName = PermissionUtils.getPermissionName(type);
        if (SensorDataUtils.isDefaultValue(type) || PermissionGroups.isClassEType(type)
                || PermissionGroups.isClassFType(type) || PermissionGroups.isClassGType(type)) {
            return new SingleHwPermissionApps(context, permissionName, type);
        }
        String groupName = PermissionUtils.getPermissionGroup(permissionName);
        if (TextUtils.isEmpty(groupName)) {
            Logger2.logError(TAG, "createPermissionApps no group for " + type);
            return null;
        }
        if (PermissionGroups.isClassAType(type)) {
            return new SingleRuntimePermissionApps(context, groupName, permissionName, type);
        }
        return new PermissionAppFactory2(context, groupName, type);
    }

    /**
     * Reloads the apps requesting the type into its record (which the caller has created) and
     * tells the screens waiting for them. A type without a record is left alone.
     */
    public void refreshPermission(BigInteger type) {
        PermissionApps apps = findPermissionApps(type);
        if (apps == null) {
            return;
        }
        synchronized (apps.appList) {
            apps.appList.clear();
        }
        synchronized (apps.appsByKey) {
            apps.appsByKey.clear();
        }
        PermissionDataAdapter adapter = PermissionDataAdapter.getInstance();
        for (AppInfo appInfo : adapter.getAppInfoListByPermissionType(type)) {
            addApp(apps, type, appInfo);
        }
        notifyLoaded(type);
    }

    private void notifyLoaded(BigInteger type) {
        ArrayList<PermissionAppsListener> copy;
        synchronized (appsListeners) {
            copy = new ArrayList<>(appsListeners);
        }
        for (PermissionAppsListener listener : copy) {
            listener.onPermissionAppsLoaded(APPS_LOADED);
        }
        notifyDataChanged();
    }

    private void notifyChanged(BigInteger type) {
        ArrayList<RuntimePermissionListener> copy;
        synchronized (runtimeListeners) {
            copy = new ArrayList<>(runtimeListeners.values());
        }
        for (RuntimePermissionListener listener : copy) {
            listener.onPermissionChanged(type);
        }
    }

    public interface RuntimePermissionListener {
        void onPermissionChanged(BigInteger permType);
    }

    public interface PermissionAppsListener {
        void onPermissionAppsLoaded(int permAppsType);
    }
}
