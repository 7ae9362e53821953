/*
 * Fills a SimCardSettingsInfo for one imsi from a cursor, or seeds default settings when the
 * cursor is empty.
 */
package app.database.migration;

import android.content.Context;
import android.database.Cursor;

import app.context2.SystemUtils;
import app.util.DateUtils2;

import com.hihonor.cyvemex.common.SimCardSettingsInfo;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class InitSimCardSettings extends Lambda implements Function1 {

    public final SimCardSettingsInfo simCardInfo;

    public final String imsi;

    public final SettingsDbManager dao;

    public InitSimCardSettings(SimCardSettingsInfo simCardSettingsInfo, String imsi) {
        super(1);
        SettingsDbManager settingsDbManager = SettingsDbManager.INSTANCE;
        this.simCardInfo = simCardSettingsInfo;
        this.imsi = imsi;
        this.dao = settingsDbManager;
    }

    @Override
    public final Object invoke(Object cursorObject) {
        Cursor cursor = (Cursor) cursorObject;
        Intrinsics.checkNotNullParameter(cursor, "it");
        // When there are one or more rows, only the first is used; moveToNext assumes the cursor
        // still sits before its first row.
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            simCardInfo.initCardSettingInfo(cursor);
            return Unit.INSTANCE;
        }
        // When there is no row, the defaults for the imsi are set on simCardInfo and
        // regular_adjust_begin_time is written as the current time in milliseconds. The result of
        // that write is returned instead of Unit.
        SimCardSettingsInfo simCardSettingsInfo = simCardInfo;
        Context appContext = SystemUtils.appContext;
        Intrinsics.checkNotNullExpressionValue(appContext, "getContext()");
        simCardSettingsInfo.setSettingDefaultInfo(appContext, imsi);
        return SettingsDbManager.setSettingColumn(DateUtils2.nowMillis(), imsi, "regular_adjust_begin_time", false);
    }
}
