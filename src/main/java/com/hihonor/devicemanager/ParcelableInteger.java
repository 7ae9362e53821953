/*
 * Wraps an int so it can cross a Binder boundary. The value is written and read as a single parcel
 * int, and the no-argument constructor leaves it at 0.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableInteger implements Parcelable {
    public static final Parcelable.Creator<ParcelableInteger> CREATOR = new Parcelable.Creator<ParcelableInteger>() {
        @Override
        public ParcelableInteger createFromParcel(Parcel in) {
            return new ParcelableInteger(in);
        }

        @Override
        public ParcelableInteger[] newArray(int size) {
            return new ParcelableInteger[size];
        }
    };
    
    private int val;

    public ParcelableInteger(int val) {
        this.val = val;
    }

    public ParcelableInteger() {
    }

    private ParcelableInteger(Parcel parcel) {
        this.val = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getVal() {
        return this.val;
    }

    public void setVal(int val) {
        this.val = val;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.val);
    }

    /**
     * Refills this existing object from the parcel with the same single read as the private
     * constructor, so the caller keeps its reference.
     */
    public void readFromParcel(Parcel parcel) {
        this.val = parcel.readInt();
    }
}
