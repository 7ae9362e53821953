/*
 * Lazily builds the updateStats log line from the values captured at construction and the
 * service's limit and remaining size, which are read only when invoke runs.
 */
package com.hihonor.cyvemex.wifiap;

import kotlin.jvm.functions.Function0;

public final class StatsLogSupplier implements Function0 {
    public StatsLogSupplier(WifiApWatchingService service, long it, long diff, long dur, long spd) {
        this.service = service;
        this.it = it;
        this.diff = diff;
        this.dur = dur;
        this.spd = spd;
    }

    @Override
    public final Object invoke() {
        StringBuilder builder = new StringBuilder().append("updateStats: statsSize = ").append(this.it / 1024L)
                .append(", Limit = ");
        long limit = this.service.mLimitSize;
        // Sizes are divided by 1024 and spd is scaled by 1000/1024, so spd 2048 prints as 2000; a
        // negative limit prints as -1.
        return builder.append(limit >= 0L ? limit / 1024L : -1L).append(", mRemainSize = ")
                .append(this.service.mRemainSize / 1024L).append(", elapsedSize = ").append(this.diff / 1024L)
                .append(", elapsedMills = ").append(this.dur).append(", speed = ").append(this.spd * 1000L / 1024L)
                .toString();
    }

    public final WifiApWatchingService service;

    public final long it;

    public final long diff;

    public final long dur;

    public final long spd;
}
