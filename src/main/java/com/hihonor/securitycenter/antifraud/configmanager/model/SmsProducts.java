/*
 * Holds two string lists, phone and version, and passes them between Android components as a
 * Parcelable. Both lists go through the parcel in declared order, phone then version, and the
 * parcel constructor must read them in that same order for each to land in its own field.
 */
package com.hihonor.securitycenter.antifraud.configmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SmsProducts implements Parcelable {
    public static final Creator<SmsProducts> CREATOR = new SmsProductsCreator();
    private List<String> phone;
    private List<String> version;

    static class SmsProductsCreator implements Creator<SmsProducts> {
        SmsProductsCreator() {
        }

        public final SmsProducts createFromParcel(Parcel parcel) {
            return new SmsProducts(parcel);
        }

        public final SmsProducts[] newArray(int size) {
            return new SmsProducts[size];
        }
    }

    public int describeContents() {
        return 0;
    }

    public List<String> getPhone() {
        return this.phone;
    }

    public void setPhone(List<String> phone) {
        this.phone = phone;
    }

    public List<String> getVersion() {
        return this.version;
    }

    public void setVersion(List<String> version) {
        this.version = version;
    }

    public SmsProducts(Parcel parcel) {
        // Each read builds a fresh list, so the rebuilt object holds its own lists rather than the
        // writer's.
        this.phone = parcel.createStringArrayList();
        this.version = parcel.createStringArrayList();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeStringList(this.phone);
        parcel.writeStringList(this.version);
    }
}
