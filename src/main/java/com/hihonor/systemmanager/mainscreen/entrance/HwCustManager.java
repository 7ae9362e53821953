/*
 * Process-wide singleton that caches one object per requested class. It creates each object on
 * demand through HwCustUtils.createObj and returns the cached one on later calls until a forced
 * lookup or clearCustMap drops it.
 */
package com.hihonor.systemmanager.mainscreen.entrance;

import com.hihonor.android.cust.HwCustUtils;

import java.util.HashMap;

public class HwCustManager {
    private static volatile HwCustManager sInstance;
    private HashMap<Class<?>, Object> mCustHashMap = new HashMap<>();

    private HwCustManager() {
    }

    public static synchronized HwCustManager getInstance() {
        HwCustManager hwCustManager;
        synchronized (HwCustManager.class) {
            if (sInstance == null) {
                sInstance = new HwCustManager();
            }
            hwCustManager = sInstance;
        }
        return hwCustManager;
    }

    /**
     * Empties the cache and drops the instance, so the next getInstance call builds a fresh
     * manager with an empty map.
     */
    public static synchronized void clearCustMap() {
        synchronized (HwCustManager.class) {
            if (sInstance != null) {
                sInstance.mCustHashMap.clear();
                sInstance = null;
            }
        }
    }

    public <T> T getHwCustObj(Class<T> clazz, Object... params) {
        return getHwCustObj(clazz, false, params);
    }

    /**
     * With force set, the cached entry is removed before creation, so a new object is always
     * built. A null result from createObj is not cached, so the next call tries to create it
     * again.
     */
    public <T> T getHwCustObj(Class<T> clazz, boolean force, Object... params) {
        Object custObject = this.mCustHashMap.get(clazz);
        if (force) {
            this.mCustHashMap.remove(clazz);
            custObject = null;
        }
        if (custObject == null) {
            custObject = HwCustUtils.createObj(clazz, params);
            if (custObject != null) {
                this.mCustHashMap.put(clazz, custObject);
            }
        }
        return custObject != null ? (T) custObject : null;
    }
}
