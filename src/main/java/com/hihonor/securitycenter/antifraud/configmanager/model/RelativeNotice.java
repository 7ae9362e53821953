/*
 * Holds two string lists, rules and app, and moves them through a Parcel between Android
 * components. The getters and setters hand out and store the list references themselves, so a
 * caller's later changes to a list show through in this object.
 */
package com.hihonor.securitycenter.antifraud.configmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.List;

public class RelativeNotice implements Parcelable {
    /**
     * Android uses this field to rebuild instances through the parcel constructor.
     */
    public static final Creator<RelativeNotice> CREATOR = new RelativeNoticeCreator();
    private List<String> app;
    private List<String> rules;

    static class RelativeNoticeCreator implements Creator<RelativeNotice> {
        RelativeNoticeCreator() {
        }

        public final RelativeNotice createFromParcel(Parcel parcel) {
            return new RelativeNotice(parcel);
        }

        public final RelativeNotice[] newArray(int size) {
            return new RelativeNotice[size];
        }
    }

    public int describeContents() {
        return 0;
    }

    public List<String> getRules() {
        return this.rules;
    }

    public void setRules(List<String> rules) {
        this.rules = rules;
    }

    public List<String> getApp() {
        return this.app;
    }

    public void setApp(List<String> app) {
        this.app = app;
    }

    public RelativeNotice(Parcel parcel) {
        // Reads rules before app, in the same order writeToParcel writes them rather than the
        // order the fields are declared; swapping either side would put each list into the other
        // field.
        this.rules = parcel.createStringArrayList();
        this.app = parcel.createStringArrayList();
    }

    public void writeToParcel(@NonNull Parcel parcel, int flags) {
        parcel.writeStringList(this.rules);
        parcel.writeStringList(this.app);
    }
}
