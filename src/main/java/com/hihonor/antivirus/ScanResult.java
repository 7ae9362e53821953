/*
 * Holds one scan's outcome for an app or an APK and carries it across processes as a Parcelable.
 * writeToParcel and the Parcel constructor use one shared field order, and CREATOR is how the
 * platform rebuilds an instance. The fields are public and set directly; the no-argument
 * constructor leaves them at their defaults.
 */
package com.hihonor.antivirus;

import app.helper.LogUtil;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ScanResult implements Parcelable {
    public static final Parcelable.Creator<ScanResult> CREATOR = new Parcelable.Creator<ScanResult>() {

        @Override
        public ScanResult createFromParcel(Parcel parcel) {
            return new ScanResult(parcel);
        }

        @Override
        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    };
    public String appName;
    public String apkFilePath;
    public int detectionType;
    public boolean isUninstalledApk;
    public List<String> plugNames;
    public String packageName;
    public int result;
    public int scanType;
    public String versionName;
    public int versionCode;
    public String virusInfo;
    public String virusName;

    public ScanResult() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side only shifts every later read onto the wrong data.
     */
    public ScanResult(Parcel parcel) {
        this.result = parcel.readInt();
        this.detectionType = parcel.readInt();
        this.scanType = parcel.readInt();
        this.appName = parcel.readString();
        this.packageName = parcel.readString();
        this.versionName = parcel.readString();
        this.versionCode = parcel.readInt();
        this.apkFilePath = parcel.readString();
        this.virusName = parcel.readString();
        this.virusInfo = parcel.readString();
        // The boolean travels as one byte, 1 or 0, and any non-zero byte reads back as true.
        this.isUninstalledApk = parcel.readByte() != 0;
        // A null plugNames written by writeStringList comes back as null here, not as an empty
        // list.
        this.plugNames = parcel.createStringArrayList();
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Only some fields appear: versionName, apkFilePath, virusInfo, plugNames and isUninstalledApk
     * are left out, and detectionType is printed under the label virusType.
     */
    public String toString() {
        return LogUtil.appendAndGet(LogUtil.newBuilder("[scanType = ").append(this.scanType).append(", appName = ").append(this.appName).append(", result = ").append(this.result).append(", versionCode = ").append(this.versionCode).append(", pkgName = ").append(this.packageName).append(", virusName = ").append(this.virusName).append(", virusType = "), this.detectionType, "]");
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.result);
        parcel.writeInt(this.detectionType);
        parcel.writeInt(this.scanType);
        parcel.writeString(this.appName);
        parcel.writeString(this.packageName);
        parcel.writeString(this.versionName);
        parcel.writeInt(this.versionCode);
        parcel.writeString(this.apkFilePath);
        parcel.writeString(this.virusName);
        parcel.writeString(this.virusInfo);
        parcel.writeByte(this.isUninstalledApk ? (byte) 1 : 0);
        parcel.writeStringList(this.plugNames);
    }
}
