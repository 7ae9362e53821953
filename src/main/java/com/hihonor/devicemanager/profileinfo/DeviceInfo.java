/*
 * Holds one device's id, name, type, a trust flag and an open-ended key/value map, and carries
 * them across processes as a Parcelable or through Java serialization. Fields are filled either by
 * the setters or by the Parcel constructor, which reads them back in exactly the order
 * writeToParcel writes them.
 */
package com.hihonor.devicemanager.profileinfo;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 设备信息相关数据类
 *
 */
public class DeviceInfo implements Parcelable, Serializable {
    /**
     * Rebuilds instances on the receiving side by delegating to the Parcel constructor.
     */
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        public DeviceInfo createFromParcel(Parcel parcel) {
            return new DeviceInfo(parcel);
        }

        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    private String deviceId;
    private String deviceName;
    private String deviceType;
    private boolean isTrustedByHichain = false;
    /**
     * Stays null after the no-argument constructor until setDeviceInfoMap assigns one. The setter
     * and getter share the caller's map instance rather than a copy.
     */
    private Map<String, Object> deviceInfoMap;

    public String getDeviceId() {
        return this.deviceId;
    }

    public Map<String, Object> getDeviceInfoMap() {
        return this.deviceInfoMap;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public boolean isTrustedByHichain() {
        return this.isTrustedByHichain;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceInfoMap(Map<String, Object> deviceInfoMap) {
        this.deviceInfoMap = deviceInfoMap;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setTrustedByHichain(boolean isTrustedByHichain) {
        this.isTrustedByHichain = isTrustedByHichain;
    }

    /**
     * Returns false for a null or empty key and leaves the map untouched. Otherwise it stores the
     * pair, replacing any earlier value for that key, and returns true. deviceInfoMap must already
     * be set.
     */
    public boolean addEntityInfo(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        this.deviceInfoMap.put(key, value);
        return true;
    }

    public String toString() {
        return "DeviceInfo{deviceId='" + deviceId + '\'' + ", deviceName='" + deviceName + '\'' +
                ", deviceType='" + deviceType + '\'' + ", isTrustedByHichain=" + isTrustedByHichain +
                ", deviceInfoMap=" + deviceInfoMap + '}';
    }

    public int describeContents() {
        return 0;
    }

    /**
     * writeBoolean and readBoolean need API level 29, which is why lint is suppressed. The field
     * order here is the wire format and must stay in step with the Parcel constructor.
     */
    @SuppressLint({"NewApi"})
    public void writeToParcel(Parcel finalParcel, int flag) {
        finalParcel.writeString(deviceId);
        finalParcel.writeString(deviceName);
        finalParcel.writeString(deviceType);
        finalParcel.writeBoolean(isTrustedByHichain);
        finalParcel.writeMap(deviceInfoMap);
    }

    @SuppressLint({"NewApi"})
    public DeviceInfo(Parcel parcel) {
        this.deviceId = parcel.readString();
        this.deviceName = parcel.readString();
        this.deviceType = parcel.readString();
        this.isTrustedByHichain = parcel.readBoolean();
        // Value classes are resolved with the class loader of HashMap.
        this.deviceInfoMap = parcel.readHashMap(new HashMap<String, Object>().getClass().getClassLoader());
    }

    public DeviceInfo() {
    }
}
