/*
 * Stand-in for com.hihonor.framework.common.SecureSSLSocketFactory (STANDIN).
 */
package com.hihonor.framework.common;

public class SecureSSLSocketFactory {
}
