/*
 * Stand-in for com.hihonor.android.os.Build (STANDIN).
 */
package com.hihonor.android.os;

public class Build {
}
