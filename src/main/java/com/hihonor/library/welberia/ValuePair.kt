/*
 * Holds a nullable string key and value that can cross processes as a Parcelable. writeToParcel
 * writes the key then the value, and the private parcel constructor reads them back in that same
 * order, so the two must change together.
 */
package com.hihonor.library.welberia

import android.os.Parcel
import android.os.Parcelable

data class ValuePair(val key: String?, val value: String?) : Parcelable {

    private constructor(parcel: Parcel?) : this(parcel?.readString(), parcel?.readString())

    /**
     * Int and Boolean values are stored as their text, so 5 becomes "5" and true becomes "true";
     * only strings reach the parcel.
     */
    constructor(key: String?, value: Int):this(key, value.toString())

    constructor(key: String?, value: Boolean):this(key, value.toString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ValuePair> = object : Parcelable.Creator<ValuePair> {
            override fun createFromParcel(parcel: Parcel): ValuePair {
                return ValuePair(parcel)
            }

            override fun newArray(size: Int): Array<ValuePair?> {
                return arrayOfNulls(size)
            }
        }
    }
}
