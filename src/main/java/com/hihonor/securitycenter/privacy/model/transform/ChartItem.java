/*
 * Represents one bar of a permission-access chart: an app (package and user) with its access
 * number, allow and reject counts, permission group name, and a progress value of at most 100 that
 * orders the bars. updateProcess derives progress from number against a maximum the caller
 * supplies. The item travels between components as a Parcelable.
 */
package com.hihonor.securitycenter.privacy.model.transform;

import app.helper.LogUtil;

import android.os.Parcel;
import android.os.Parcelable;

public class ChartItem implements Comparable<ChartItem>, Parcelable {
    private static final String TAG = "ChartItem";
    private static final int MAX_PROCESS = 100;
    private static final int MAX_ALLOW_NUMBER = 999999;
    /**
     * Rebuilds items through the private Parcel constructor, as Parcelable requires.
     */
    public final static Creator<ChartItem> CREATOR = new Creator<ChartItem>() {
        @Override
        public ChartItem createFromParcel(Parcel source) {
            return new ChartItem(source);
        }

        @Override
        public ChartItem[] newArray(int size) {
            return new ChartItem[size];
        }
    };
    private int progress;
    private String pkgName;
    private int userId;
    private int number;
    private int allowCount;
    private int rejectCount;
    private String permissionGroupName;

    public ChartItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side corrupts
     * the rebuilt items.
     */
    private ChartItem(Parcel in) {
        progress = in.readInt();
        pkgName = in.readString();
        userId = in.readInt();
        number = in.readInt();
        allowCount = in.readInt();
        rejectCount = in.readInt();
        permissionGroupName = in.readString();
    }

    @Override
    public int compareTo(ChartItem o) {
        // Sorts ascending by progress.
        return progress - o.progress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAllowCount() {
        return allowCount;
    }

    /**
     * Raw access count that updateProcess scales into progress.
     */
    public int getNumber() {
        return number;
    }

    public String getPermissionGroupName() {
        return permissionGroupName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getProgress() {
        return progress;
    }

    public int getRejectCount() {
        return rejectCount;
    }

    public int getUserId() {
        return userId;
    }

    public void setAllowCount(int allowCount) {
        this.allowCount = allowCount;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPermissionGroupName(String permissionGroupName) {
        this.permissionGroupName = permissionGroupName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRejectCount(int rejectCount) {
        this.rejectCount = rejectCount;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Covers every field except permissionGroupName.
        final StringBuilder sb = LogUtil.newBuilder("ChartItem{");
        sb.append("progress=").append(progress);
        sb.append(", pkgName='").append(pkgName).append('\'');
        sb.append(", userId=").append(userId);
        sb.append(", number=").append(number);
        sb.append(", allowCount=").append(allowCount);
        sb.append(", rejectCount=").append(rejectCount);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Leaves progress untouched when maxNumber is zero or negative. A number at or above 999999
     * pins progress to 100. When maxNumber exceeds 100, progress is number scaled to 100 and
     * truncated, so 37 of 250 gives 14.8, then 14. Otherwise number is used directly, so 30 with a
     * maximum of 80 gives 30.
     */
    public void updateProcess(int maxNumber) {
        if (maxNumber <= 0) {
            return;
        }
        int number = getNumber();
        if (number >= MAX_ALLOW_NUMBER) {
            progress = MAX_PROCESS;
            return;
        }
        if (maxNumber > MAX_PROCESS) {
            progress = (int) ((number * 1.0) / maxNumber * MAX_PROCESS);
        } else {
            progress = number;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor.
        dest.writeInt(progress);
        dest.writeString(pkgName);
        dest.writeInt(userId);
        dest.writeInt(number);
        dest.writeInt(allowCount);
        dest.writeInt(rejectCount);
        dest.writeString(permissionGroupName);
    }
}
