/*
 * Stand-in for com.hihonor.android.app.pluginmanager.IPlugin (the vendor plugin manager's base type
 * of a loadable plugin).
 */
package com.hihonor.android.app.pluginmanager;

public interface IPlugin {
}
