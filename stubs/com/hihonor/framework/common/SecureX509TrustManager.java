/*
 * Stand-in for com.hihonor.framework.common.SecureX509TrustManager (STANDIN).
 */
package com.hihonor.framework.common;

public class SecureX509TrustManager {
}
