/*
 * Stand-in for com.hihonor.secure.android.common.ssl.HiHonorX509TrustManager (STANDIN).
 */
package com.hihonor.secure.android.common.ssl;

public class HiHonorX509TrustManager {
}
