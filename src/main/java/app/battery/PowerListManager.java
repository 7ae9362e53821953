/*
 * Keeps SmartProvider's protected_apps table and the packageMap mirror in step: each change writes
 * the map and the table row under this object's lock, and reload rebuilds the map from the table.
 * One shared instance is built lazily on the application context and loads the table as it is
 * made. ProtectControl, handed out by getProtectControl, turns check, refresh, app-added and
 * app-removed events into calls on that instance. Waiting choices in protectMap and unprotectMap
 * are drained together by applyUnifiedControl, or one at a time when their package is added.
 */
package app.battery;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.hihonor.systemmanager.power.provider.SmartProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.context2.SystemUtils;
import app.log.HwLog2;
import pelsadex.AbsPelsaDexControl;

/**
 * The list of apps under unified power control and whether each is protected (kept running in the
 * background). The table behind it is SmartProvider's protected_apps; packageMap mirrors it in
 * memory (guarded by this object). Protection choices that arrive before their package is known
 * wait in protectMap / unprotectMap until applyUnifiedControl; choices to restore after a package
 * replacement wait in replacedMap.
 */
public final class PowerListManager {
    private static final String TAG = "PowerListManager";
    /**
     * Volatile so that the double-checked getInstance never hands another thread a reference to a
     * half-built instance.
     */
    private static volatile PowerListManager instance;
    private static ProtectControl protectControl;

    public final Context context;
    /** Package to list type (6: app back on external storage, 1: protected, 0: unprotected). */
    public final HashMap<String, Integer> packageMap = new HashMap<>();
    public final ConcurrentHashMap<String, Boolean> protectMap = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, Boolean> unprotectMap = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, Boolean> replacedMap = new ConcurrentHashMap<>();

    private PowerListManager(Context context) {
        // The application context is kept rather than the caller's; SystemUtils.appContext is used
        // when context is null or gives no application context.
        Context appContext = context != null ? context.getApplicationContext() : null;
        this.context = appContext != null ? appContext : SystemUtils.appContext;
        reload();
    }

    /**
     * Only the first call's context takes effect; later calls return the same instance whatever
     * context they pass.
     */
    public static PowerListManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PowerListManager.class) {
                if (instance == null) {
                    instance = new PowerListManager(context);
                }
            }
        }
        return instance;
    }

    /** The controller that applies protection changes on its own thread. */
    public static synchronized AbsPelsaDexControl getProtectControl(Context context) {
        // Built once under the class lock; as with getInstance, later contexts are ignored.
        if (protectControl == null) {
            protectControl = new ProtectControl(context);
        }
        return protectControl;
    }

    /** Reads the table into packageMap. */
    public synchronized void reload() {
        // Cleared first so that rows deleted from the table do not linger; if the query throws,
        // the map stays cleared or partly filled.
        packageMap.clear();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SmartProvider.PROTECTED_APPS_URI,
                new String[]{"pkg_name", "is_protected"}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                // A pkg_name repeated in the table keeps the value of its last row.
                packageMap.put(cursor.getString(0), cursor.getInt(1));
            }
        } catch (RuntimeException e) {
            HwLog2.errorLog(TAG, "reload failed: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The map keeps the type as given, but the row only records whether it is 1: type 6 stores 6
     * in the map and writes is_protected 0. Null or empty names change nothing.
     */
    public synchronized void addToList(int type, String pkgName) {
        if (pkgName == null || pkgName.isEmpty()) {
            return;
        }
        packageMap.put(pkgName, type);
        writeRow(pkgName, type == 1);
    }

    public synchronized void addProtectedPackage(String pkgName) {
        addToList(1, pkgName);
    }

    public synchronized void removeProtectedPackage(String pkgName) {
        addToList(0, pkgName);
    }

    public synchronized void removePackage(String pkgName) {
        if (pkgName == null) {
            return;
        }
        packageMap.remove(pkgName);
        // Deleting a package that has no row removes nothing and does not fail.
        context.getContentResolver().delete(SmartProvider.PROTECTED_APPS_URI, "pkg_name=?", new String[]{pkgName});
    }

    /** Applies every waiting protection choice to the list, then forgets it. */
    public void applyUnifiedControl() {
        // Protect choices go first, so a package waiting in both maps ends up unprotected.
        applyPending(protectMap);
        applyPending(unprotectMap);
        HwLog2.infoLog(TAG, "applyUnifiedControl, list size: " + packageMap.size());
    }

    /** Runs the unified control (a queued task of the cache dispatcher). */
    public void execute() {
        applyUnifiedControl();
    }

    private void applyPending(ConcurrentHashMap<String, Boolean> pending) {
        for (Map.Entry<String, Boolean> entry : pending.entrySet()) {
            if (Boolean.TRUE.equals(entry.getValue())) {
                addProtectedPackage(entry.getKey());
            } else {
                removeProtectedPackage(entry.getKey());
            }
            // The two-argument remove drops the entry only if it still holds the value just
            // applied, so a choice changed meanwhile stays queued for the next run.
            pending.remove(entry.getKey(), entry.getValue());
        }
    }

    private void writeRow(String pkgName, boolean isProtected) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("is_protected", isProtected ? 1 : 0);
        try {
            // Update first; zero rows changed means the package has no row yet, so one is inserted
            // with pkg_name and is_show 1. A failure is only logged, and the map keeps the new
            // value.
            if (resolver.update(SmartProvider.PROTECTED_APPS_URI, values, "pkg_name=?", new String[]{pkgName}) == 0) {
                values.put("pkg_name", pkgName);
                values.put("is_show", 1);
                resolver.insert(SmartProvider.PROTECTED_APPS_URI, values);
            }
        } catch (RuntimeException e) {
            HwLog2.errorLog(TAG, "writeRow failed: " + e.getMessage());
        }
    }

    /** Applies added, removed and checked packages to the list on the control's thread. */
    static final class ProtectControl extends AbsPelsaDexControl {
        ProtectControl(Context context) {
            super(context);
        }

        @Override
        public PowerListManager getProtectedPkgs() {
            return PowerListManager.getInstance(context);
        }

        @Override
        public void handleCheck() {
            getProtectedPkgs().applyUnifiedControl();
        }

        @Override
        public void handleRefresh() {
            getProtectedPkgs().reload();
        }

        @Override
        public void handleAppAdded(String packageName) {
            PowerListManager manager = getProtectedPkgs();
            // When both maps hold the package, the protect choice is applied and its unprotect
            // entry stays queued.
            Boolean pending = manager.protectMap.remove(packageName);
            if (pending == null) {
                pending = manager.unprotectMap.remove(packageName);
            }
            if (pending != null) {
                manager.addToList(pending ? 1 : 0, packageName);
            } else {
                // The lock covers both the check and the add, so no other list change can land
                // between them. A new package with no waiting choice joins as unprotected (0), and
                // an existing entry is left as it is.
                synchronized (manager) {
                    if (!manager.packageMap.containsKey(packageName)) {
                        manager.addToList(0, packageName);
                    }
                }
            }
        }

        @Override
        public void handleAppRemoved(String packageName) {
            getProtectedPkgs().removePackage(packageName);
        }
    }
}
