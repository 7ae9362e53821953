/*
 * Stand-in for com.hihonor.android.os.SystemPropertiesEx (STANDIN).
 */
package com.hihonor.android.os;

public class SystemPropertiesEx {
}
