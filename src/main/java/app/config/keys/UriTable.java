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

/**
 * Builds the URI table for ids 30, 31, 33, 37 and 38, the same ids as the version names without
 * 36.
 */
public final class UriTable extends Lambda implements Function0 {
    public static final UriTable INSTANCE = new UriTable();

    public UriTable() {
        super(0);
    }

    @Override
    public final Object invoke() {
        // Each Uri is read from another class's static field when this lambda first runs, on the
        // first getUris call.
        Pair[] pairArr = new Pair[5];
        Integer valueOf = Integer.valueOf(30);
        pairArr[0] = new Pair(valueOf, PhoneNumberUris.phoneNumberTable);
        Integer valueOf2 = Integer.valueOf(31);
        pairArr[1] = new Pair(valueOf2, UnifiedPowerAppsConfigUris.unifiedPowerAppsConfigTable);
        Integer valueOf3 = Integer.valueOf(33);
        pairArr[2] = new Pair(valueOf3, NotificationConfigUris.notificationConfigTable);
        Integer valueOf4 = Integer.valueOf(37);
        pairArr[3] = new Pair(valueOf4, SmartAppsControlCloudUris.smartAppsControlCloudTable);
        Integer valueOf5 = Integer.valueOf(38);
        pairArr[4] = new Pair(valueOf5, TrafficBaselineConfigUris.trafficBaselineConfigTable);
        return CommonUtils.toSparseArray(pairArr);
    }
}
