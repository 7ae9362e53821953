/*
 * The listeners are copied under the notifier's lock and called after it is released. A slow
 * remote callback therefore never holds the lock, and a register or unregister during the loop
 * cannot disturb the iteration.
 */
package com.hihonor.systemmanager.cyvemex.traffic.netnotify;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.hihonor.component.broadcast.BroadcastController;

import app.log.HwLog2;

import java.util.ArrayList;

/**
 * Hands the system's NETWORK_STATS_UPDATED broadcast on to every listener registered with the
 * TrafficChangeNotifier; a listener whose process is gone is skipped.
 */
public final class NetworkStatsUpdateReceiver implements BroadcastController.BroadcastNotifier {
    private final TrafficChangeNotifier notifier;

    public NetworkStatsUpdateReceiver(TrafficChangeNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<ITrafficChangeListener> listeners;
        synchronized (notifier.lock) {
            listeners = new ArrayList<>(notifier.listeners);
        }
        for (ITrafficChangeListener listener : listeners) {
            try {
                listener.onNetworkStatsUpdated();
            } catch (RemoteException e) {
                HwLog2.warnLog("NetworkStatsUpdateReceiver", "listener is gone: " + e.getMessage());
            }
        }
    }
}
