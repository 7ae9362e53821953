/*
 * Stand-in for com.hihonor.secure.android.common.SecureSSLSocketFactory (STANDIN).
 */
package com.hihonor.secure.android.common;

public class SecureSSLSocketFactory {
}
