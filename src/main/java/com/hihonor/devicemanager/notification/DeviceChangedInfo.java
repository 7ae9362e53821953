/*
 * Immutable Parcelable record tying a service id and an object id to a payload of type T, the
 * element type that ProfileChangeInfo carries in its list.
 */
package com.hihonor.devicemanager.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备变化信息
 *
 * @param <T> 业务服务的信息基类
 */
public class DeviceChangedInfo<T extends Parcelable> implements Parcelable {
    public static final Creator<DeviceChangedInfo> CREATOR = new Creator<DeviceChangedInfo>() {
        @Override
        public DeviceChangedInfo createFromParcel(Parcel in) {
            return new DeviceChangedInfo(in);
        }

        @Override
        public DeviceChangedInfo[] newArray(int size) {
            return new DeviceChangedInfo[size];
        }
    };

    private final String serviceId;

    private final String objId;

    private final T obj;

    /**
     * Private, so parcel input reaches it only through CREATOR, and it reads the fields in the
     * order writeToParcel writes them.
     */
    private DeviceChangedInfo(Parcel in) {
        serviceId = in.readString();
        objId = in.readString();
        obj = in.readParcelable(getClass().getClassLoader());
    }

    public DeviceChangedInfo(String serviceId, String objId, T obj) {
        this.serviceId = serviceId;
        this.objId = objId;
        this.obj = obj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceId);
        dest.writeString(objId);
        // Unlike DeviceChangeNotification, this passes the caller's flags on to the payload.
        dest.writeParcelable(obj, flags);
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getObjId() {
        return objId;
    }

    public T getObj() {
        return obj;
    }
}
