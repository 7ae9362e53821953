/*
 * Holds two configuration values, an on/off flag and an int bit length, and carries them across a
 * Parcel so they can be passed between Android components. The parcel constructor and
 * writeToParcel must agree on field order: the flag first, then the int.
 */
package com.hihonor.securitycenter.antifraud.configmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PsiSetting implements Parcelable {
    /**
     * Android looks up this public static field by name to rebuild instances from a parcel, and it
     * delegates to the parcel constructor.
     */
    public static final Creator<PsiSetting> CREATOR = new PsiSettingCreator();
    private int bitLength;
    private boolean enable;

    static class PsiSettingCreator implements Creator<PsiSetting> {
        PsiSettingCreator() {
        }

        public final PsiSetting createFromParcel(Parcel parcel) {
            return new PsiSetting(parcel);
        }

        public final PsiSetting[] newArray(int size) {
            return new PsiSetting[size];
        }
    }

    public int describeContents() {
        return 0;
    }

    public boolean isEnable() {
        return this.enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getBitLength() {
        return this.bitLength;
    }

    public void setBitLength(int bitLength) {
        this.bitLength = bitLength;
    }

    public PsiSetting(Parcel parcel) {
        this.enable = parcel.readBoolean();
        this.bitLength = parcel.readInt();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeBoolean(this.enable);
        parcel.writeInt(this.bitLength);
    }
}
