/*
 * Enumerates a device's online state and encodes each state by its ordinal, both in a Parcel and
 * as bytes through ByteUtils. Online is 0 and Offline is 1, so reordering the constants would flip
 * what existing values decode to.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.stream.Collectors;

import common.ByteUtils;
import markers.SimpleNameMarker;

public enum OnlineStatus implements SimpleNameMarker<OnlineStatus>, Parcelable {
    Online,
    Offline;

    public static final Parcelable.Creator<OnlineStatus> CREATOR = new Parcelable.Creator<OnlineStatus>() {
        @Override
        public OnlineStatus createFromParcel(Parcel source) {
            return OnlineStatus.values()[source.readInt()];
        }

        @Override
        public OnlineStatus[] newArray(int size) {
            return new OnlineStatus[size];
        }
    };

    public static boolean matchesDevice(OnlineStatus onlineStatus, Device device) {
        return onlineStatus.matches(device);
    }

    /**
     * Compares by identity with the device's single status value, so a device matches at most one
     * constant.
     */
    private boolean matches(Device device) {
        return device.getOnlineStatus() == this;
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
     * Filters through a PredicateTask tagged 1, which differs from the tags 0 and 2 used by the
     * product-type and online-type enums.
     */
    public List<Device> select(List<Device> list) {
        return (List<Device>) list.stream().filter(new PredicateTask(1, this)).collect(Collectors.toList());
    }

    public byte[] serialize() {
        return ByteUtils.toBytes(ordinal());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(ordinal());
    }
}
