/*
 * Parcelable refresh request holding an int operator, an optional node id and a callback binder.
 * The public constructor sets only the operator; the node id and callback are filled through
 * setters before the object is written.
 */
package com.hihonor.devicemanager.device;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 刷新设备服务请求
 */
public class DeviceRefreshRequest implements Parcelable {
    /**
     * Stored as given; no range check is applied.
     */
    private int operator;

    private String nodeId;

    private IBinder callback;

    public DeviceRefreshRequest(int operator) {
        this.operator = operator;
    }

    /**
     * Reads int, binder, then string; this order matches writeToParcel but not the field
     * declaration order, so keep both methods in step when editing.
     */
    public DeviceRefreshRequest(Parcel parcel) {
        this.operator = parcel.readInt();
        this.callback = parcel.readStrongBinder();
        this.nodeId = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public IBinder getCallback() {
        return callback;
    }

    public String getNodeId() {
        return nodeId;
    }

    public int getOperator() {
        return operator;
    }

    public void setCallback(IBinder callback) {
        this.callback = callback;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(operator);
        dest.writeStrongBinder(callback);
        dest.writeString(nodeId);
    }

    public static final Creator<DeviceRefreshRequest> CREATOR = new Creator<DeviceRefreshRequest>() {
        @Override
        public DeviceRefreshRequest createFromParcel(Parcel parcel) {
            return new DeviceRefreshRequest(parcel);
        }

        @Override
        public DeviceRefreshRequest[] newArray(int size) {
            return new DeviceRefreshRequest[size];
        }
    };
}
