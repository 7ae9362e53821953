/*
 * Blocks callers until a single boolean result arrives through innerSet, then hands it out as a
 * Boolean through the Future interface. A one-count latch is the only synchronisation: innerSet
 * stores the value and releases the latch, and both get variants wait on it before reading the
 * field. Cancellation is not supported.
 */
package com.hihonor.devicemanager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class BooleanFuture extends IRemoteCallableFuture.RemoteCallableFutureStub implements Future {
    /**
     * Starts at one and reaches zero on the first innerSet, which is what isDone and both get
     * methods wait for; later innerSet calls replace the value but cannot count below zero.
     */
    public CountDownLatch latch;

    public ParcelableBoolean value;

    public BooleanFuture() {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        latch = countDownLatch;
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public final ParcelableBoolean innerGet() {
        return this.value;
    }

    @Override
    public final void innerSet(ParcelableBoolean parcelableBoolean) {
        // The value is written before countDown, so a waiter released by the latch sees it.
        value = parcelableBoolean;
        latch.countDown();
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final boolean isDone() {
        return latch.getCount() == 0;
    }

    @Override
    public final Object get()  throws InterruptedException {
        latch.await();
        ParcelableBoolean bool = value;
        // A null value counts as false, so get returns false both for a reported false and for
        // innerSet(null).
        return Boolean.valueOf(bool != null && bool.getVal());
    }

    @Override
    public final Object get(long timeout, TimeUnit timeUnit)  throws InterruptedException, TimeoutException {
        // await returns false when the timeout expires with the latch still held; a zero or
        // negative timeout only checks the current count.
        if (latch.await(timeout, timeUnit)) {
            return Boolean.valueOf(value != null && value.getVal());
        } else {
            throw new TimeoutException("Timed out waiting for result");
        }
    }
}
