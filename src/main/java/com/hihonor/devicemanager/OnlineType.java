/*
 * Enumerates the channels over which a device can be online, encoded by ordinal both in parcels
 * and in ByteUtils bytes. Unlike the online status, a device can match several of these at once,
 * because it keeps a collection of them.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.stream.Collectors;

import common.ByteUtils;
import markers.SimpleNameMarker;

public enum OnlineType implements SimpleNameMarker<OnlineType>, Parcelable {
    AP_ONLINE,
    COAP_ONLINE,
    MQTT_ONLINE,
    BLE_ONLINE,
    WIFI_ONLINE,
    BR_ONLINE,
    MQTT_THIRD_ONLINE;

    public static final Parcelable.Creator<OnlineType> CREATOR = new Parcelable.Creator<OnlineType>() {
        @Override
        public OnlineType createFromParcel(Parcel source) {
            return OnlineType.values()[source.readInt()];
        }

        @Override
        public OnlineType[] newArray(int size) {
            return new OnlineType[size];
        }
    };

    public static boolean matchesDevice(OnlineType onlineType, Device device) {
        return onlineType.matches(device);
    }

    private boolean matches(Device device) {
        // Checks membership in the device's online-type collection, so a device online via both
        // BLE_ONLINE and WIFI_ONLINE matches each of those constants. A null collection would
        // throw NullPointerException.
        return device.getOnlineType().contains(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SimpleNameMarker deserialize(byte[] bytes) {
        int index = ByteUtils.toInt(bytes);
        // Bytes that decode to 3 give BLE_ONLINE; any index outside 0..6 throws
        // ArrayIndexOutOfBoundsException.
        return values()[index];
    }

    public List<Device> select(List<Device> list) {
        return (List<Device>) list.stream().filter(new PredicateTask(2, this)).collect(Collectors.toList());
    }

    public byte[] serialize() {
        return ByteUtils.toBytes(ordinal());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(ordinal());
    }
}
