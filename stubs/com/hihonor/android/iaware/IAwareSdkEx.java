/*
 * Stand-in for com.hihonor.android.iaware.IAwareSdkEx (STANDIN).
 */
package com.hihonor.android.iaware;

public interface IAwareSdkEx {
}
