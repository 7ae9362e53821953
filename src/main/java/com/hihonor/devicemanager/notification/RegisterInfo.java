/*
 * Parcelable holder for the single registration id carried with a device register notification.
 * The parcel constructor reads back the one string that writeToParcel writes.
 */
package com.hihonor.devicemanager.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备注册通知参数
 */
public class RegisterInfo implements Parcelable {
    public static final Creator<RegisterInfo> CREATOR = new Creator<RegisterInfo>() {
        @Override
        public RegisterInfo createFromParcel(Parcel in) {
            return new RegisterInfo(in);
        }

        @Override
        public RegisterInfo[] newArray(int size) {
            return new RegisterInfo[size];
        }
    };

    private final String registerId;

    /**
     * Public, unlike the parcel constructors of the sibling payloads, so it can be called directly
     * with a parcel positioned at this record.
     */
    public RegisterInfo(Parcel in) {
        registerId = in.readString();
    }

    public RegisterInfo(String registerId) {
        this.registerId = registerId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(registerId);
    }

    public String getRegisterId() {
        return registerId;
    }
}
