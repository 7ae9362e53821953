/*
 * Stand-in for com.hihonor.android.app.pluginmanager.PluginManager (the vendor's plugin manager,
 * whose plugins ship as the app's feature splits). The installed plugins are the app's split names,
 * or with no splits the plugins this build holds (PluginLoader.BUILT_IN).
 */
package com.hihonor.android.app.pluginmanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class PluginManager {
    public static boolean init(Context context) {
        return context != null;
    }

    public static String[] getPluginNames(Context context) {
        ApplicationInfo info = context == null ? null : context.getApplicationInfo();
        return info == null ? null : info.splitNames == null ? PluginLoader.BUILT_IN.clone() : info.splitNames;
    }
}
