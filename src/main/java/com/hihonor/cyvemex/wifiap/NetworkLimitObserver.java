/*
 * Turns network-management limit alerts into stats-update requests on a WifiApWatchingService,
 * queuing message 2 only for the global alert.
 */
package com.hihonor.cyvemex.wifiap;

import app.context2.SystemUtils;
import app.log.HwLog2;

import com.hihonor.android.server.net.BaseNetworkObserverEx;

public final class NetworkLimitObserver extends BaseNetworkObserverEx {
    public final WifiApWatchingService service;

    public NetworkLimitObserver(WifiApWatchingService service) {
        super();
        this.service = service;
    }

    public void limitReached(String limitName, String iface) {
        // Throws a SecurityException before anything is logged or queued if the caller lacks this
        // permission.
        SystemUtils.appContext.enforceCallingPermission("android.permission.CONNECTIVITY_INTERNAL", "WifiApWatchingService");
        HwLog2.infoMessages("WifiApWatchingService", "limitReached: limitName = ", limitName, ", iface = ", iface);
        if ("globalAlert".equals(limitName)) {
            this.service.sendStatsMessage(2);
        }
    }
}
