/*
 * Holds a per-package control record: package name, risk level, control date, lists of path ids to
 * add and to remove, and a suspect flag, which ConfigDataProcessor turns into a path-id string. As
 * a Parcelable, its writeToParcel and Parcel constructor process the fields in the same order, and
 * CREATOR builds instances from a Parcel.
 */
package com.hihonor.securitycenter.antivirus;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * App list control entity
 */

public class AppControlListEntity implements Parcelable {
    private String packageName;
    private String riskLevel;
    private String controlDate;
    private List<String> addPath;
    private List<String> removePath;
    private int isSuspect;

    public AppControlListEntity(Parcel parcel) {
        packageName = parcel.readString();
        riskLevel = parcel.readString();
        controlDate = parcel.readString();
        // createStringArrayList reads an int count followed by that many strings, which is the
        // layout writeToParcel writes by hand for addPath and removePath.
        addPath = parcel.createStringArrayList();
        removePath = parcel.createStringArrayList();
        isSuspect = parcel.readInt();
    }

    public AppControlListEntity(String packageName, String riskLevel, String controlDate,
                                List<String> addPath, List<String> removePath, int isSuspect) {
        this.packageName = packageName;
        this.riskLevel = riskLevel;
        this.controlDate = controlDate;
        // Both lists are kept by reference; ConfigDataProcessor treats a null or empty list as
        // nothing to add or remove.
        this.addPath = addPath;
        this.removePath = removePath;
        this.isSuspect = isSuspect;
    }

    public static final Creator<AppControlListEntity> CREATOR =
            new Creator<AppControlListEntity>() {
                @Override
                public AppControlListEntity createFromParcel(Parcel in) {
                    return new AppControlListEntity(in);
                }

                @Override
                public AppControlListEntity[] newArray(int size) {
                    return new AppControlListEntity[size];
                }
            };

    public List<String> getAddPath() {
        return addPath;
    }

    public String getControlDate() {
        return controlDate;
    }

    /**
     * ConfigDataProcessor joins isSuspect with riskLevel to form its policy cache key and to query
     * the base path ids.
     */
    public int getIsSuspect() {
        return isSuspect;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<String> getRemovePath() {
        return removePath;
    }

    public String getRiskLevel() {
        return riskLevel;
    }

    public void setAddPath(List<String> addPath) {
        this.addPath = addPath;
    }

    public void setRemovePath(List<String> removePath) {
        this.removePath = removePath;
    }

    public void setRiskLevel(String riskLevel) {
        this.riskLevel = riskLevel;
    }

    @Override
    public String toString() {
        return "AppControlListEntity{"
                + "packageName='" + packageName + '\''
                + ", riskLevel='" + riskLevel + '\''
                + ", controlDate='" + controlDate + '\''
                + ", addPath=" + addPath
                + ", removePath=" + removePath
                + ", isSuspect=" + isSuspect
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(riskLevel);
        dest.writeString(controlDate);
        // Count first, then each path as a string; an empty list writes just 0, which reads back
        // as an empty list.
        dest.writeInt(addPath.size());
        for (String path : addPath) {
            dest.writeString(path);
        }
        dest.writeInt(removePath.size());
        for (String path : removePath) {
            dest.writeString(path);
        }
        // isSuspect must remain last to match the Parcel constructor's read order.
        dest.writeInt(isSuspect);
    }
}
