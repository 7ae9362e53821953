/*
 * Carries a map of package name to integer value across a Parcel, writing it with writeMap and
 * reading it back with readHashMap as its only field.
 */
package com.hihonor.securitycenter.antivirus.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class MaliciousAppInfo implements Parcelable {
    /**
     * The constructor and setter store the given map itself and the getter returns that same
     * instance, so changes made by either side are shared.
     */
    private HashMap<String, Integer> MaliciousAppMap;

    public static final Creator<MaliciousAppInfo> CREATOR = new Creator<MaliciousAppInfo>() {
        @Override
        public MaliciousAppInfo createFromParcel(Parcel source) {
            return new MaliciousAppInfo(source);
        }

        @Override
        public MaliciousAppInfo[] newArray(int size) {
            return new MaliciousAppInfo[size];
        }
    };


    public MaliciousAppInfo(Parcel source) {
        // A null class loader means the default one is used, which is enough for String keys and
        // Integer values.
        MaliciousAppMap = source.readHashMap(null);
    }



    public MaliciousAppInfo(final HashMap<String, Integer> map){
        this.MaliciousAppMap = map;
    }

    public HashMap<String, Integer> getMaliciousAppMap() {
        return MaliciousAppMap;
    }

    public void setMaliciousAppMap(final HashMap<String, Integer> map) {
        MaliciousAppMap = map;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(MaliciousAppMap);
    }
}
