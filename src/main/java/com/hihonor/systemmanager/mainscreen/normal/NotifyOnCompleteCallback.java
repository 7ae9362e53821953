/*
 * Wakes every thread waiting on the shared Waiter's lock once all detect tasks report finished;
 * notifyAll is called while holding that same monitor, as Java requires.
 */
package com.hihonor.systemmanager.mainscreen.normal;

import app.scan.detect.DetectTaskManager;

public final class NotifyOnCompleteCallback implements DetectTaskManager.TaskCallback {

    public final FaceViewLayoutListener.Waiter waiter;

    public NotifyOnCompleteCallback(FaceViewLayoutListener.Waiter waiter) {
        this.waiter = waiter;
    }

    @Override
    public final void onAllFinished() {
        // 唤醒等待中的线程.
        synchronized (this.waiter.lock) {
            this.waiter.lock.notifyAll();
            return;
        }
    }
}
