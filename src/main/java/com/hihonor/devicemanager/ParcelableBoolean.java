/*
 * Wraps a boolean so it can cross a Binder boundary, stored as one byte: 1 for true and 0 for
 * false. When reading, any nonzero byte counts as true.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableBoolean implements Parcelable {
    public static final Parcelable.Creator<ParcelableBoolean> CREATOR = new Parcelable.Creator<ParcelableBoolean>() {
        @Override
        public ParcelableBoolean createFromParcel(Parcel parcel) {
            return new ParcelableBoolean(parcel);
        }

        @Override
        public ParcelableBoolean[] newArray(int size) {
            return new ParcelableBoolean[size];
        }
    };
    
    private boolean val;

    @Override
    public int describeContents() {
        return 0;
    }

    public ParcelableBoolean(boolean val) {
        this.val = val;
    }

    public ParcelableBoolean() {
    }

    private ParcelableBoolean(Parcel parcel) {
        this.val = parcel.readByte() != 0;
    }

    public boolean getVal() {
        return this.val;
    }

    public void setVal(boolean val) {
        this.val = val;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte(this.val ? (byte) 1 : (byte) 0);
    }

    /**
     * Overwrites this instance from the parcel using the same one-byte rule as the private
     * constructor, so an existing object can be refilled instead of replaced.
     */
    public void readFromParcel(Parcel parcel) {
        this.val = parcel.readByte() != 0;
    }
}
