/*
 * Hands a cursor, the stored imsi and the application context to
 * SimCardSettingsInfo.initTrafficAdjustmentInfo and returns whatever that call returns.
 */
package app.database.migration;

import android.content.Context;
import android.database.Cursor;

import app.context2.SystemUtils;

import com.hihonor.cyvemex.common.SimCardSettingsInfo;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

public final class InitTrafficAdjustment extends Lambda implements Function1 {

    public final SimCardSettingsInfo simCardInfo;

    public final String imsi;

    public InitTrafficAdjustment(SimCardSettingsInfo simCardSettingsInfo, String imsi) {
        super(1);
        this.simCardInfo = simCardSettingsInfo;
        this.imsi = imsi;
    }

    @Override
    public final Object invoke(Object cursorObject) {
        Cursor cursor = (Cursor) cursorObject;
        Intrinsics.checkNotNullParameter(cursor, "it");
        SimCardSettingsInfo simCardSettingsInfo = simCardInfo;
        Context appContext = SystemUtils.appContext;
        Intrinsics.checkNotNullExpressionValue(appContext, "getContext()");
        // The cursor is passed on without being moved, so any positioning is left to
        // initTrafficAdjustmentInfo. A null SystemUtils.appContext fails the check above before
        // this call.
        return simCardSettingsInfo.initTrafficAdjustmentInfo(appContext, cursor, imsi);
    }
}
