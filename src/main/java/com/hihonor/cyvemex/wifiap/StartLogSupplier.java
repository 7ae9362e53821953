/*
 * Lazily formats one of two log lines chosen by kind. Kind 0 casts target to the service and
 * reports the start time plus sizes divided by 1024; any other kind casts target to an
 * AppCacheTrash and reports its remaining size. A target of the wrong type throws
 * ClassCastException when invoke runs.
 */
package com.hihonor.cyvemex.wifiap;

import app.trash2.AppCacheTrash;
import format.SizeFormatter;
import kotlin.jvm.functions.Function0;

public final class StartLogSupplier implements Function0 {
    public StartLogSupplier(int kind, long value, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                WifiApWatchingService service = (WifiApWatchingService) this.target;
                long startTime = this.value;
                StringBuilder builder = new StringBuilder().append("initStatsInfo: Start time = ").append(startTime)
                        .append(",startSize = ").append(service.mStartSize / 1024L).append(", LimitSize = ");
                long limit = service.mLimitSize;
                // A negative limit prints as -1; otherwise a limit of 2048 prints as 2.
                return builder.append(limit < 0L ? -1L : limit / 1024L).toString();
            }
            default: {
                AppCacheTrash trash = (AppCacheTrash) this.target;
                long size = this.value;
                return "package " + trash.getPackageName() + " remained trash size\uff1a" + SizeFormatter.formatSize(size);
            }
        }
    }

    public final int kind;

    public final Object target;

    public final long value;
}
