/*
 * Stand-in for com.hihonor.android.iaware.IAwareSdkEx (the client of the vendor's iAware scheduling
 * service). That service is not here: callbacks are only kept by event type.
 */
package com.hihonor.android.iaware;

import android.os.IBinder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IAwareSdkEx {
    private static final Map<String, IBinder> CALLBACKS = new ConcurrentHashMap<>();

    public static void registerCallback(int type, String packageName, IBinder callback) {
        if (callback != null) {
            CALLBACKS.put(type + "/" + packageName, callback);
        }
    }
}
