/*
 * Stand-in for com.hihonor.android.systemmanager.optimize.IHwMemInfoReader (the vendor SDK's memory
 * reader). Hands on to the framework's MemInfoReader (sizes in bytes).
 */
package com.hihonor.android.systemmanager.optimize;

import com.android.internal.util.MemInfoReader;

public class IHwMemInfoReader {
    private final MemInfoReader mReader = new MemInfoReader();

    public void readMemInfo() {
        mReader.readMemInfo();
    }

    public long getFreeSize() {
        return mReader.getFreeSize();
    }

    public long getCachedSize() {
        return mReader.getCachedSize();
    }
}
