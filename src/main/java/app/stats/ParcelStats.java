/*
 * Holds eight counters read from a Parcel; the no-argument constructor leaves all of them at zero.
 */
package app.stats;

import android.os.Parcel;

public final class ParcelStats {

    public long statA = 0L;
    public long statB = 0L;
    public long statC = 0L;
    public long statD = 0L;
    public long statE = 0L;
    public long statF = 0L;
    public long statG = 0L;
    public long statH = 0L;

    
    /**
     * Reads sixteen longs in a fixed order. In each group of four, the first two are discarded and
     * the last two are kept, so the parcel must supply them in that layout. Zero or negative
     * values leave the field at its default of 0.
     */
    public ParcelStats(Parcel parcel) {
        parcel.readLong();
        parcel.readLong();
        long value = parcel.readLong();
        if (value > 0) statA = value;
        value = parcel.readLong();
        if (value > 0) statB = value;
        parcel.readLong();
        parcel.readLong();
        value = parcel.readLong();
        if (value > 0) statC = value;
        value = parcel.readLong();
        if (value > 0) statD = value;
        parcel.readLong();
        parcel.readLong();
        value = parcel.readLong();
        if (value > 0) statE = value;
        value = parcel.readLong();
        if (value > 0) statF = value;
        parcel.readLong();
        parcel.readLong();
        value = parcel.readLong();
        if (value > 0) statG = value;
        value = parcel.readLong();
        if (value > 0) statH = value;
    }

    public ParcelStats() {}
}
