/*
 * Queues stats message 3 on the owning service for every content change it observes, self-changes
 * included.
 */
package com.hihonor.cyvemex.wifiap;

import android.database.ContentObserver;

public final class SettingsChangeObserver extends ContentObserver {
    public final WifiApWatchingService service;

    public SettingsChangeObserver(WifiApWatchingService service) {
        // A null handler makes onChange run on the thread that delivers the notification.
        super(null);
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        this.service.sendStatsMessage(3);
    }
}
