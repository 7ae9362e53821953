/*
 * Parcelable holder for four strings, written and read in the fixed order nodeId, cloudId, prodId,
 * profileJson; the reading constructor must keep that order or the values shift into each other.
 * No getters or setters are shown, so the values travel only through the parcel.
 */
package com.hihonor.devicemanager.device;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceCreateRequest implements Parcelable {
    private String nodeId;

    private String cloudId;

    private String prodId;

    private String profileJson;

    /**
     * Private, so outside code builds instances only from a Parcel.
     */
    private DeviceCreateRequest() {
    }

    public DeviceCreateRequest(Parcel source) {
        this.nodeId = source.readString();
        this.cloudId = source.readString();
        this.prodId = source.readString();
        this.profileJson = source.readString();
    }

    public static final Creator<DeviceCreateRequest> CREATOR = new Creator<DeviceCreateRequest>() {
        @Override
        public DeviceCreateRequest createFromParcel(Parcel source) {
            return new DeviceCreateRequest(source);
        }

        @Override
        public DeviceCreateRequest[] newArray(int size) {
            return new DeviceCreateRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nodeId);
        dest.writeString(cloudId);
        dest.writeString(prodId);
        dest.writeString(profileJson);
    }
}
