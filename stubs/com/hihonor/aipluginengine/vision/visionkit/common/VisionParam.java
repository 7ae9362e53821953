/*
 * Stand-in for com.hihonor.aipluginengine.vision.visionkit.common.VisionParam (what a synchronous
 * vision call waits with: a lock, its condition and the longest wait).
 */
package com.hihonor.aipluginengine.vision.visionkit.common;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VisionParam {
    private final Lock mLock;
    private final Condition mCondition;
    private final long mMaxTime;
    private final TimeUnit mTimeUnit;

    public VisionParam(long maxTime, TimeUnit timeUnit) {
        mLock = new ReentrantLock();
        mCondition = mLock.newCondition();
        mMaxTime = maxTime;
        mTimeUnit = timeUnit;
    }

    public Lock getLock() {
        return mLock;
    }

    public Condition getCondition() {
        return mCondition;
    }

    public long getMaxTime() {
        return mMaxTime;
    }

    public TimeUnit getTimeUnit() {
        return mTimeUnit;
    }
}
