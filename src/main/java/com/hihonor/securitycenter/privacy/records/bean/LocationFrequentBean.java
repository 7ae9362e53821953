/*
 * Parcelable record of one app's location use for one user. It holds the package, user id, a
 * longest duration in minutes, a background allow count, a check flag, and an operation code with
 * its text. The value constructor sets the package, user, duration and count and resolves the app
 * label through AppInfoHelper, leaving the check flag false. The Parcel constructor restores all
 * seven own fields in the order writeToParcel writes them. equals and hashCode cover those seven
 * fields and also defer to AccessRecord through the super calls.
 */
package com.hihonor.securitycenter.privacy.records.bean;

import android.os.Parcel;
import android.os.Parcelable;


import app.accessrecord.AccessRecord;

import java.util.Objects;

import appinfo.AppInfoHelper;

public class LocationFrequentBean extends AccessRecord implements Parcelable {
    /**
     * Lets Parcel rebuild instances and typed arrays of this bean through the Parcel constructor.
     */
    public static final Parcelable.Creator<LocationFrequentBean> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new LocationFrequentBean(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new LocationFrequentBean[size];
        }
    };

    private String mPkgName;

    private int mUserId;

    private int mMaxDurationMinute;

    /**
     * Both constructors start this at false; only the Parcel constructor can restore a true value.
     */
    private boolean mIsCheck;

    private int mOperation;

    private String mOperationText;

    private int mBgAllowCount;

    public LocationFrequentBean(Parcel parcel) {
        // This default is overwritten by the byte read below, so the parcelled value wins.
        this.mIsCheck = false;
        this.mPkgName = parcel.readString();
        this.mUserId = parcel.readInt();
        this.mMaxDurationMinute = parcel.readInt();
        // Matches the 1 or 0 byte that writeToParcel writes; any nonzero byte reads as true.
        this.mIsCheck = parcel.readByte() != 0;
        this.mOperation = parcel.readInt();
        this.mOperationText = parcel.readString();
        this.mBgAllowCount = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocationFrequentBean) || !super.equals(obj)) {
            return false;
        }
        LocationFrequentBean locationFrequentBean = (LocationFrequentBean) obj;
        // Beyond super.equals, every own field must match; the strings are compared null-safely
        // with Objects.equals.
        if (this.mUserId != locationFrequentBean.mUserId || this.mMaxDurationMinute != locationFrequentBean.mMaxDurationMinute || this.mIsCheck != locationFrequentBean.mIsCheck || this.mOperation != locationFrequentBean.mOperation || this.mBgAllowCount != locationFrequentBean.mBgAllowCount || !Objects.equals(this.mPkgName, locationFrequentBean.mPkgName) || !Objects.equals(this.mOperationText, locationFrequentBean.mOperationText)) {
            return false;
        }
        return true;
    }

    public int getBgAllowCount() {
        return this.mBgAllowCount;
    }

    public int getMaxDurationMinute() {
        return this.mMaxDurationMinute;
    }

    public int getOperation() {
        return this.mOperation;
    }

    public String getOperationText() {
        return this.mOperationText;
    }

    public String getPkgName() {
        return this.mPkgName;
    }

    public int getUserId() {
        return this.mUserId;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal beans hash alike.
        return Objects.hash(super.hashCode(), this.mPkgName, this.mUserId, this.mMaxDurationMinute, this.mIsCheck, this.mOperation, this.mOperationText, this.mBgAllowCount);
    }

    public boolean isCheck() {
        return this.mIsCheck;
    }

    public void setBgAllowCount(int bgAllowCount) {
        this.mBgAllowCount = bgAllowCount;
    }

    public void setCheck(boolean check) {
        this.mIsCheck = check;
    }

    public void setMaxDurationMinute(int maxDurationMinute) {
        this.mMaxDurationMinute = maxDurationMinute;
    }

    public void setOperation(int operation) {
        this.mOperation = operation;
    }

    public void setOperationText(String operationText) {
        this.mOperationText = operationText;
    }

    public void setPkgName(String pkgName) {
        this.mPkgName = pkgName;
    }

    public void setUserId(int userId) {
        this.mUserId = userId;
    }

    @Override
    public String toString() {
        // Prints the package, user, duration, check flag and background count but not the
        // operation fields. For example, package a, user 0, 5 minutes, unchecked, count 2 prints
        // LocationFrequentBean{mPkgName='a', mUserId=0, mMaxDurationMinute=5, mIsCheck=false,
        // mBgAllowCount=2}.
        StringBuilder sb = new StringBuilder("LocationFrequentBean{");
        sb.append("mPkgName='");
        sb.append(this.mPkgName).append('\'').append(", mUserId=");
        return sb.append(this.mUserId).append(", mMaxDurationMinute=").append(this.mMaxDurationMinute)
                .append(", mIsCheck=").append(this.mIsCheck).append(", mBgAllowCount=").append(this.mBgAllowCount).append('}').toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Write order is package, user, duration, check byte, operation, operation text and
        // background count; the Parcel constructor reads in the same order, so both sides change
        // together. The app label is not part of this parcel.
        parcel.writeString(this.mPkgName);
        parcel.writeInt(this.mUserId);
        parcel.writeInt(this.mMaxDurationMinute);
        parcel.writeByte(this.mIsCheck ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.mOperation);
        parcel.writeString(this.mOperationText);
        parcel.writeInt(this.mBgAllowCount);
    }

    public LocationFrequentBean(String pkgName, int userId, int maxDurationMinute, int bgAllowCount) {
        this.mIsCheck = false;
        this.mPkgName = pkgName;
        this.mUserId = userId;
        this.mMaxDurationMinute = maxDurationMinute;
        this.mBgAllowCount = bgAllowCount;
        // The label is resolved from the package once, at construction; the operation fields keep
        // their defaults of 0 and null.
        this.mAppLabel = AppInfoHelper.getInstance().getAppLabel(pkgName);
    }
}
