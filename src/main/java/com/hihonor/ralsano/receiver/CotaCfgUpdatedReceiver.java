/*
 * Broadcast receiver whose onReceive ignores every intent, so the broadcast has no effect.
 */
package com.hihonor.ralsano.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CotaCfgUpdatedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
