/*
 * Stand-in for com.hihonor.aipluginengine.vision.internal.VisionManagerPlugin (the AI plugin
 * engine's vision host, which binds its plugin service and hands out each plugin's class loader,
 * context and the health service binder). The engine host is not part of this build: no plugin
 * service is bound, so every lookup finds nothing (null) and the callers report it.
 */
package com.hihonor.aipluginengine.vision.internal;

import android.content.Context;
import android.os.IBinder;

import com.hihonor.aipluginengine.pdk.pluginservice.IPluginService;

public final class VisionManagerPlugin {
    private static final VisionManagerPlugin INSTANCE = new VisionManagerPlugin();

    private IPluginService mPluginService;

    private VisionManagerPlugin() {
    }

    public static VisionManagerPlugin getInstance() {
        return INSTANCE;
    }

    public IPluginService getPluginService() {
        return mPluginService;
    }

    public IBinder getHealthService() {
        return null;
    }

    public ClassLoader getRemoteClassLoader(int apiId) {
        return null;
    }

    public Context getRemoteContext(int apiId) {
        return null;
    }
}
