/*
 * Stand-in for com.hihonor.android.powerkit.adapter.PowerUsageState (one app's or hardware part's
 * power use over a period, as the vendor's PowerKit reports it).
 */
package com.hihonor.android.powerkit.adapter;

public class PowerUsageState {
    private final String mName;
    private final long mFgPower;
    private final long mBgPower;

    public PowerUsageState(String name, long fgTime, long bgTime, long fgPower, long bgPower) {
        mName = name;
        mFgPower = fgPower;
        mBgPower = bgPower;
    }

    public String getName() {
        return mName;
    }

    public long getFgPower() {
        return mFgPower;
    }

    public long getBgPower() {
        return mBgPower;
    }
}
