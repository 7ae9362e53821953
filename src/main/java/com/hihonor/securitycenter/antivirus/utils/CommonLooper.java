/*
 * Shares one background HandlerThread and hands out its Looper; the thread is created when the
 * class loads but started only when getInstance first makes SingletonHolder build the instance.
 */
package com.hihonor.securitycenter.antivirus.utils;

import android.os.HandlerThread;
import android.os.Looper;

public class CommonLooper {
    private static final HandlerThread HANDLER_THREAD;

    static {
        HANDLER_THREAD = new HandlerThread("AntivirusCommonThread");
    }

    private CommonLooper() {
        HANDLER_THREAD.start();
    }

    public static CommonLooper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Looper getLooper() {
        return HANDLER_THREAD.getLooper();
    }

    public static class SingletonHolder {
        public static final CommonLooper INSTANCE = new CommonLooper();

        private SingletonHolder() {
        }
    }
}
