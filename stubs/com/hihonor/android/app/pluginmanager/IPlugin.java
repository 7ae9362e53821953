/*
 * Stand-in for com.hihonor.android.app.pluginmanager.IPlugin (STANDIN).
 */
package com.hihonor.android.app.pluginmanager;

public interface IPlugin {
}
