/*
 * An app-install fraud event that adds an APK name and a package name to the base event fields.
 * Its constructor fixes the type to APP_INSTALL. Parcelling appends the two strings after the base
 * fields, and the parcel constructor reads them back after super(parcel) has consumed those
 * fields.
 */
package com.hihonor.securitycenter.antifraud.fraudevent.model;

import android.os.Parcel;

public class FraudEvent$FraudAppInstallEvent extends BaseFraudEvent {
    /**
     * Hides the base CREATOR, so unparcelling through this class also restores the two strings.
     */
    public static final Creator<FraudEvent$FraudAppInstallEvent> CREATOR = new AppInstallEventCreator();
    private String mApkName;
    private String mPackageName;

    static class AppInstallEventCreator implements Creator<FraudEvent$FraudAppInstallEvent> {
        AppInstallEventCreator() {
        }

        public final FraudEvent$FraudAppInstallEvent createFromParcel(Parcel parcel) {
            return new FraudEvent$FraudAppInstallEvent(parcel);
        }

        public final FraudEvent$FraudAppInstallEvent[] newArray(int size) {
            return new FraudEvent$FraudAppInstallEvent[size];
        }
    }

    public String getApkName() {
        return this.mApkName;
    }

    public void setApkName(String apkName) {
        this.mApkName = apkName;
    }

    public String getPackageName() {
        return this.mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public FraudEvent$FraudAppInstallEvent(long EventId, long Time, String apkName, String packageName) {
        super(FraudEventType.APP_INSTALL, EventId, Time);
        this.mApkName = apkName;
        this.mPackageName = packageName;
    }

    public FraudEvent$FraudAppInstallEvent(Parcel parcel) {
        super(parcel);
        // Must come after super(parcel) and read the APK name before the package name, matching
        // writeToParcel; swapping them would exchange the two values.
        this.mApkName = parcel.readString();
        this.mPackageName = parcel.readString();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.mApkName);
        parcel.writeString(this.mPackageName);
    }
}
