/*
 * Lambda that builds a SparseArray mapping six config ids to version name strings, for the
 * versionNames lazy in ConfigTables.
 */
package app.config.keys;

import app.context.CommonUtils;

import kotlin.Pair;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class VersionKeyTable extends Lambda implements Function0 {
    public static final VersionKeyTable INSTANCE = new VersionKeyTable();

    public VersionKeyTable() {
        super(0);
    }

    @Override
    public final Object invoke() {
        // The array length must equal the number of entries set below; id 36 appears only in this
        // table, not in UriTable or ActionCodeTable.
        Pair[] versionKeys = new Pair[6];
        versionKeys[0] = new Pair(Integer.valueOf(30), "phoneVersion");
        versionKeys[1] = new Pair(Integer.valueOf(31), "unifiedPowerAppsVersion");
        versionKeys[2] = new Pair(Integer.valueOf(33), "notificationVersion");
        versionKeys[3] = new Pair(Integer.valueOf(36), "messageSafeVersion");
        versionKeys[4] = new Pair(Integer.valueOf(37), "galnoVioVersion");
        versionKeys[5] = new Pair(Integer.valueOf(38), "trafficBaselineVersion");
        return CommonUtils.toSparseArray(versionKeys);
    }
}
