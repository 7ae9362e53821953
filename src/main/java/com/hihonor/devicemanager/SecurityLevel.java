package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Security level of a device, from SL1 (lowest) to SL5. Parcels use the ordinal, so keep the
 * constant order.
 */
public enum SecurityLevel implements Parcelable {
    SL1,
    SL2,
    SL3,
    SL4,
    SL5;

    public static final Parcelable.Creator<SecurityLevel> CREATOR = new Parcelable.Creator<SecurityLevel>() {
        @Override
        public SecurityLevel createFromParcel(Parcel source) {
            return SecurityLevel.values()[source.readInt()];
        }

        @Override
        public SecurityLevel[] newArray(int size) {
            return new SecurityLevel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(ordinal());
    }
}
