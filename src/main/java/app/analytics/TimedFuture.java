package app.analytics;

import android.os.SystemClock;

import java.util.concurrent.Future;

import request.PowerEvent;

/**
 * An {@link Future} plus the time it was created.
 */
public final class TimedFuture {
    public Future<PowerEvent> future;

    public long startTime;

    public TimedFuture(Future<PowerEvent> future) {
        this.future = future;
        // Elapsed realtime keeps counting through deep sleep, so age checks stay correct.
        startTime = SystemClock.elapsedRealtime();
    }

}
