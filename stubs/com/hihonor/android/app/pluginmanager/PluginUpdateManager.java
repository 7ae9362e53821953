/*
 * Stand-in for com.hihonor.android.app.pluginmanager.PluginUpdateManager (the client of the vendor's
 * plugin cloud). No plugin cloud can be reached here: every query and install reports failure
 * (status -1) to its callback.
 */
package com.hihonor.android.app.pluginmanager;

import android.content.Context;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PluginUpdateManager {
    private static final int STATUS_FAILED = -1;
    private static final String NO_SERVICE = "plugin cloud not available";
    private static PluginUpdateManager sInstance;

    private final AtomicInteger mRequestId = new AtomicInteger();
    private boolean mAutoUpdate = true;

    public static synchronized PluginUpdateManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PluginUpdateManager();
        }
        return sInstance;
    }

    public void registerAutoUpdate(boolean autoUpdate) {
        mAutoUpdate = autoUpdate;
    }

    public int queryPluginBasicInfoByName(List<String> pluginNames, IPluginQueryCallback callback) {
        int id = mRequestId.incrementAndGet();
        if (callback != null) {
            callback.onStatus(id, STATUS_FAILED, NO_SERVICE);
        }
        return id;
    }

    public int queryPluginDetailInfo(List<String> pluginNames, IPluginQueryDetailCallback callback) {
        int id = mRequestId.incrementAndGet();
        if (callback != null) {
            callback.onStatus(id, STATUS_FAILED, NO_SERVICE);
        }
        return id;
    }

    public int startInstall(List<String> pluginNames, int startMode, IPluginUpdateStateListener listener) {
        int id = mRequestId.incrementAndGet();
        if (listener != null) {
            listener.onStatus(id, STATUS_FAILED, NO_SERVICE);
        }
        return id;
    }

    public int uninstall(List<String> pluginNames, int startMode, IPluginUpdateStateListener listener) {
        int id = mRequestId.incrementAndGet();
        if (listener != null) {
            listener.onStatus(id, STATUS_FAILED, NO_SERVICE);
        }
        return id;
    }
}
