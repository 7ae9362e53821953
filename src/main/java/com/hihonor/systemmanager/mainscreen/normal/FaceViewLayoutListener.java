package com.hihonor.systemmanager.mainscreen.normal;

/**
 * Waiting for the main screen's detect tasks: a thread waits on a Waiter's lock until
 * NotifyOnCompleteCallback wakes it when all tasks have finished.
 */
public final class FaceViewLayoutListener {
    private FaceViewLayoutListener() {
    }

    public static final class Waiter {
        public final Object lock = new Object();
    }
}
