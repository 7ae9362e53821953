/*
 * Stand-in for com.hihonor.android.util.IMonitorEx (STANDIN).
 */
package com.hihonor.android.util;

public interface IMonitorEx {
}
