/*
 * Stand-in for com.hihonor.android.powerkit.adapter.PowerUsageState (one app's or hardware part's
 * power use over a period, as the vendor's PowerKit reports it).
 */
package com.hihonor.android.powerkit.adapter;

public class PowerUsageState {
    private final String mName;
    private final long mFgTime;
    private final long mBgTime;
    private final long mFgPower;
    private final long mBgPower;

    public PowerUsageState(String name, long fgTime, long bgTime, long fgPower, long bgPower) {
        mName = name;
        mFgTime = fgTime;
        mBgTime = bgTime;
        mFgPower = fgPower;
        mBgPower = bgPower;
    }

    public String getName() {
        return mName;
    }

    public long getFgTime() {
        return mFgTime;
    }

    public long getBgTime() {
        return mBgTime;
    }

    public long getFgPower() {
        return mFgPower;
    }

    public long getBgPower() {
        return mBgPower;
    }
}
