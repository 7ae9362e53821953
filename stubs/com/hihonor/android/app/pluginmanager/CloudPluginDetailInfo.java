/*
 * Stand-in for com.hihonor.android.app.pluginmanager.CloudPluginDetailInfo (STANDIN).
 */
package com.hihonor.android.app.pluginmanager;

public class CloudPluginDetailInfo {
}
