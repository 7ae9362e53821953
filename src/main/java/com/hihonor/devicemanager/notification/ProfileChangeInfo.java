/*
 * Wraps a batch of DeviceChangedInfo entries describing profile updates so the whole list can be
 * sent through one Parcel.
 */
package com.hihonor.devicemanager.notification;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 画像信息更新
 *
 * @param <T> 业务服务的信息基类
 */
public class ProfileChangeInfo<T extends Parcelable> implements Parcelable {
    public static final Creator<ProfileChangeInfo> CREATOR = new Creator<ProfileChangeInfo>() {
        @Override
        public ProfileChangeInfo createFromParcel(Parcel in) {
            return new ProfileChangeInfo(in);
        }

        @Override
        public ProfileChangeInfo[] newArray(int size) {
            return new ProfileChangeInfo[size];
        }
    };

    /**
     * The initializer gives the parcel constructor an empty list to fill. The public constructor
     * replaces it with the caller's list as given.
     */
    private List<DeviceChangedInfo<T>> allChangedInfo = new ArrayList<>();

    public ProfileChangeInfo(List<DeviceChangedInfo<T>> allChangedInfo) {
        this.allChangedInfo = allChangedInfo;
    }

    private ProfileChangeInfo(Parcel in) {
        // readList appends each element, rebuilding the entries through their CREATOR with this
        // class's loader.
        in.readList(allChangedInfo, getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each element with writeValue, so every element must be a type Parcel
        // can write.
        dest.writeList(allChangedInfo);
    }

    public List<DeviceChangedInfo<T>> getAllChangedInfo() {
        return allChangedInfo;
    }
}
