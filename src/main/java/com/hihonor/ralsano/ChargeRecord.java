/*
 * A timestamp and count pair whose natural order is newest first.
 */
package com.hihonor.ralsano;

public final class ChargeRecord implements Comparable {

    @Override
    public final int compareTo(Object o) {
        if (o != null && o instanceof ChargeRecord) {
            // Operands are swapped, so a larger timestamp sorts first; null or other types compare
            // equal.
            return Long.compare(((ChargeRecord) o).timestamp, timestamp);
        } else {
            return 0;
        }
    }

    @Override
    public final String toString() {
        return String.valueOf(timestamp) + " " + String.valueOf(count);
    }

    public long timestamp;
    public int count;
}
