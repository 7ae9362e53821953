package app.config.keys;

import app.context.CommonUtils;

import kotlin.Pair;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

/**
 * Builds the version-name table for ids 30, 31, 33, 36, 37 and 38. Id 36 is the only one with a
 * version name but no URI-table entry.
 */
public final class VersionKeyTable extends Lambda implements Function0 {
    public static final VersionKeyTable INSTANCE = new VersionKeyTable();

    public VersionKeyTable() {
        super(0);
    }

    @Override
    public final Object invoke() {
        // The array size must equal the number of pairs filled in. An unfilled slot would stay
        // null.
        Pair[] pairArr = new Pair[6];
        Integer valueOf = Integer.valueOf(30);
        pairArr[0] = new Pair(valueOf, "phoneVersion");
        Integer valueOf2 = Integer.valueOf(31);
        pairArr[1] = new Pair(valueOf2, "unifiedPowerAppsVersion");
        Integer valueOf3 = Integer.valueOf(33);
        pairArr[2] = new Pair(valueOf3, "notificationVersion");
        Integer valueOf4 = Integer.valueOf(36);
        pairArr[3] = new Pair(valueOf4, "messageSafeVersion");
        Integer valueOf5 = Integer.valueOf(37);
        pairArr[4] = new Pair(valueOf5, "galnoVioVersion");
        Integer valueOf6 = Integer.valueOf(38);
        pairArr[5] = new Pair(valueOf6, "trafficBaselineVersion");
        return CommonUtils.toSparseArray(pairArr);
    }
}
