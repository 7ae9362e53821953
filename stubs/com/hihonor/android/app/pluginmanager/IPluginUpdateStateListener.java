/*
 * Stand-in for com.hihonor.android.app.pluginmanager.IPluginUpdateStateListener (the plugin cloud's
 * progress callback for an install or uninstall).
 */
package com.hihonor.android.app.pluginmanager;

public interface IPluginUpdateStateListener {
    void onStatus(int requestId, int status, String msg);
}
