/*
 * Parcels a filter made of a length, a byte array and a device id. Outside this class it can only
 * be built from a Parcel, since the no-argument constructor is private and there are no setters.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceFilter implements Parcelable {
    public static final Parcelable.Creator<DeviceFilter> CREATOR = new Parcelable.Creator<DeviceFilter>() {
        @Override
        public DeviceFilter createFromParcel(Parcel in) {
            return new DeviceFilter(in);
        }

        @Override
        public DeviceFilter[] newArray(int size) {
            return new DeviceFilter[size];
        }
    };
    
    private int length;
    
    private byte[] values;
    
    private String devId;

    @Override
    public int describeContents() {
        return 0;
    }

    private DeviceFilter() {
        this.length = 3;
        this.values = new byte[3];
    }

    /**
     * Reads length, byte array, then device id, matching writeToParcel. The final length is taken
     * from the parcel as is and is not derived from the array.
     */
    public DeviceFilter(Parcel parcel) {
        this.length = 3;
        this.length = parcel.readInt();
        this.values = parcel.createByteArray();
        this.devId = parcel.readString();
    }

    public String getDevId() {
        return this.devId;
    }

    public int getLength() {
        return this.length;
    }

    public byte[] getValues() {
        return this.values;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.length);
        parcel.writeByteArray(this.values);
        parcel.writeString(this.devId);
    }
}
