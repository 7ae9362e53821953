/*
 * No-op hooks that the data saver activity calls from onResume and onPause.
 */
package com.hihonor.systemmanager.cyvemex.traffic.datasaver;

import android.app.Activity;

public class HwCustDataSaverActivity {
    public void init(Activity activity) {
    }

    public void registerPCODataObserver() {
    }

    public void unregisterPCODataObserver() {
    }
}
