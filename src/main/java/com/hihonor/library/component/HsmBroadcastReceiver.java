package com.hihonor.library.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import app.log.HwLog2;

/**
 * Base of the app's manifest receivers. onReceive runs on the main thread and hands the intent on
 * through sendToBackground; doInBackground then runs with the same context and intent on one shared
 * worker thread, so broadcasts are handled one at a time and in arrival order. While the broadcast
 * is being handled the receiver holds its goAsync result, so the process is kept alive until the
 * background work is done.
 */
public class HsmBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "HsmBroadcastReceiver";
    private static Handler backgroundHandler;

    private static synchronized Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("HsmBroadcastReceiver");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        return backgroundHandler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        sendToBackground(context, intent);
    }

    /**
     * Queues doInBackground(context, intent) on the shared worker thread.
     */
    public final void sendToBackground(final Context context, final Intent intent) {
        // goAsync is only available while onReceive is dispatched by the system; a direct call
        // gets no pending result.
        PendingResult pendingResult = null;
        try {
            pendingResult = goAsync();
        } catch (IllegalStateException e) {
            HwLog2.warnLog(TAG, "sendToBackground: no pending result");
        }
        final PendingResult result = pendingResult;
        getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    doInBackground(context, intent);
                } catch (RuntimeException e) {
                    HwLog2.errorLog(TAG, "doInBackground failed: " + e.getClass().getName());
                } finally {
                    if (result != null) {
                        result.finish();
                    }
                }
            }
        });
    }

    /**
     * Handles the intent handed on by sendToBackground, off the main thread.
     */
    public void doInBackground(Context context, Intent intent) {
    }
}
