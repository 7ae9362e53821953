/*
 * Stand-in for com.hihonor.android.app.HnAppOpsManager (the vendor's own app-ops, such as
 * "hihonor:read_sensor_data", which stock AppOpsManager does not know). Keeps the modes in memory
 * per op, uid and package and tells the watchers of an op when its mode changes.
 */
package com.hihonor.android.app;

import android.app.AppOpsManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HnAppOpsManager {
    /** Told the op and package whose mode changed. */
    public interface OnOpChangedListener {
        void onOpChanged(String op, String packageName);
    }

    private static final Map<String, Integer> MODES = new ConcurrentHashMap<>();
    private static final Map<OnOpChangedListener, String[]> WATCHERS = new ConcurrentHashMap<>();

    private static String key(String op, int uid, String packageName) {
        return op + '/' + uid + '/' + packageName;
    }

    public static int checkOp(String op, int uid, String packageName) {
        Integer mode = MODES.get(key(op, uid, packageName));
        return mode == null ? AppOpsManager.MODE_DEFAULT : mode;
    }

    public static void setMode(String op, int uid, String packageName, int mode) {
        Integer old = MODES.put(key(op, uid, packageName), mode);
        if (old != null && old == mode) {
            return;
        }
        List<OnOpChangedListener> toTell = new CopyOnWriteArrayList<>();
        for (Map.Entry<OnOpChangedListener, String[]> watcher : WATCHERS.entrySet()) {
            String[] filter = watcher.getValue();
            if (filter[0].equals(op) && (filter[1] == null || filter[1].equals(packageName))) {
                toTell.add(watcher.getKey());
            }
        }
        for (OnOpChangedListener listener : toTell) {
            listener.onOpChanged(op, packageName);
        }
    }

    /** Watches one op, for one package or (packageName null) for all. */
    public static void startWatchingMode(String op, String packageName, OnOpChangedListener listener) {
        if (listener != null) {
            WATCHERS.put(listener, new String[] {op, packageName});
        }
    }

    public static void stopWatchingMode(OnOpChangedListener listener) {
        if (listener != null) {
            WATCHERS.remove(listener);
        }
    }
}
