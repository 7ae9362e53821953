/*
 * Enumerates device product kinds and encodes each one by its ordinal, both in a Parcel and as
 * bytes through ByteUtils. Reordering or inserting constants therefore changes what stored or sent
 * values decode to.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.stream.Collectors;

import common.ByteUtils;
import markers.SimpleNameMarker;

public enum DeviceProductType implements SimpleNameMarker<DeviceProductType>, Parcelable {
    TV,
    Phone,
    Watch,
    PC,
    Pad,
    Unknown;

    public static final Parcelable.Creator<DeviceProductType> CREATOR = new Parcelable.Creator<DeviceProductType>() {
        @Override
        public DeviceProductType createFromParcel(Parcel source) {
            // Indexes values() by the int written in writeToParcel; for example, 2 yields Watch.
            // An int outside 0..5 throws ArrayIndexOutOfBoundsException.
            return DeviceProductType.values()[source.readInt()];
        }

        @Override
        public DeviceProductType[] newArray(int size) {
            return new DeviceProductType[size];
        }
    };

    public static boolean matchesDevice(DeviceProductType deviceProductType, Device device) {
        return deviceProductType.matches(device);
    }

    private boolean matches(Device device) {
        return device.getDeviceProductType() == this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SimpleNameMarker deserialize(byte[] bytes) {
        int index = ByteUtils.toInt(bytes);
        return values()[index];
    }

    /**
     * Keeps the devices accepted by a PredicateTask built with tag 0 and this constant, and
     * collects them into a new list; the input list itself is not modified.
     */
    public List<Device> select(List<Device> list) {
        return (List<Device>) list.stream().filter(new PredicateTask(0, this)).collect(Collectors.toList());
    }

    public byte[] serialize() {
        return ByteUtils.toBytes(ordinal());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(ordinal());
    }
}
