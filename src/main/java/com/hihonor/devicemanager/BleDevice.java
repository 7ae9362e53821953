/*
 * Carries a BLE device's id, product id and pairing JSON string across processes as a Parcelable,
 * writing and reading the three strings in the order devId, prdId, blePairJson.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

public class BleDevice implements Parcelable {
    public static final Parcelable.Creator<BleDevice> CREATOR = new Parcelable.Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            return new BleDevice(in);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };
    
    private String devId;
    
    private String prdId;
    
    private String blePairJson;

    public BleDevice(Parcel parcel) {
        devId = parcel.readString();
        prdId = parcel.readString();
        blePairJson = parcel.readString();
    }

    public BleDevice(String devId, String prdId, String blePairJson) {
        this.devId = devId;
        this.prdId = prdId;
        this.blePairJson = blePairJson;
    }

    /**
     * Leaves prdId and blePairJson null; Parcel.writeString accepts null and readString returns
     * it, so such an instance still round-trips.
     */
    public BleDevice(String devId) {
        this.devId = devId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBlePairJson() {
        return blePairJson;
    }

    public String getDevId() {
        return devId;
    }

    public String getPrdId() {
        return prdId;
    }

    public void setBlePairJson(String blePairJson) {
        this.blePairJson = blePairJson;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setPrdId(String prdId) {
        this.prdId = prdId;
    }

    /**
     * The order must match the BleDevice(Parcel) constructor. Because all three fields are
     * strings, swapping two writes would silently exchange their values rather than fail.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(devId);
        parcel.writeString(prdId);
        parcel.writeString(blePairJson);
    }
}
