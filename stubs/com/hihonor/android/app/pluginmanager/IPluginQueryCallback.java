/*
 * Stand-in for com.hihonor.android.app.pluginmanager.IPluginQueryCallback (STANDIN).
 */
package com.hihonor.android.app.pluginmanager;

public interface IPluginQueryCallback {
}
