/*
 * A Consumer that adds a fixed byte count to a CategoryUsage's bytes; addTrafficByUid applies it
 * through Optional.ifPresent.
 */
package app.traffic2;

import java.util.function.Consumer;

import app.trafficinfo.CategoryUsage;

public final class TrafficTotalAdder implements Consumer {

    public final long bytes;

    public TrafficTotalAdder(long rx) {
        this.bytes = rx;
    }

    @Override
    public final void accept(Object usage) {
        long bytes = this.bytes;
        ((CategoryUsage) usage).bytes += bytes;
    }
}
