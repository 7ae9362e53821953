/*
 * Stand-in for com.hihonor.android.os.AntiTheftManagerEx (STANDIN).
 */
package com.hihonor.android.os;

public class AntiTheftManagerEx {
}
