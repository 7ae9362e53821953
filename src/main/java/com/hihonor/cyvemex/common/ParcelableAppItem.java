/*
 * Accumulates per-application network traffic byte counts so they can be passed between processes
 * as a Parcelable and sorted by usage. setTrafficData is the accumulation path: each
 * NetworkStatsEx entry records its uid and adds its received plus sent bytes to a background,
 * foreground or statistic bucket. For non-static sets it also adds them to a Wi-Fi or mobile total
 * chosen from the template. Per-pid breakdowns live in pidItemMap as ParcelablePidItem values
 * keyed by string. writeToParcel and the Parcel constructor share one field order, so a field
 * added to one must be added at the same position in the other.
 */
package com.hihonor.cyvemex.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

import com.hihonor.android.net.NetworkStatsEx;
import com.hihonor.android.net.NetworkTemplateEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.log.HwLog2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * AppItem
 */
public final class ParcelableAppItem implements Comparable<ParcelableAppItem>, Parcelable {
    /**
     * TAG
     */
    private static final String TAG = "ParcelableAppItem";

    /**
     * MATCH_WIFI
     */
    private static final int MATCH_WIFI = 0X04;

    /**
     * AppItemCompanion
     */
    public static final AppItemCompanion Companion = new AppItemCompanion();

    /**
     * CREATOR
     */
    public static final Parcelable.Creator<ParcelableAppItem> CREATOR =
            new Parcelable.Creator<ParcelableAppItem>() {

                @Override
                public ParcelableAppItem createFromParcel(Parcel parcel) {
                    Intrinsics.checkNotNullParameter(parcel, "parcel");
                    // Delegates to the Parcel constructor, which reads fields in the order
                    // writeToParcel wrote them.
                    return new ParcelableAppItem(parcel);
                }

                @Override
                public ParcelableAppItem[] newArray(int size) {
                    // Returns an array of nulls of the requested size, as the Parcelable contract
                    // expects.
                    return new ParcelableAppItem[size];
                }
            };

    /**
     * totalMobileData
     */
    private long totalMobileData;

    /**
     * totalWifiData
     */
    private long totalWifiData;

    /**
     * statisticData
     */
    private long statisticData;

    /**
     * backgroundData
     */
    private long backgroundData;

    /**
     * foregroundData
     */
    private long foregroundData;

    /**
     * Identifies the app this item aggregates; set by the int constructors, setKey or the parcel,
     * otherwise 0.
     */
    private int key;

    /**
     * Uids whose entries went through setTrafficData, each mapped to true; after construction or
     * unparceling it is never null.
     */
    private SparseBooleanArray uids;

    /**
     * A single process id carried with the item; only setPid and unparceling change it, and it is
     * serialized last.
     */
    private int pid;

    /**
     * Per-pid traffic breakdown keyed by string; getPidItemMap hands out this same instance, so
     * callers change it directly.
     */
    private final Map<String, ParcelablePidItem> pidItemMap;

    /**
     * AppItemCompanion
     */
    public static final class AppItemCompanion {
        private AppItemCompanion() {
        }
    }

    /**
     * AppItem
     */
    public ParcelableAppItem() {
        // Mask 31 sets all five default bits (1+2+4+8+16), so every counter starts at 0.
        this(0L, 0L, 0L, 0L, 0L, 31, null);
    }

    /**
     * AppItem
     *
     * @param appKey appKey
     */
    public ParcelableAppItem(int appKey) {
        this(0L, 0L, 0L, 0L, 0L, 31, null);
        // The delegated constructors never set key, so it is assigned after all counters are
        // zeroed.
        key = appKey;
    }

    /**
     * AppItem
     *
     * @param appKey     appKey
     * @param mobile     mobile
     * @param wifi       wifi
     * @param background background traffic
     * @param foreground foreground traffic
     */
    public ParcelableAppItem(int appKey, long mobile, long wifi, long background, long foreground) {
        // Mask 4 defaults only the statistic argument, so statisticData is 0 and the other four
        // counters take the given values.
        this(mobile, wifi, 0L, background, foreground, 4, null);
        key = appKey;
    }

