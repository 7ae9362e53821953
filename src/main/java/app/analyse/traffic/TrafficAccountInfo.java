/*
 * Value holder for one IMSI's traffic accounting period: a day count with start and end dates, all
 * zero until set, compared and hashed by every field.
 */
package app.analyse.traffic;

import app.helper.LogUtil;

import kotlin.jvm.internal.Intrinsics;

public final class TrafficAccountInfo {
    public final String imsi;
    public int accountDays;
    public long startDate;
    public long endDate;

    /**
     * Only the IMSI is required, and it must be non-null.
     */
    public TrafficAccountInfo(String imsi) {
        Intrinsics.checkNotNullParameter(imsi, "imsi");
        this.imsi = imsi;
        this.accountDays = 0;
        this.startDate = 0;
        this.endDate = 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TrafficAccountInfo)) {
            return false;
        }
        // Equality needs all four fields to match, the same fields hashCode mixes, so equal
        // objects hash alike.
        if (!Intrinsics.areEqual(this.imsi, ((TrafficAccountInfo) obj).imsi)) {
            return false;
        }
        if (this.accountDays != ((TrafficAccountInfo) obj).accountDays) {
            return false;
        }
        if (this.startDate != ((TrafficAccountInfo) obj).startDate) {
            return false;
        }
        return this.endDate == ((TrafficAccountInfo) obj).endDate;
    }

    @Override
    public final int hashCode() {
        // Folds fields in order with factor 31: ((imsi*31 + accountDays)*31 + startDate)*31 +
        // endDate, each term its own hash, with int overflow wrapping.
        return Long.hashCode(this.endDate) + ((Long.hashCode(this.startDate) + ((Integer.hashCode(this.accountDays) + (this.imsi.hashCode() * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = LogUtil.newBuilder("TrafficAccountInfo(imsi=").append(this.imsi);
        sb.append(", accountDys=").append(this.accountDays);
        sb.append(", startDate=").append(this.startDate).append(", endDate=");
        sb.append(this.endDate).append(')');
        return sb.toString();
    }
}
