/*
 * Mutable Parcelable pair of a version string and its description, serialized in that order.
 * Equality and hashing both use the two fields, so instances compare by value. They can serve as
 * set or map keys as long as they are not changed while stored.
 */
package com.hihonor.devicemanager.ota;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * 设备版本信息类。
 */
public class DeviceVersion implements Parcelable {
    public static final Creator<DeviceVersion> CREATOR = new Creator<DeviceVersion>() {
        @Override
        public DeviceVersion createFromParcel(Parcel in) {
            return new DeviceVersion(in);
        }

        @Override
        public DeviceVersion[] newArray(int size) {
            return new DeviceVersion[size];
        }
    };

    private String version;

    private String description;

    public DeviceVersion() {
    }

    public DeviceVersion(Parcel in) {
        version = in.readString();
        description = in.readString();
    }

    public DeviceVersion(String version, String description) {
        this.version = version;
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(description);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain DeviceVersion.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        DeviceVersion that = (DeviceVersion) object;
        // Objects.equals treats two null fields as equal, so two default-constructed versions are
        // equal.
        return Objects.equals(this.version, that.version) && Objects.equals(this.description, that.description);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal versions hash alike, and null
        // fields are allowed.
        return Objects.hash(version, description);
    }
}
