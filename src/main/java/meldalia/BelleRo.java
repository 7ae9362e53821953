/*
 * Immutable value holding one traffic plan: an amount with a unit code, a start day and a no-limit
 * status, read field by field by TrafficPlanSaver implementations. Equality, hashing and the text
 * form all cover the same five fields.
 */
package meldalia;

import app.helper.LogUtil;


import kotlin.jvm.internal.Intrinsics;

public final class BelleRo {
    public final float trafficValue;
    public final int trafficUnit;
    public final int startDay;
    public final boolean isLockedScreenTraffic;
    public final int noLimitStatus;

    public BelleRo(float trafficValue, int trafficUnit, int startDay, int noLimitStatus) {
        this.trafficValue = trafficValue;
        this.trafficUnit = trafficUnit;
        this.startDay = startDay;
        // Not a constructor argument, so every instance carries false here.
        this.isLockedScreenTraffic = false;
        this.noLimitStatus = noLimitStatus;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BelleRo)) {
            return false;
        }
        BelleRo belleRo = (BelleRo) obj;
        // Float.compare makes NaN values equal and tells 0.0f apart from -0.0f, matching
        // Float.hashCode below.
        return Float.compare(this.trafficValue, belleRo.trafficValue) == 0 && this.trafficUnit == belleRo.trafficUnit && this.startDay == belleRo.startDay && this.isLockedScreenTraffic == belleRo.isLockedScreenTraffic && this.noLimitStatus == belleRo.noLimitStatus;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order, multiplying by 31 between each step, so equal
        // objects give equal hashes.
        return Integer.hashCode(this.noLimitStatus) + ((((Integer.hashCode(this.startDay) + ((Integer.hashCode(this.trafficUnit) + (Float.hashCode(this.trafficValue) * 31)) * 31)) * 31) + (this.isLockedScreenTraffic ? 1 : 0)) * 31);
    }

    @Override
    public final String toString() {
        return LogUtil.newBuilder("BelleRo(trafficValue=").append(this.trafficValue).append(", trafficUnit=").append(this.trafficUnit).append(", startDay=").append(this.startDay).append(", isLockedScreenTraffic=").append(this.isLockedScreenTraffic).append(", noLimitStatus=").append(this.noLimitStatus).append(')').toString();
    }
}
