/*
 * Size units for a traffic plan. MB is 1048576 bytes (2^20) and GB is 1073741824 (2^30), carrying
 * ids 0 and 1 respectively, and getTrafficUnitRes returns the array resource
 * R.array.size_unit_no_kb.
 */
package app.traffic;

import com.hihonor.systemmanager.R;

public enum TrafficUnit {
    MB(0, 1048576L),
    GB(1, 1073741824L);

    private int resId;
    private long numByte;

    TrafficUnit(int resId, long numByte) {
        this.resId = resId;
        this.numByte = numByte;
    }

    public static int getTrafficUnitRes() {
        return R.array.size_unit_no_kb;
    }

    public long getNumByte() {
        return this.numByte;
    }

    public int getUnitId() {
        return this.resId;
    }
}
