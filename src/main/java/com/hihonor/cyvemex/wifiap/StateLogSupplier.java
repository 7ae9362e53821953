/*
 * Lazily formats service state for logging: kind 0 gives the stats error, kind 1 the
 * activity-changed flag and any other kind the last data activity, each read when invoke runs.
 */
package com.hihonor.cyvemex.wifiap;

import kotlin.jvm.functions.Function0;

public final class StateLogSupplier implements Function0 {
    public StateLogSupplier(WifiApWatchingService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The minus applies before the division, so a remaining size of -5120 prints as 5.
                return "shut down AP. Stats error = " + -this.service.mRemainSize / 1024L;
            case 1:
                return "shouldUpdateStats: mIsDataActivityChanged = " + this.service.mIsDataActivityChanged;
            default:
                return "shouldUpdateStats: mLastDataActivity = " + this.service.mLastDataActivity;
        }
    }

    public final int kind;

    public final WifiApWatchingService service;
}
