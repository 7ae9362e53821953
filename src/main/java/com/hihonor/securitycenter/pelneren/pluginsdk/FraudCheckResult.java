/*
 * Parcelable result of checking one URL: the URL, a fraud type from the URL_ constants, a risk
 * level and a source, written to and read from a Parcel in one fixed order.
 */
package com.hihonor.securitycenter.pelneren.pluginsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class FraudCheckResult implements Parcelable {
    public static final int URL_NET_ERROR = -1;
    public static final int URL_NORMAL = 0;
    public static final int URL_FRAUD_DOMAIN = 1;
    public static final int URL_FRAUD = 2;
    public static final int URL_FRAUD_IP = 3;
    /**
     * Stays 0, which is URL_NORMAL, when the no-argument constructor is used; mRiskLevel also
     * starts at 0 and both strings at null.
     */
    public int mFraudType = 0;
    public int mRiskLevel;

    public String mUrl;
    public String mSource;

    public FraudCheckResult() {
    }

    public FraudCheckResult(String url, int fraudType, int riskLevel, String source) {
        mUrl = url;
        mFraudType = fraudType;
        mRiskLevel = riskLevel;
        mSource = source;
    }

    /**
     * Must read in the same order writeToParcel writes: string, int, int, string. Changing one
     * side alone shifts every later field.
     */
    private FraudCheckResult(Parcel in) {
        mUrl = in.readString();
        mFraudType = in.readInt();
        mRiskLevel = in.readInt();
        mSource = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeInt(mFraudType);
        dest.writeInt(mRiskLevel);
        dest.writeString(mSource);
    }

    /**
     * Parcel uses this to rebuild instances; newArray returns an array filled with nulls.
     */
    public static final Creator<FraudCheckResult> CREATOR = new Creator<FraudCheckResult>() {
        @Override
        public FraudCheckResult createFromParcel(Parcel in) {
            return new FraudCheckResult(in);
        }

        @Override
        public FraudCheckResult[] newArray(int size) {
            return new FraudCheckResult[size];
        }
    };
}
