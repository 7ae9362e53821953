/*
 * Lambda invoked through ConfigTables' lazy that builds a SparseArray from each config id to a
 * Uri. Its ids 30, 31, 33, 37 and 38 are the same as in VersionKeyTable except 36, which gets no
 * URI here.
 */
package app.config.keys;

import app.context.CommonUtils;

import kotlin.Pair;

import app.rainbow.config2.NotificationConfigUris;
import app.rainbow.config2.PhoneNumberUris;
import app.rainbow.config2.SmartAppsControlCloudUris;
import app.rainbow.config2.TrafficBaselineConfigUris;
import app.rainbow.config2.UnifiedPowerAppsConfigUris;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class UriTable extends Lambda implements Function0 {
    public static final UriTable INSTANCE = new UriTable();

    public UriTable() {
        super(0);
    }

    @Override
    public final Object invoke() {
        Pair[] uriTables = new Pair[5];
        uriTables[0] = new Pair(Integer.valueOf(30), PhoneNumberUris.phoneNumberTable);
        uriTables[1] = new Pair(Integer.valueOf(31), UnifiedPowerAppsConfigUris.unifiedPowerAppsConfigTable);
        uriTables[2] = new Pair(Integer.valueOf(33), NotificationConfigUris.notificationConfigTable);
        uriTables[3] = new Pair(Integer.valueOf(37), SmartAppsControlCloudUris.smartAppsControlCloudTable);
        uriTables[4] = new Pair(Integer.valueOf(38), TrafficBaselineConfigUris.trafficBaselineConfigTable);
        // The Uri fields are static and not compile-time constants, so reading them here
        // initializes their classes on the first getUris call rather than when ConfigTables loads.
        return CommonUtils.toSparseArray(uriTables);
    }
}
