/*
 * Carries a delay in days and an int array of categories across a Parcel. The delay is written
 * first and the array second, and the parcel constructor reads them back in that same order.
 */
package com.hihonor.securitycenter.antifraud.configmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportPolicy implements Parcelable {
    public static final Creator<ReportPolicy> CREATOR = new ReportPolicyCreator();
    private int[] category;
    private int delayDay;

    static class ReportPolicyCreator implements Creator<ReportPolicy> {
        ReportPolicyCreator() {
        }

        public final ReportPolicy createFromParcel(Parcel parcel) {
            return new ReportPolicy(parcel);
        }

        public final ReportPolicy[] newArray(int size) {
            return new ReportPolicy[size];
        }
    }

    public int describeContents() {
        return 0;
    }

    public int getDelayDay() {
        return this.delayDay;
    }

    public void setDelayDay(int delayDay) {
        this.delayDay = delayDay;
    }

    /**
     * Returns the stored array itself, so a caller that edits its elements changes this policy
     * too.
     */
    public int[] getCategory() {
        return this.category;
    }

    public void setCategory(int[] category) {
        this.category = category;
    }

    public ReportPolicy(Parcel parcel) {
        this.delayDay = parcel.readInt();
        // Builds a new array from the parcel, so the rebuilt policy does not share the sender's
        // array.
        this.category = parcel.createIntArray();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.delayDay);
        parcel.writeIntArray(this.category);
    }
}
