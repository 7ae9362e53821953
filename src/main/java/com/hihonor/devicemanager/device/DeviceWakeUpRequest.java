/*
 * Parcelable wake-up request pairing a node id with a BooleanFuture passed as a binder, written
 * and read as a string and then a binder.
 */
package com.hihonor.devicemanager.device;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.devicemanager.BooleanFuture;

/**
 * 节点唤醒请求
 */
public class DeviceWakeUpRequest implements Parcelable {
    private String nodeId;

    /**
     * Typed as IBinder so the read side can hold whatever binder arrives; the sending constructor
     * accepts only a BooleanFuture, which is therefore an IBinder.
     */
    private IBinder future;

    public DeviceWakeUpRequest(Parcel parcel) {
        this.nodeId = parcel.readString();
        this.future = parcel.readStrongBinder();
    }

    public DeviceWakeUpRequest(String nodeId, BooleanFuture future) {
        this.nodeId = nodeId;
        this.future = future;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns a plain IBinder; after unparceling it is not cast back to BooleanFuture.
     */
    public IBinder getFuture() {
        return future;
    }

    public String getNodeId() {
        return nodeId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nodeId);
        dest.writeStrongBinder(future);
    }

    public static final Creator<DeviceWakeUpRequest> CREATOR = new Creator<DeviceWakeUpRequest>() {
        @Override
        public DeviceWakeUpRequest createFromParcel(Parcel parcel) {
            return new DeviceWakeUpRequest(parcel);
        }

        @Override
        public DeviceWakeUpRequest[] newArray(int size) {
            return new DeviceWakeUpRequest[size];
        }
    };
}
