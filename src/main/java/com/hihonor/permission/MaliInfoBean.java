/*
 * Flattens a malicious-app record into a Parcel and rebuilds it in the same field order: two
 * strings, then six ints. The five-argument constructor leaves the network, privacy and behaviour
 * statuses at 0. The eight-argument constructor sets the shared fields through it and then adds
 * those three.
 */
package com.hihonor.permission;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One malicious-app record as it is reported to and read from the malicious-app store: the package
 * (appId), who reported it, its risk level and category bits, and the restriction, network,
 * privacy and behaviour control states. It crosses the security binder in Bundles.
 */
public class MaliInfoBean implements Parcelable {
    public static final Creator<MaliInfoBean> CREATOR = new Creator<MaliInfoBean>() {
        @Override
        public MaliInfoBean createFromParcel(Parcel in) {
            return new MaliInfoBean(in);
        }

        @Override
        public MaliInfoBean[] newArray(int size) {
            return new MaliInfoBean[size];
        }
    };

    public String appId;
    public String reportSource;
    public int riskLevel;
    public int category;
    public int restrictStatus;
    public int networkStatus;
    public int privacyStatus;
    public int behaviorStatus;

    public MaliInfoBean() {
    }

    /**
     * networkStatus, privacyStatus and behaviorStatus are not touched here and keep the int
     * default 0.
     */
    public MaliInfoBean(String appId, String reportSource, int riskLevel, int category, int restrictStatus) {
        this.appId = appId;
        this.reportSource = reportSource;
        this.riskLevel = riskLevel;
        this.category = category;
        this.restrictStatus = restrictStatus;
    }

    public MaliInfoBean(String appId, String reportSource, int riskLevel, int category, int restrictStatus,
            int networkStatus, int privacyStatus, int behaviorStatus) {
        // Delegating sets the five shared fields in one place, so the two constructors cannot
        // drift apart.
        this(appId, reportSource, riskLevel, category, restrictStatus);
        this.networkStatus = networkStatus;
        this.privacyStatus = privacyStatus;
        this.behaviorStatus = behaviorStatus;
    }

    /**
     * The reads must follow writeToParcel's order exactly. A field added at one position in only
     * one of the two methods shifts every later value into the wrong field.
     */
    protected MaliInfoBean(Parcel in) {
        appId = in.readString();
        reportSource = in.readString();
        riskLevel = in.readInt();
        category = in.readInt();
        restrictStatus = in.readInt();
        networkStatus = in.readInt();
        privacyStatus = in.readInt();
        behaviorStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(reportSource);
        dest.writeInt(riskLevel);
        dest.writeInt(category);
        dest.writeInt(restrictStatus);
        dest.writeInt(networkStatus);
        dest.writeInt(privacyStatus);
        dest.writeInt(behaviorStatus);
    }

    @Override
    public int describeContents() {
        // The record holds no file descriptors, so it reports no special contents.
        return 0;
    }
}
