/*
 * Stand-in for com.hihonor.android.app.pluginmanager.PluginLoader (STANDIN).
 */
package com.hihonor.android.app.pluginmanager;

public class PluginLoader {
}
