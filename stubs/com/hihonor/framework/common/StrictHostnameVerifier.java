/*
 * Stand-in for com.hihonor.framework.common.StrictHostnameVerifier (STANDIN).
 */
package com.hihonor.framework.common;

public class StrictHostnameVerifier {
}
