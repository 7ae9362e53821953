/*
 * Turns a BelleRo plan into a row of traffic settings for one SIM identifier and stores it. The
 * constructor binds the saver to the process-wide default TrafficUnitConfig. save copies the
 * plan's day, lock and limit fields into that shared config and reads them back. It then converts
 * the amount to bytes through the config's unit table, adds any stored usage offset, and writes
 * the map through SettingsDbManager before updating the screen-notify flag.
 */
package meldalia;

import android.util.ArrayMap;

import com.hihonor.systemmanager.cyvemex.traffic.setting.mainpage.ui.FirstPackageSetActivity;

import app.database.migration.SettingsDbManager;
import app.traffic.TrafficUnit;
import app.traffic.TrafficUnitConfig;
import app.helper2.TrafficUsage;
import app.utils.CommonHelper;

import kotlin.jvm.internal.Intrinsics;

public final class FirstPackageSaver implements TrafficPlanSaver {
    public TrafficUnitConfig trafficModel;

    /**
     * setView is checked but not kept; the default config follows the same first-caller rule as
     * MeldaLiaHolder.
     */
    public FirstPackageSaver(FirstPackageSetActivity setView, String imsi) {
        Intrinsics.checkNotNullParameter(setView, "setView");
        TrafficUnitConfig defaultConfig;
        synchronized (TrafficUnitConfig.class) {
            if (TrafficUnitConfig.defaultInstance == null) {
                TrafficUnitConfig.defaultInstance = new TrafficUnitConfig(imsi);
            }
            defaultConfig = TrafficUnitConfig.defaultInstance;
        }
        Intrinsics.checkNotNullExpressionValue(defaultConfig, "getDefault(imsi)");
        this.trafficModel = defaultConfig;
    }

    @Override
    public final void save(BelleRo trafficPlan) {
        TrafficUnitConfig model = this.trafficModel;
        float trafficValue = trafficPlan.trafficValue;
        int trafficUnit = trafficPlan.trafficUnit;
        // These writes land in the shared default config, so any other holder of it sees the new
        // values.
        model.startDay = trafficPlan.startDay;
        model.lockedScreenTraffic = trafficPlan.isLockedScreenTraffic;
        model.noLimitStatus = trafficPlan.noLimitStatus;
        TrafficUnit defaultUnit = TrafficUnit.MB;
        TrafficUnit unit;
        // trafficUnit must be a valid index into model.units (0 to length - 1); the default unit is
        // chosen otherwise.
        if (trafficUnit >= 0) {
            TrafficUnit[] units = model.units;
            if (trafficUnit < units.length) {
                unit = units[trafficUnit];
            } else {
                unit = defaultUnit;
            }
        } else {
            unit = defaultUnit;
        }
        // The long is widened to float before multiplying, so precision is that of a float. The
        // cast truncates toward zero, turns NaN into 0 and caps huge results at Long.MAX_VALUE.
        // With 1.5 and a unit of 1024 bytes the total is 1536.
        long packageTotal = (long) (trafficValue * unit.getNumByte());
        int startDay = this.trafficModel.startDay;
        String imsi = this.trafficModel.imsi;
        Intrinsics.checkNotNullExpressionValue(imsi, "trafficModel.imsi");
        int noLimitStatus = this.trafficModel.noLimitStatus;
        boolean lockedScreenTraffic = this.trafficModel.lockedScreenTraffic;
        ArrayMap map = new ArrayMap<>();
        map.put("imsi", imsi);
        map.put("package_total", packageTotal);
        map.put("begin_date", startDay);
        map.put("no_limit_switch", noLimitStatus);
        map.put("regular_adjust_begin_time", 0);
        Integer overmark = 1;
        // 1 when the no-limit status is 1, otherwise 2.
        map.put("excess_monty_type", noLimitStatus != 1 ? 2 : 1);
        map.put("is_overmark_month", overmark);
        map.put("is_overmark_day", overmark);
        TrafficUsage trafficUsage = new TrafficUsage(imsi);
        trafficUsage.load();
        long offsetBytes = trafficUsage.offsetBytes;
        // Month limit: package total plus a non-negative offset, never below zero.
        if (offsetBytes >= 0L) {
            packageTotal += offsetBytes;
        }
        // A negative plan amount still stores 0. For example, a total of 1000 with an offset of
        // 500 stores 1500, while a negative offset leaves 1000.
        map.put("month_limit_byte", packageTotal >= 0L ? packageTotal : 0L);
        SettingsDbManager.saveSettings(map);
        SettingsDbManager.setProvinceInfo(imsi, null, null);
        SettingsDbManager.setOperatorInfo(imsi, null, null);
        CommonHelper.setUnlockScreenNotify(lockedScreenTraffic);
    }
}
