/*
 * Stand-in for com.hihonor.android.nfc.NfcAdapterEx (the vendor SDK's access to NfcAdapter's hidden
 * on/off API). Hands on to android.nfc.NfcAdapter.
 */
package com.hihonor.android.nfc;

import android.nfc.NfcAdapter;

public class NfcAdapterEx {
    private final NfcAdapter mAdapter;

    private NfcAdapterEx(NfcAdapter adapter) {
        mAdapter = adapter;
    }

    public static NfcAdapterEx getNfcAdapterEx(NfcAdapter adapter) {
        return adapter == null ? null : new NfcAdapterEx(adapter);
    }

    public static boolean enable(NfcAdapter adapter) {
        return adapter != null && adapter.enable();
    }

    public static boolean disable(NfcAdapter adapter) {
        return adapter != null && adapter.disable();
    }
}
