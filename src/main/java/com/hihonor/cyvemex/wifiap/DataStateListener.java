/*
 * Forwards telephony data-connection and data-activity callbacks into the shared fields of a
 * WifiApWatchingService. Connection changes update the service's connected flag and, on connect,
 * the network category and update threshold derived through WifiApStatsHelper. Activity callbacks
 * record the direction and may queue a stats update on the service's handler.
 */
package com.hihonor.cyvemex.wifiap;

import android.os.Handler;

import app.log.HwLog2;

import com.hihonor.android.telephony.PhoneStateListenerEx;

public final class DataStateListener extends PhoneStateListenerEx {
    /**
     * The service whose fields these callbacks write; the listener keeps no state of its own.
     */
    public final WifiApWatchingService service;

    public DataStateListener(WifiApWatchingService service) {
        super();
        this.service = service;
    }

    @Override
    public void onDataConnectionStateChanged(int state, int networkType) {
        DataStateListener listener;
        WifiApWatchingService service;
        switch (state) {
            case 0:
            case 3:
                // States 0 and 3 both count as disconnected, and the network class and threshold
                // keep their last values.
                this.service.mIsDataConnected = false;
                HwLog2.infoMessages("WifiApWatchingService", "onDataConnectionStateChanged: Disconnected. state = ", Integer.valueOf(state));
                break;
            case 1:
            case 4:
            default:
                // States 1, 4 and any other value are only logged and leave the connected flag
                // unchanged.
                HwLog2.infoMessages("WifiApWatchingService", "onDataConnectionStateChanged: State = ", Integer.valueOf(state));
                break;
            case 2:
                this.service.mIsDataConnected = true;
                listener = this;
                listener.service.mNetworkClass = WifiApStatsHelper.getNetworkCategory(networkType);
                service = listener.service;
                // The threshold follows the category: network type 13 gives category 4 and so a
                // step of 104857600 bytes.
                service.mUpdateThreshold = WifiApStatsHelper.getSizeLimit(service.mNetworkClass);
                HwLog2.infoMessages("WifiApWatchingService", "onDataConnectionStateChanged: Connected, networkType = ", Integer.valueOf(networkType));
                break;
        }
    }

    @Override
    public void onDataActivity(int direction) {
        DataStateListener listener;
        WifiApWatchingService service;
        HwLog2.infoMessages("WifiApWatchingService", "onDataActivity: direction = ", Integer.valueOf(direction));
        listener = this;
        // These fields are written before the checks below, so they change even when no update is
        // queued.
        listener.service.mIsDataActivityChanged = true;
        listener.service.mLastDataActivity = direction;
        service = listener.service;
        if (!service.mIsStatsUpdating) {
            Handler handler = service.mHandler;
            if (handler != null) {
                // Only queue a stats update if none is pending yet
                if (!handler.hasMessages(1)) {
                    HwLog2.infoLog("WifiApWatchingService", "onDataActivity: Trigger stats update");
                    listener.service.sendStatsMessage(1);
                    return;
                }
            }
        }
    }
}
