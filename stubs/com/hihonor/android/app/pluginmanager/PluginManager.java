/*
 * Stand-in for com.hihonor.android.app.pluginmanager.PluginManager (STANDIN).
 */
package com.hihonor.android.app.pluginmanager;

public class PluginManager {
}
