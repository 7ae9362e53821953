/*
 * Stand-in for com.hihonor.secure.android.common.ssl.SecureSSLSocketFactory (STANDIN).
 */
package com.hihonor.secure.android.common.ssl;

public class SecureSSLSocketFactory {
}
