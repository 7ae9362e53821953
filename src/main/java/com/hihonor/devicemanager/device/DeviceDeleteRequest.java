/*
 * Parcelable request naming a home id, the node ids to delete and a callback binder. The parcel
 * order is home id, node id list, then the binder, and both sides skip all work when handed a null
 * Parcel, leaving the fields at their defaults.
 */
package com.hihonor.devicemanager.device;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除设备服务请求
 */
public class DeviceDeleteRequest implements Parcelable {
    private String homeId;

    /**
     * Starts as an empty list so the Parcel constructor has a target for readList; the
     * three-argument constructor and setNodeIds replace it with the caller's list.
     */
    private List<String> nodeIds = new ArrayList<>();

    private IBinder callback;

    public DeviceDeleteRequest(String homeId, List<String> nodeIds, IBinder callback) {
        this.homeId = homeId;
        this.nodeIds = nodeIds;
        this.callback = callback;
    }

    public DeviceDeleteRequest(Parcel in) {
        if (in != null) {
            homeId = in.readString();
            in.readList(nodeIds, String.class.getClassLoader());
            callback = in.readStrongBinder();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public IBinder getCallback() {
        return callback;
    }

    public String getHomeId() {
        return homeId;
    }

    public List<String> getNodeIds() {
        return nodeIds;
    }

    public void setCallback(IBinder mCallback) {
        this.callback = mCallback;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setNodeIds(List<String> nodeIds) {
        this.nodeIds = nodeIds;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            dest.writeString(homeId);
            dest.writeList(nodeIds);
            // Sends the callback as a binder reference, so the receiver can call back into the
            // sender's object.
            dest.writeStrongBinder(callback);
        }
    }

    public static final Creator<DeviceDeleteRequest> CREATOR = new Creator<DeviceDeleteRequest>() {
        @Override
        public DeviceDeleteRequest createFromParcel(Parcel in) {
            return new DeviceDeleteRequest(in);
        }

        @Override
        public DeviceDeleteRequest[] newArray(int size) {
            return new DeviceDeleteRequest[size];
        }
    };
}
