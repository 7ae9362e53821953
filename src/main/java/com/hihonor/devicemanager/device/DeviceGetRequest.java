/*
 * Parcelable query carrying a DeviceFilter, the calling package name and an optional client id.
 * The filter is written first as a nested Parcelable, then the two strings, and the Parcel
 * constructor reads them back in that order.
 */
package com.hihonor.devicemanager.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.DeviceFilter;

/**
 * 获取设备材料
 */
public class DeviceGetRequest implements Parcelable {
    private String callingPkgName;

    private DeviceFilter filter;

    private String clientId;

    public DeviceGetRequest(Parcel in) {
        // DeviceFilter's own class loader lets the nested object be rebuilt.
        this.filter = in.readParcelable(DeviceFilter.class.getClassLoader());
        this.callingPkgName = in.readString();
        this.clientId = in.readString();
    }

    /**
     * Leaves clientId null; a null string is written and read back as null, so the round trip
     * keeps it null.
     */
    public DeviceGetRequest(DeviceFilter filter, String callingPkgName) {
        this.filter = filter;
        this.callingPkgName = callingPkgName;
    }

    public DeviceGetRequest(DeviceFilter filter, String callingPkgName, String clientId) {
        this.filter = filter;
        this.callingPkgName = callingPkgName;
        this.clientId = clientId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCallingPkgName() {
        return callingPkgName;
    }

    public String getClientId() {
        return clientId;
    }

    public DeviceFilter getFilter() {
        return filter;
    }

    public void setCallingPkgName(String callingPkgName) {
        this.callingPkgName = callingPkgName;
    }

    public void setFilter(DeviceFilter filter) {
        this.filter = filter;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes the outer write flags on to the nested filter.
        dest.writeParcelable(filter, flags);
        dest.writeString(callingPkgName);
        dest.writeString(clientId);
    }

    public static final Creator<DeviceGetRequest> CREATOR = new Creator<DeviceGetRequest>() {
        @Override
        public DeviceGetRequest createFromParcel(Parcel source) {
            return new DeviceGetRequest(source);
        }

        @Override
        public DeviceGetRequest[] newArray(int size) {
            return new DeviceGetRequest[size];
        }
    };
}
