/*
 * Carries one app's package name, a map of integer behavior keys to integer values, a control
 * status and a match type across processes as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order: package name, map size, each key/value
 * pair, control status, then match type. CREATOR rebuilds instances through that constructor.
 */
package com.hihonor.securitycenter.antivirus;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Bean of app behavior. Consists of package name, behavior map, control status and match type.
 */

public class AppBehaviorBean implements Parcelable {
    private String packageName;
    private HashMap<Integer, Integer> behaviorMap;
    private int controlStatus;
    private int matchType;

    public AppBehaviorBean(String packageName, HashMap<Integer, Integer> behaviorMap,
                           int controlStatus, int matchType) {
        this.packageName = packageName;
        // The caller's map is stored by reference, not copied, so later changes made through
        // either reference show up in this bean and in getBehaviorMap.
        this.behaviorMap = behaviorMap;
        this.controlStatus = controlStatus;
        this.matchType = matchType;
    }

    public AppBehaviorBean(Parcel in) {
        packageName = in.readString();
        readBehaviorMap(in);
        controlStatus = in.readInt();
        matchType = in.readInt();
    }

    /**
     * Parcel中读取behaviorMap集合
     *
     * @param in Parcel
     */
    private void readBehaviorMap(Parcel in) {
        // The map arrives as its size followed by alternating key and value ints, so a map {3=1,
        // 7=0} is read as 2, 3, 1, 7, 0 and this loop takes two ints per entry; a size of 0 yields
        // an empty map.
        int mapSize = in.readInt();
        behaviorMap = new HashMap<>(mapSize);
        for (int i = 0; i < mapSize; i++) {
            int key = in.readInt();
            int value = in.readInt();
            behaviorMap.put(key, value);
        }
    }

    public static final Creator<AppBehaviorBean> CREATOR = new Creator<AppBehaviorBean>() {
        @Override
        public AppBehaviorBean createFromParcel(Parcel in) {
            return new AppBehaviorBean(in);
        }

        @Override
        public AppBehaviorBean[] newArray(int size) {
            return new AppBehaviorBean[size];
        }
    };

    public HashMap<Integer, Integer> getBehaviorMap() {
        return behaviorMap;
    }

    public int getControlStatus() {
        return controlStatus;
    }

    public int getMatchType() {
        return matchType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setBehaviorMap(HashMap<Integer, Integer> behaviorMap) {
        this.behaviorMap = behaviorMap;
    }

    public void setControlStatus(int controlStatus) {
        this.controlStatus = controlStatus;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "AppBehaviorBean{"
                + "packageName='" + packageName + '\''
                + ", behaviorMap=" + behaviorMap
                + ", controlStatus=" + controlStatus
                + ", matchType=" + matchType
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        // 往Parcel写入behaviorMap集合
        dest.writeInt(behaviorMap.size());
        for (Map.Entry<Integer, Integer> entry : behaviorMap.entrySet()) {
            dest.writeInt(entry.getKey());
            dest.writeInt(entry.getValue());
        }
        // These two ints must stay after the map entries to match the read order in the Parcel
        // constructor.
        dest.writeInt(controlStatus);
        dest.writeInt(matchType);
    }
}
