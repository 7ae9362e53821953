/*
 * Stand-in for com.hihonor.android.systemmanager.optimize.IHwMemInfoReader (STANDIN).
 */
package com.hihonor.android.systemmanager.optimize;

public interface IHwMemInfoReader {
}
