/*
 * Stand-in for com.hihonor.android.app.pluginmanager.IPluginQueryDetailCallback (STANDIN).
 */
package com.hihonor.android.app.pluginmanager;

public interface IPluginQueryDetailCallback {
}
