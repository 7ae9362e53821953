/*
 * Stand-in for com.hihonor.android.app.pluginmanager.CloudPluginInfo (the plugin cloud's basic
 * record of a plugin).
 */
package com.hihonor.android.app.pluginmanager;

public class CloudPluginInfo {
    private final String mPluginName;

    public CloudPluginInfo(String pluginName) {
        mPluginName = pluginName;
    }

    public String getPluginName() {
        return mPluginName;
    }
}
