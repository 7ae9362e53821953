/*
 * Describes one behavior result for a package: behavior id, risk level and match type, carried
 * across processes as a Parcelable. The Parcel constructor and writeToParcel both use the order
 * package name, behavior id, risk level, match type, and CREATOR builds instances through that
 * constructor.
 */
package com.hihonor.securitycenter.antivirus;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * 具体行为信息
 */

public class BehaviorResultEntity implements Parcelable {
    private String packageName;

    private int behaviorId;

    private int riskLevel;

    private int matchType;

    public BehaviorResultEntity(Parcel in) {
        packageName = in.readString();
        behaviorId = in.readInt();
        riskLevel = in.readInt();
        matchType = in.readInt();
    }

    /**
     * Only the package name and risk level are set here; behaviorId and matchType stay 0 until
     * their setters run, and are written as 0 if the object is parceled before that.
     */
    public BehaviorResultEntity(String packageName, int riskLevel) {
        this.packageName = packageName;
        this.riskLevel = riskLevel;
    }

    public static final Parcelable.Creator<BehaviorResultEntity> CREATOR =
            new Parcelable.Creator<BehaviorResultEntity>() {
                @Override
                public BehaviorResultEntity createFromParcel(Parcel in) {
                    return new BehaviorResultEntity(in);
                }

                @Override
                public BehaviorResultEntity[] newArray(int size) {
                    return new BehaviorResultEntity[size];
                }
            };

    public int getBehaviorId() {
        return behaviorId;
    }

    public int getMatchType() {
        return matchType;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getRiskLevel() {
        return riskLevel;
    }

    public void setBehaviorId(int behaviorId) {
        this.behaviorId = behaviorId;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRiskLevel(int riskLevel) {
        this.riskLevel = riskLevel;
    }

    @Override
    @NonNull
    public String toString() {
        return "BehaviorResultEntity{"
                + "packageName=" + packageName
                + ", behaviorId=" + behaviorId
                + ", riskLevel=" + riskLevel
                + ", matchType=" + matchType
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, because Parcel
        // fields carry no names and swapping two writes would silently mix up the three ints.
        dest.writeString(packageName);
        dest.writeInt(behaviorId);
        dest.writeInt(riskLevel);
        dest.writeInt(matchType);
    }
}
