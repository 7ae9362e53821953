package com.hihonor.systemmanager.sdk.tmsdk.netassistant;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a SIM card's carrier sends its data-use SMS from: the card's IMSI with the province, city,
 * carrier and plan (brand) codes of the flow correction service. Handed to the net assistant
 * service, hence parcelable.
 */
public final class SimProfileDes implements Parcelable {
    public static final Creator<SimProfileDes> CREATOR = new Creator<SimProfileDes>() {
        @Override
        public SimProfileDes createFromParcel(Parcel in) {
            return new SimProfileDes(in.readString(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public SimProfileDes[] newArray(int size) {
            return new SimProfileDes[size];
        }
    };

    public final String imsi;
    public final int province;
    public final int city;
    public final int carrier;
    public final int plan;

    public SimProfileDes(String imsi, int province, int city, int carrier, int plan) {
        this.imsi = imsi;
        this.province = province;
        this.city = city;
        this.carrier = carrier;
        this.plan = plan;
    }

    public String getImsi() {
        return imsi;
    }

    public int getProvince() {
        return province;
    }

    public int getCity() {
        return city;
    }

    public int getCarrier() {
        return carrier;
    }

    public int getPlan() {
        return plan;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imsi);
        dest.writeInt(province);
        dest.writeInt(city);
        dest.writeInt(carrier);
        dest.writeInt(plan);
    }
}
