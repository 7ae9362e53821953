/*
 * Stand-in for com.hihonor.android.hardware.fingerprint.FingerprintManagerEx (STANDIN).
 */
package com.hihonor.android.hardware.fingerprint;

public class FingerprintManagerEx {
}
