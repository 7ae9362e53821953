/*
 * Stand-in for com.hihonor.android.app.pluginmanager.PluginLoader (the vendor's loader of a plugin
 * from its split). The plugin engines (virus scan, Wi-Fi check, anti-malware, ...) are not part of
 * this build, so no plugin loads.
 */
package com.hihonor.android.app.pluginmanager;

import android.content.Context;
import android.util.Log;

public class PluginLoader {
    public static IPlugin loadPlugin(Context splitContext, String name) {
        Log.i("PluginLoader", "no plugin engine for " + name);
        return null;
    }
}
