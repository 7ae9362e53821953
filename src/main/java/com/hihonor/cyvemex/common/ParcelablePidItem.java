package com.hihonor.cyvemex.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.android.net.NetworkStatsEx;
import com.hihonor.android.net.NetworkTemplateEx;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * PidItem
 *
 */
public final class ParcelablePidItem implements Parcelable {
    /**
     * TAG
     */
    private static final String TAG = "ParcelablePidItem";

    /**
     * PidItemCompanion
     */
    public static final PidItemCompanion Companion = new PidItemCompanion();

    /**
     * CREATOR
     */
    public static final Parcelable.Creator<ParcelablePidItem> CREATOR = new Parcelable.Creator<ParcelablePidItem>() {
        @Override
        public ParcelablePidItem createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new ParcelablePidItem(parcel);
        }

        @Override
        public ParcelablePidItem[] newArray(int size) {
            return new ParcelablePidItem[size];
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
    private long uid;
    private String pid;
    private String pkg;

    private int appType;

    /**
     * PidItemCompanion
     */
    public static final class PidItemCompanion {
        private PidItemCompanion() {
        }
    }

    /**
     * ParcelablePidItem
     */
    public ParcelablePidItem() {
        // Mask 31 zeroes all five counters; uid stays 0, pid and pkg null, and appType 0.
        this(0L, 0L, 0L, 0L, 0L, 31, null);
    }

    /**
     * ParcelablePidItem
     *
     * @param mobile     mobile
     * @param wifi       wifi
     * @param statistic  statistic
     * @param background background traffic
     * @param foreground foreground traffic
     */
    public ParcelablePidItem(long mobile, long wifi, long statistic, long background, long foreground) {
        // Sets only the counters; uid, pid, pkg and appType keep their defaults.
        totalMobileData = mobile;
        totalWifiData = wifi;
        statisticData = statistic;
        backgroundData = background;
        foregroundData = foreground;
    }

    /**
     * ParcelablePidItem
     *
     * @param mobile     mobile
     * @param wifi       wifi
     * @param statistic  statistic
     * @param background background traffic
     * @param foreground foreground traffic
     * @param i          bit mask of the arguments that take their default value
     * @param defaultCon defaultCon
     */
    public ParcelablePidItem(long mobile, long wifi, long statistic, long background, long foreground, int i, DefaultConstructorMarker defaultCon) {
        // Each set bit in i replaces one argument with 0: 1 mobile, 2 wifi, 4 statistic, 8
        // background, 16 foreground. 31 zeroes all five.
        this((i & 1) != 0 ? 0L : mobile,
                (i & 2) != 0 ? 0L : wifi,
                (i & 4) != 0 ? 0L : statistic,
                (i & 8) != 0 ? 0L : background,
                (i & 16) != 0 ? 0L : foreground);
    }

    /**
     * ParcelablePidItem
     *
     * @param uid uid
     * @param pkg package name
     */
    public ParcelablePidItem(long uid, String pkg) {
        // Counters start at zero and only uid and pkg are set; pid stays null until setPid.
        this(0L, 0L, 0L, 0L, 0L, 31, null);
        Intrinsics.checkNotNullParameter(pkg, "pkg");
        this.uid = uid;
        this.pkg = pkg;
    }

    /**
     * ParcelablePidItem
     *
     * @param parcel parcel
     */
    public ParcelablePidItem(Parcel parcel) {
        this(0L, 0L, 0L, 0L, 0L, 31, null);
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // The read order must match writeToParcel: uid, pid, pkg, five counters, appType.
        uid = parcel.readLong();
        pid = parcel.readString();
        pkg = parcel.readString();
        totalMobileData = parcel.readLong();
        totalWifiData = parcel.readLong();
        statisticData = parcel.readLong();
        backgroundData = parcel.readLong();
        foregroundData = parcel.readLong();
        // appType is assigned only here, and only written back out by writeToParcel.
        appType = parcel.readInt();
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
     * getPid
     *
     * @return Pid
     */
    public String getPid() {
        return pid;
    }

    /**
     * getPkg
     *
     * @return package
     */
    public String getPkg() {
        return pkg;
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
     * getUid
     *
     * @return long uid
     */
    public long getUid() {
        return uid;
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
     * setPid
     *
     * @param t pid
     */
    public void setPid(String t) {
        pid = t;
    }

    /**
     * setPkg
     *
     * @param pkgName package name
     */
    public void setPkg(String pkgName) {
        pkg = pkgName;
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
     * @param d data
     */
    public void setTotalWifiData(long d) {
        totalWifiData = d;
    }

    /**
     * setTrafficForPid
     *
     * @param entry        entry
     * @param networkStats networkStats
     */
    public void setTrafficForPid(NetworkStatsEx.Entry entry, NetworkTemplateEx networkStats) {
        Intrinsics.checkNotNullParameter(entry, "entry");
        Intrinsics.checkNotNullParameter(networkStats, "template");

        // Each entry adds rx + tx to one counter: set 0 to background, set 1 to foreground, static
        // sets to statistic. Any other set is skipped here without a log, but still reaches a
        // total below.
        if (entry.getSet() == 0) {
            backgroundData = backgroundData + entry.getRxBytes() + entry.getTxBytes();
        } else if (entry.getSet() == 1) {
            foregroundData = foregroundData + entry.getRxBytes() + entry.getTxBytes();
        } else if (NetworkStatsEx.isSetStatic(entry.getSet())) {
            statisticData = statisticData + entry.getRxBytes() + entry.getTxBytes();
        }
        // Static-set bytes never reach the mobile or wifi totals.
        if (NetworkStatsEx.isSetStatic(entry.getSet())) {
            return;
        }
        // Only match rule 7 counts toward wifi; every other rule counts as mobile. For example, rx
        // 500 and tx 100 on set 0 under rule 7 add 600 to both background and wifi.
        if (networkStats.getMatchRule() == 7) {
            totalWifiData = totalWifiData + entry.getRxBytes() + entry.getTxBytes();
        } else {
            totalMobileData = totalMobileData + entry.getRxBytes() + entry.getTxBytes();
        }
    }

    /**
     * setUid
     *
     * @param l long
     */
    public void setUid(long l) {
        uid = l;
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
        // The write order must stay in step with the Parcel constructor, with appType last.
        dest.writeLong(uid);
        dest.writeString(pid);
        dest.writeString(pkg);
        dest.writeLong(totalMobileData);
        dest.writeLong(totalWifiData);
        dest.writeLong(statisticData);
        dest.writeLong(backgroundData);
        dest.writeLong(foregroundData);
        dest.writeInt(appType);
    }
}
