/*
 * Wraps a single int battery level so it can be handed between Android components as a Parcelable.
 * The value is written and read as one int with no range check, so any int, including a negative
 * one, round-trips unchanged.
 */
package com.hihonor.securitycenter.antifraud.configmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class ReleaseMonitor implements Parcelable {
    /**
     * Android finds this public static field by name and calls it to rebuild a ReleaseMonitor from
     * its single int.
     */
    public static final Creator<ReleaseMonitor> CREATOR = new ReleaseMonitorCreator();
    private int batteryLevel;

    static class ReleaseMonitorCreator implements Creator<ReleaseMonitor> {
        ReleaseMonitorCreator() {
        }

        public final ReleaseMonitor createFromParcel(Parcel parcel) {
            return new ReleaseMonitor(parcel);
        }

        public final ReleaseMonitor[] newArray(int size) {
            return new ReleaseMonitor[size];
        }
    }

    public int describeContents() {
        return 0;
    }

    public int getBatteryLevel() {
        return this.batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public ReleaseMonitor(Parcel parcel) {
        this.batteryLevel = parcel.readInt();
    }

    public void writeToParcel(@NonNull Parcel parcel, int flags) {
        parcel.writeInt(this.batteryLevel);
    }
}
