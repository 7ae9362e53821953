/*
 * Stand-in for com.hihonor.android.nfc.NfcAdapterEx (STANDIN).
 */
package com.hihonor.android.nfc;

public class NfcAdapterEx {
}
