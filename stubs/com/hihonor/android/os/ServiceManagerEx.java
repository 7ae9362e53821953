/*
 * Stand-in for com.hihonor.android.os.ServiceManagerEx (STANDIN).
 */
package com.hihonor.android.os;

public class ServiceManagerEx {
}