    /**
     * AppItem
     *
     * @param parcel parcel
     */
    public ParcelableAppItem(Parcel parcel) {
        // Running the delegated constructor first creates uids and pidItemMap, so the reads below
        // can fill them.
        this(0L, 0L, 0L, 0L, 0L, 31, null);
        Intrinsics.checkNotNullParameter(parcel, "parcel");

        // Read order must match writeToParcel exactly: key, uids, map count and pairs, five
        // counter longs, then pid.
        key = parcel.readInt();
        uids = parcel.readSparseBooleanArray();
        // A null array from the parcel is replaced with an empty one so getUids never returns
        // null.
        if (uids == null) {
            uids = new SparseBooleanArray(0);
        }
        // The count written by writeToParcel drives the loop.
        int pidItemNumber = parcel.readInt();
        for (int i = 0; i < pidItemNumber; i++) {
            String key = parcel.readString();
            // An entry whose key or item reads as null is not put in the map.
            if (key != null) {
                ParcelablePidItem item = parcel.readTypedObject(ParcelablePidItem.CREATOR);
                if (item != null) {
                    pidItemMap.put(key, item);
                }
            }
        }
        // The five counters follow the map, in the same order writeToParcel writes them.
        totalMobileData = parcel.readLong();
        totalWifiData = parcel.readLong();
        statisticData = parcel.readLong();
        backgroundData = parcel.readLong();
        foregroundData = parcel.readLong();
        pid = parcel.readInt();
    }

    /**
     * AppItem
     *
     * @param mobile     mobile
     * @param wifi       wifi
     * @param statistic  statistic
     * @param background background traffic
     * @param foreground foreground traffic
     */
    public ParcelableAppItem(long mobile, long wifi, long statistic, long background, long foreground) {
        // Every other constructor ends here, and this is where uids and pidItemMap are created.
        totalMobileData = mobile;
        totalWifiData = wifi;
        statisticData = statistic;
        backgroundData = background;
        foregroundData = foreground;
        uids = new SparseBooleanArray(0);

        pidItemMap = new HashMap<>();
    }

    /**
     * AppItem
     *
     * @param mobile     mobile
     * @param wifi       wifi
     * @param statistic  statistic
     * @param background background traffic
     * @param foreground foreground traffic
     * @param i          bit mask of the arguments that take their default value
     * @param defaultCon defaultCon
     */
    public ParcelableAppItem(long mobile,
                             long wifi,
                             long statistic,
                             long background,
                             long foreground,
                             int i,
                             DefaultConstructorMarker defaultCon) {
        // Each set bit in i replaces the matching argument with 0: bit 1 mobile, 2 wifi, 4
        // statistic, 8 background, 16 foreground. For example i = 6 zeroes wifi and statistic and
        // keeps the rest; defaultCon is not read.
        this((i & 1) != 0 ? 0L : mobile,
                (i & 2) != 0 ? 0L : wifi,
                (i & 4) != 0 ? 0L : statistic,
                (i & 8) != 0 ? 0L : background,
                (i & 16) != 0 ? 0L : foreground);
    }

    private void addUid(int t) {
        // Adding the same uid twice leaves a single true entry.
        uids.put(t, true);
    }

    /**
     * compareTo
     *
     * @param other item
     * @return result
     */
    @Override
    public int compareTo(ParcelableAppItem other) {
        Intrinsics.checkNotNullParameter(other, "other");
        // Orders by descending mobile usage, then descending Wi-Fi usage, because the values are
        // compared as (other, this). Example: this with 100 mobile bytes against other with 50
        // gives compare(50, 100) < 0, so the heavier user sorts first; equal mobile and Wi-Fi
        // totals give 0.
        if (other.totalMobileData != totalMobileData) {
            return Intrinsics.compare(other.totalMobileData, totalMobileData);
        }
        return Intrinsics.compare(other.totalWifiData, totalWifiData);
    }

    /**
     * describeContents
     *
     * @return describeContents
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * getBackgroundData
     *
     * @return long
     */
    public long getBackgroundData() {
        return backgroundData;
    }

    /**
     * getForegroundData
     *
     * @return long
     */
    public long getForegroundData() {
        return foregroundData;
    }

    /**
     * getKey
     *
     * @return int
     */
    public int getKey() {
        return key;
    }


    /**
     * getPid
     *
     * @return Pid
     */
    public int getPid() {
        return pid;
    }

    /**
     * getPidItemList
     *
     * @return pidItemList
     */
    public List<ParcelablePidItem> getPidItemList() {
        // Builds a new list from the map values, so adding to it leaves pidItemMap unchanged; the
        // order follows HashMap iteration and is not defined.
        return new ArrayList<>(pidItemMap.values());
    }

    /**
     * getPidItemMap
     *
     * @return Map of pid to ParcelablePidItem
     */
    public Map<String, ParcelablePidItem> getPidItemMap() {
        return pidItemMap;
    }

