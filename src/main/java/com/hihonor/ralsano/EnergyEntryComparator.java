/*
 * Orders map entries by Long value from largest to smallest, as used to rank apps by energy.
 */
package com.hihonor.ralsano;

import java.util.Comparator;
import java.util.Map;

public final class EnergyEntryComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        Map.Entry<String, Long> leftEntry = (Map.Entry<String, Long>) o1;
        Map.Entry<String, Long> rightEntry = (Map.Entry<String, Long>) o2;
        // Values are unboxed before comparing, and equal values return 0.
        if (leftEntry.getValue() > rightEntry.getValue()) {
            return -1;
        } else if (leftEntry.getValue() < rightEntry.getValue()) {
            return 1;
        } else {
            return 0;
        }
    }
}
