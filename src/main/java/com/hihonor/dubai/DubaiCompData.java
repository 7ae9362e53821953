/*
 * Wraps an opaque block of component data. The Parcel constructor copies every byte from the
 * incoming parcel's current position to its end into mData, and writeToParcel appends that block
 * to the destination and rewinds it to position 0, without ever interpreting the content.
 */
package com.hihonor.dubai;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * DubaiCompData
 *
 */
public class DubaiCompData implements Parcelable {
    public static final Parcelable.Creator<DubaiCompData> CREATOR =
            new Parcelable.Creator<DubaiCompData>() {
                @Override
                public DubaiCompData createFromParcel(Parcel in) {
                    return new DubaiCompData(in);
                }

                @Override
                public DubaiCompData[] newArray(int size) {
                    return new DubaiCompData[size];
                }
            };
    // 用于接收传递的部件数据信息
    private Parcel mData = Parcel.obtain();

    public DubaiCompData() {

    }

    public DubaiCompData(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        int dataPosition = in.dataPosition();
        // Takes everything that remains, so this must be the last value read from the source
        // parcel.
        mData.appendFrom(in, dataPosition, in.dataSize() - dataPosition);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.appendFrom(mData, 0, mData.dataSize());
        dest.setDataPosition(0);
    }

}
