/*
 * Stand-in for com.hihonor.android.app.pluginmanager.CloudPluginInfo (STANDIN).
 */
package com.hihonor.android.app.pluginmanager;

public class CloudPluginInfo {
}
