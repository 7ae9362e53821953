/*
 * Parcelable watch request holding a watcher id, an optional device id, a callback binder and an
 * int role, in the same layout as the unwatch request with role in place of type. Fields go into
 * the parcel as watcher id, device id, binder, role, and the reading constructor and writeToParcel
 * both skip all work for a null Parcel.
 */
package com.hihonor.devicemanager.device;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class DeviceWatchRequest implements Parcelable {

    private String watcherId;
    private String deviceId;
    private IBinder callback;
    private int role;

    public DeviceWatchRequest(String watcherId, String deviceId, IBinder callback, int role) {
        this.watcherId = watcherId;
        this.deviceId = deviceId;
        this.callback = callback;
        this.role = role;
    }

    /**
     * Omits the device id; it stays null through a parcel round trip, and no getter exposes it.
     */
    public DeviceWatchRequest(String watcherId, IBinder callback, int role) {
        this.watcherId = watcherId;
        this.deviceId = null;
        this.callback = callback;
        this.role = role;
    }

    /**
     * With a null Parcel every field keeps its default: null references and role 0.
     */
    public DeviceWatchRequest(Parcel in) {
        if (in != null) {
            watcherId = in.readString();
            deviceId = in.readString();
            callback = in.readStrongBinder();
            role = in.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public IBinder getCallback() {
        return this.callback;
    }

    public int getRole() {
        return this.role;
    }

    public String getWatcherId() {
        return this.watcherId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            dest.writeString(watcherId);
            dest.writeString(deviceId);
            dest.writeStrongBinder(callback);
            dest.writeInt(role);
        }
    }

    public static final Creator<DeviceWatchRequest> CREATOR = new Creator<DeviceWatchRequest>() {
        @Override
        public DeviceWatchRequest createFromParcel(Parcel in) {
            return new DeviceWatchRequest(in);
        }

        @Override
        public DeviceWatchRequest[] newArray(int size) {
            return new DeviceWatchRequest[size];
        }
    };
}
