/*
 * Stand-in for com.hihonor.android.app.pluginmanager.PluginUpdateManager (STANDIN).
 */
package com.hihonor.android.app.pluginmanager;

public class PluginUpdateManager {
}