    /**
     * getStatisticData
     *
     * @return long
     */
    public long getStatisticData() {
        return statisticData;
    }

    /**
     * getTotalMobileData
     *
     * @return long
     */
    public long getTotalMobileData() {
        return totalMobileData;
    }

    /**
     * getTotalWifiData
     *
     * @return long
     */
    public long getTotalWifiData() {
        return totalWifiData;
    }

    /**
     * getUids
     *
     * @return SparseBooleanArray
     */
    public SparseBooleanArray getUids() {
        // Returns the live array, so puts through it change this item's uid set.
        return uids;
    }

    /**
     * setBackgroundData
     *
     * @param d long
     */
    public void setBackgroundData(long d) {
        backgroundData = d;
    }

    /**
     * setForegroundData
     *
     * @param d long
     */
    public void setForegroundData(long d) {
        foregroundData = d;
    }

    /**
     * setKey
     *
     * @param i int
     */
    public void setKey(int i) {
        key = i;
    }

    /**
     * setPid
     *
     * @param i pid
     */
    public void setPid(int i) {
        pid = i;
    }

    /**
     * setStatisticData
     *
     * @param d data
     */
    public void setStatisticData(long d) {
        statisticData = d;
    }

    /**
     * setTotalMobileData
     *
     * @param d mobile data
     */
    public void setTotalMobileData(long d) {
        totalMobileData = d;
    }

    /**
     * setTotalWifiData
     *
     * @param d wifi data
     */
    public void setTotalWifiData(long d) {
        totalWifiData = d;
    }

    /**
     * setTrafficData
     *
     * @param uid          uid
     * @param entry        entry
     * @param networkStats networkStats
     */
    public void setTrafficData(int uid, NetworkStatsEx.Entry entry, NetworkTemplateEx networkStats) {
        Intrinsics.checkNotNullParameter(entry, "entry");
        Intrinsics.checkNotNullParameter(networkStats, "template");
        // The uid is recorded before classification, so even an entry whose set matches no bucket
        // still adds its uid.
        addUid(uid);
        // Set 0 goes to background and set 1 to foreground; another set that NetworkStatsEx
        // reports as static goes to statisticData, and anything else is only logged. Each bucket
        // grows by rxBytes + txBytes.
        if (entry.getSet() == 0) {
            backgroundData = backgroundData + entry.getRxBytes() + entry.getTxBytes();
        } else if (entry.getSet() == 1) {
            foregroundData = foregroundData + entry.getRxBytes() + entry.getTxBytes();
        } else if (NetworkStatsEx.isSetStatic(entry.getSet())) {
            statisticData = statisticData + entry.getRxBytes() + entry.getTxBytes();
        } else {
            HwLog2.warnLog(TAG, "no match entry set");
        }
        // Static entries stop here, so they never count toward the Wi-Fi or mobile totals.
        if (NetworkStatsEx.isSetStatic(entry.getSet())) {
            return;
        }
        // Bytes go to Wi-Fi only when the template's match rule equals MATCH_WIFI and the uid is
        // not -4; every other case adds to mobile. Example: set 1, rx 300, tx 200, a MATCH_WIFI
        // template and uid 1000 add 500 to both foregroundData and totalWifiData.
        if (networkStats.getMatchRule() == MATCH_WIFI && uid != -4) {
            totalWifiData = totalWifiData + entry.getRxBytes() + entry.getTxBytes();
        } else {
            totalMobileData = totalMobileData + entry.getRxBytes() + entry.getTxBytes();
        }
    }

    /**
     * setUids
     *
     * @param array SparseBooleanArray
     */
    public void setUids(SparseBooleanArray array) {
        Intrinsics.checkNotNullParameter(array, "<set-?>");
        // The null check above throws before assignment, which keeps uids non-null; the array is
        // taken as is, not copied.
        uids = array;
    }

    /**
     * writeToParcel
     *
     * @param dest  parcel
     * @param flags int
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");

        // Layout: key, uids, map size, then each entry's string key followed by its typed item,
        // five counter longs, and pid last; the Parcel constructor reads the same order.
        dest.writeInt(key);
        dest.writeSparseBooleanArray(uids);
        dest.writeInt(pidItemMap.size());
        for (Map.Entry<String, ParcelablePidItem> entry : pidItemMap.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeTypedObject(entry.getValue(), flags);
        }
        dest.writeLong(totalMobileData);
        dest.writeLong(totalWifiData);
        dest.writeLong(statisticData);
        dest.writeLong(backgroundData);
        dest.writeLong(foregroundData);
        dest.writeInt(pid);
    }
}
