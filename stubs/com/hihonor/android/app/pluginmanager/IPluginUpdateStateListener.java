/*
 * Stand-in for com.hihonor.android.app.pluginmanager.IPluginUpdateStateListener (STANDIN).
 */
package com.hihonor.android.app.pluginmanager;

public interface IPluginUpdateStateListener {
}
