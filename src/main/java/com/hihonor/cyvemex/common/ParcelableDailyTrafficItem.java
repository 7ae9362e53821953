/*
 * Holds one day's traffic total, a date string and a byte count, and carries it between processes
 * as a Parcelable. The date can be changed later, but the count is fixed at construction.
 */
package com.hihonor.cyvemex.common;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

/**
 * 日流量统计记录使用的bean
 *
 */
public final class ParcelableDailyTrafficItem implements Parcelable {
    /**
     * DailyTrafficItemCreator
     */
    public static final DailyTrafficItemCreator CREATOR = new DailyTrafficItemCreator();

    /**
     * date
     */
    private String date;

    /**
     * dailyTraffic
     */
    private final long dailyTraffic;

    /**
     * ParcelableDailyTrafficItem
     *
     * @param parcel parcel
     */
    public ParcelableDailyTrafficItem(Parcel parcel) {
        // Reads the date and then the count, the same order writeToParcel writes them.
        this(parcel.readString(), parcel.readLong());
        Intrinsics.checkNotNullParameter(parcel, "parcel");
    }

    /**
     * ParcelableDailyTrafficItem
     */
    public ParcelableDailyTrafficItem(String date, long value) {
        // date may be null; writeString and readString carry a null through the parcel.
        this.date = date;
        dailyTraffic = value;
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
     * getDailyTraffic
     *
     * @return long
     */
    public long getDailyTraffic() {
        return dailyTraffic;
    }

    /**
     * getDate
     *
     * @return String
     */
    public String getDate() {
        return date;
    }

    /**
     * setDate
     *
     * @param d data
     */
    public void setDate(String d) {
        date = d;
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

        // The order must stay date then count to match the Parcel constructor.
        dest.writeString(date);
        dest.writeLong(dailyTraffic);
    }

    /**
     * DailyTrafficItemCreator
     */
    public static final class DailyTrafficItemCreator implements Creator<ParcelableDailyTrafficItem> {
        @Override
        public ParcelableDailyTrafficItem createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Builds the item through the Parcel constructor.
            return new ParcelableDailyTrafficItem(parcel);
        }

        @Override
        public ParcelableDailyTrafficItem[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new ParcelableDailyTrafficItem[size];
        }
    }
}
