/*
 * Stand-in for com.hihonor.android.systemmanager.appcontrol.iaware.IMultiTaskManager (STANDIN).
 */
package com.hihonor.android.systemmanager.appcontrol.iaware;

public interface IMultiTaskManager {
}
