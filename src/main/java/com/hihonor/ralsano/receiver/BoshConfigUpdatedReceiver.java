package com.hihonor.ralsano.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver of bosh config has been updated.
 */
public class BoshConfigUpdatedReceiver extends BroadcastReceiver {
    /**
     * The handler is empty, so receiving this broadcast has no effect here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
