/*
 * Stand-in for com.hihonor.android.systemmanager.spacecleanner.HwStorageManagerEx (the vendor's
 * storage-defragmentation ("piece clean") service in the storage driver). That driver is not here:
 * storage never asks for defragmentation (level 0), and a started clean has nothing to do and is
 * complete at once.
 */
package com.hihonor.android.systemmanager.spacecleanner;

import android.content.Context;

public class HwStorageManagerEx {
    private static final int RESULT_OK = 0;
    private final Context mContext;
    private int mPercentComplete;

    public HwStorageManagerEx(Context context) {
        mContext = context;
    }

    public Integer getNotificationLevel() {
        return 0;
    }

    public String getUndiscardInfo() {
        return "";
    }

    public synchronized int startClean() {
        mPercentComplete = 100;
        return RESULT_OK;
    }

    public synchronized int getPercentComplete() {
        return mPercentComplete;
    }

    public synchronized int stopClean() {
        return RESULT_OK;
    }
}
