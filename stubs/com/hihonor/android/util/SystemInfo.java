/*
 * Stand-in for com.hihonor.android.util.SystemInfo (STANDIN).
 */
package com.hihonor.android.util;

public class SystemInfo {
}
