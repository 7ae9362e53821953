/*
 * Stand-in for com.hihonor.android.app.pluginmanager.PluginLoader (the vendor's loader of a plugin
 * from its split). Of the plugin engines (virus scan, Wi-Fi check, anti-malware, ...) only the plain
 * "aiprotection" (aiprotection.AiProtectionPlugin) and "wifisecure" (wifisecure.WifiSecurePlugin)
 * stand-ins are part of this build; no other plugin loads.
 */
package com.hihonor.android.app.pluginmanager;

import android.content.Context;
import android.util.Log;

import aiprotection.AiProtectionPlugin;
import wifisecure.WifiSecurePlugin;

public class PluginLoader {
    /** The names of the plugins this build holds. */
    public static final String[] BUILT_IN = {"aiprotection", "wifisecure"};

    public static IPlugin loadPlugin(Context splitContext, String name) {
        if (BUILT_IN[0].equals(name)) {
            return new AiProtectionPlugin();
        }
        if (BUILT_IN[1].equals(name)) {
            return new WifiSecurePlugin();
        }
        Log.i("PluginLoader", "no plugin engine for " + name);
        return null;
    }
}
