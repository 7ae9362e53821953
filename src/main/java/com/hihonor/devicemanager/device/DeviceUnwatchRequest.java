/*
 * Parcelable request to stop watching, holding a watcher id, an optional device id, a callback
 * binder and an int type. The parcel order is watcher id, device id, binder, type, and both the
 * reading constructor and writeToParcel do nothing when given a null Parcel. Only the callback and
 * the watcher id have getters; the device id and type are readable only from the parcel data.
 */
package com.hihonor.devicemanager.device;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class DeviceUnwatchRequest implements Parcelable {

    private String watcherId;
    private String deviceId;
    private IBinder callback;
    private int type;

    public DeviceUnwatchRequest(String watcherId, String deviceId, IBinder callback, int type) {
        this.watcherId = watcherId;
        this.deviceId = deviceId;
        this.callback = callback;
        this.type = type;
    }

    /**
     * Variant without a device id; deviceId is written as null and reads back as null.
     */
    public DeviceUnwatchRequest(String watcherId, IBinder callback, int type) {
        this.watcherId = watcherId;
        this.deviceId = null;
        this.callback = callback;
        this.type = type;
    }

    public DeviceUnwatchRequest(Parcel in) {
        if (in != null) {
            watcherId = in.readString();
            deviceId = in.readString();
            callback = in.readStrongBinder();
            type = in.readInt();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public IBinder getCallback() {
        return this.callback;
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
            dest.writeInt(type);
        }
    }

    public static final Creator<DeviceUnwatchRequest> CREATOR = new Creator<DeviceUnwatchRequest>() {
        @Override
        public DeviceUnwatchRequest createFromParcel(Parcel in) {
            return new DeviceUnwatchRequest(in);
        }

        @Override
        public DeviceUnwatchRequest[] newArray(int size) {
            return new DeviceUnwatchRequest[size];
        }
    };
}
