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
     * Reads sixteen longs in a fixed order. Each group of four skips two and keeps two. A value of
     * zero or below leaves its field at 0.
     */
    public ParcelStats(Parcel p) {
        p.readLong();
        p.readLong();
        long v = p.readLong();
        if (v > 0) statA = v;
        v = p.readLong();
        if (v > 0) statB = v;
        p.readLong();
        p.readLong();
        v = p.readLong();
        if (v > 0) statC = v;
        v = p.readLong();
        if (v > 0) statD = v;
        p.readLong();
        p.readLong();
        v = p.readLong();
        if (v > 0) statE = v;
        v = p.readLong();
        if (v > 0) statF = v;
        p.readLong();
        p.readLong();
        v = p.readLong();
        if (v > 0) statG = v;
        v = p.readLong();
        if (v > 0) statH = v;
    }

    public ParcelStats() {}
}
