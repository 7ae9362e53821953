/*
 * Decodes per-app, per-device energy statistics from a Parcel into a nested map, dropping
 * implausible records, while also keeping the raw bytes it consumed. Queries go through
 * getAppEnergyMap and getPowerAttr. writeToParcel replays the saved bytes, so a forwarded copy
 * still contains the dropped records.
 */
package com.hihonor.dubai;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import app.stats.ValueTable;
import app.stats.ParcelStats;

/**
 * DubaiAppData
 *
 */
public class DubaiAppData implements Parcelable {
    public static final Parcelable.Creator<DubaiAppData> CREATOR =
            new Parcelable.Creator<DubaiAppData>() {
                @Override
                public DubaiAppData createFromParcel(Parcel in) {
                    return new DubaiAppData(in);
                }

                @Override
                public DubaiAppData[] newArray(int size) {
                    return new DubaiAppData[size];
                }
            };

    private static final String TAG = "DubaiAppData";
    private static final int MSEC_PER_SEC = 1000;
    private static final int PARCEL_MAX_SIZE = 2000;

    /**
     * Maps app name to device number to stats. It is set only by readFromParcel, so it is null
     * after the no-argument constructor.
     */
    private Map<String, Map<Integer, ParcelStats>> mAppEnergyMap;

    private Parcel mData = Parcel.obtain();

    public DubaiAppData() {

    }

    public DubaiAppData(Parcel in) {
        // Captured before reading so the copy covers exactly the span consumed, even when reading
        // stops early.
        int dataPosition = in.dataPosition();
        readFromParcel(in);
        // Keeps the bytes just read, as DubaiCompData does, so writeToParcel hands them on.
        mData.appendFrom(in, dataPosition, in.dataPosition() - dataPosition);
    }

    /**
     * Flags a record when devNum lies outside 0 to 22, when summed duration or summed energy is
     * zero, or when energy times 1000 divided by duration exceeds the device's limit in
     * ValueTable.sampleValues. A limit of -1 keeps any in-range record. Example: energy 500 over
     * duration 2000 gives 250, which is kept if the limit is at least 250.
     */
    private boolean isOutlier(int devNum, ParcelStats stats) {
        if (devNum < 0 || devNum > 22) {
            return true;
        }

        int sampleValue = ValueTable.sampleValues.get(devNum);
        if (sampleValue == -1) {
            return false;
        }

        long durTime = stats.statA + stats.statC + stats.statE + stats.statG;
        long energyConsume = stats.statB + stats.statD + stats.statF + stats.statH;


        if (durTime == 0 && energyConsume == 0) {
            Log.w(TAG, "devNum: " + devNum + " both is zero");
            return true;
        }

        if (durTime == 0 || energyConsume == 0) {
            Log.w(TAG, "devNum: " + devNum + " one of is zero");
            return true;
        }

        long currAvg = energyConsume * MSEC_PER_SEC / durTime;
        if (currAvg > sampleValue) {
            Log.w(TAG, "devNum: " + devNum + "outlier energy: " + energyConsume
                    + " duration: " + durTime);
            return true;
        }
        return false;
    }

    /**
     * Layout is an app count, then for each app a name, a record count and that many pairs of
     * device number and ParcelStats. A count above PARCEL_MAX_SIZE stops reading at once, keeping
     * what was already added and leaving the rest unread.
     */
    private void readFromParcel(Parcel in) {
        mAppEnergyMap = new HashMap<>();
        int appCount = in.readInt();
        if (appCount > PARCEL_MAX_SIZE) {
            return;
        }
        for (int i = 0; i < appCount; i++) {
            String appName = in.readString();
            int recordCount = in.readInt();
            if (recordCount > PARCEL_MAX_SIZE) {
                return;
            }
            for (int j = 0; j < recordCount; j++) {
                int devNum = in.readInt();
                // Read even when the record is dropped, so the parcel stays aligned for the next
                // record.
                ParcelStats stats = new ParcelStats(in);
                if (!isOutlier(devNum, stats)) {
                    Map<Integer, ParcelStats> deviceStats = mAppEnergyMap.get(appName);
                    // The inner map is created lazily, so an app with only outliers gets no entry.
                    // A repeated devNum overwrites the earlier record.
                    if (deviceStats == null) {
                        deviceStats = new HashMap<>();
                        mAppEnergyMap.put(appName, deviceStats);
                    }
                    deviceStats.put(devNum, stats);
                } else {
                    Log.w(TAG, "outlier name: " + appName + " devNum: " + devNum);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * getAppEnergyMap.
     *
     * @return map
     */
    public Map<String, Map<Integer, ParcelStats>> getAppEnergyMap() {
        // Returns an empty map when nothing was read, and the live map itself otherwise.
        if (mAppEnergyMap == null) {
            return new HashMap<>();
        } else {
            return mAppEnergyMap;
        }
    }

    /**
     * getPowerAttr.
     *
     * @return power
     */
    public ParcelStats getPowerAttr(String name, int devNum) {
        if (mAppEnergyMap == null) {
            return null;
        }
        Map<Integer, ParcelStats> deviceStats = mAppEnergyMap.get(name);
        if (deviceStats == null) {
            return null;
        }
        ParcelStats stats = deviceStats.get(devNum);
        if (stats == null) {
            return null;
        }
        return stats;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Appends the saved bytes verbatim, then rewinds dest to position 0.
        dest.appendFrom(mData, 0, mData.dataSize());
        dest.setDataPosition(0);
    }

}
