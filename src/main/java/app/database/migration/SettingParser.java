/*
 * Turns the twenty values of one settinginfo row, given in the column order that
 * CyveMexDb.onCreate declares, into a SettingRecord keyed by imsi. CyveMexDb wraps the single
 * INSTANCE in nj.RowParser as its databaseParser. Each value is cast to its expected type, and
 * nullable columns fall back to fixed defaults before they are stored on the record.
 */
package app.database.migration;

import telephony.SettingRecord;

import kotlin.jvm.functions.Function20;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.log.HwLog2;
public final class SettingParser extends Lambda implements Function20 {

    public static final SettingParser INSTANCE = new SettingParser();

    public SettingParser() {
        super(20);
    }

    /**
     * Numeric arguments must arrive as Long and text as String, or the casts below throw
     * ClassCastException; an Integer passed for a long column fails the same way. The id must be a
     * non-null Number because intValue is called on it.
     */
    @Override
    public final SettingRecord invoke(Object idValue, Object imsiValue, Object packageTotalValue, Object beginDateValue, Object regularAdjustTypeValue, Object regularAdjustBeginTimeValue, Object excessMonthTypeValue, Object overmarkMonthValue, Object overmarkDayValue, Object afterLockedValue, Object notificationValue, Object speedNotificationValue, Object monthLimitByteValue, Object monthLimitSnoozeValue, Object monthWarnByteValue, Object monthWarnSnoozeValue, Object dailyWarnByteValue, Object dailyLimitSnoozeValue, Object phoneNumValue, Object noLimitSwitchValue) {
        ((Number) idValue).intValue();
        String imsi = (String) imsiValue;
        Long packageTotal = (Long) packageTotalValue;
        Long beginDate = (Long) beginDateValue;
        Long regularAdjustType = (Long) regularAdjustTypeValue;
        Long regularAdjustBeginTime = (Long) regularAdjustBeginTimeValue;
        Long excessMonthType = (Long) excessMonthTypeValue;
        Long overmarkMonth = (Long) overmarkMonthValue;
        Long overmarkDay = (Long) overmarkDayValue;
        Long afterLocked = (Long) afterLockedValue;
        Long notification = (Long) notificationValue;
        Long speedNotification = (Long) speedNotificationValue;
        Long monthLimitByte = (Long) monthLimitByteValue;
        Long monthLimitSnooze = (Long) monthLimitSnoozeValue;
        Long monthWarnByte = (Long) monthWarnByteValue;
        Long monthWarnSnooze = (Long) monthWarnSnoozeValue;
        Long dailyWarnByte = (Long) dailyWarnByteValue;
        Long dailyLimitSnooze = (Long) dailyLimitSnoozeValue;
        String phoneNum = (String) phoneNumValue;
        Long noLimitSwitch = (Long) noLimitSwitchValue;
        // A null imsi throws here, before any record is built.
        Intrinsics.checkNotNullParameter(imsi, "imsi");
        HwLog2.infoLog("TrafficStatsData", "settingParser");
        SettingRecord settingRecord = new SettingRecord(imsi);
        // A null in packageTotal, excessMonthType, overmarkMonth, overmarkDay, monthLimitByte,
        // monthLimitSnooze, monthWarnByte, dailyWarnByte or dailyLimitSnooze becomes -1, so -1
        // marks a missing value in those fields.
        if (packageTotal == null) {
            packageTotal = -1L;
        }
        settingRecord.packageTotal = packageTotal;
        // beginDate defaults to 1 instead of -1, and the long is narrowed to int: 15 stays 15, and
        // null gives 1.
        settingRecord.beginDate = beginDate != null ? (int) beginDate.longValue() : 1;
        if (excessMonthType == null) {
            excessMonthType = -1L;
        }
        settingRecord.excessMonthType = excessMonthType;
        if (overmarkMonth == null) {
            overmarkMonth = -1L;
        }
        settingRecord.overmarkMonth = overmarkMonth;
        if (overmarkDay == null) {
            overmarkDay = -1L;
        }
        settingRecord.overmarkDay = overmarkDay;
        settingRecord.monthLimitByte = monthLimitByte != null ? monthLimitByte.longValue() : -1;
        if (monthLimitSnooze == null) {
            monthLimitSnooze = -1L;
        }
        settingRecord.monthLimitSnooze = monthLimitSnooze;
        if (monthWarnByte == null) {
            monthWarnByte = -1L;
        }
        settingRecord.monthWarnByte = monthWarnByte;
        settingRecord.dailyWarnByte = dailyWarnByte != null ? dailyWarnByte.longValue() : -1;
        if (dailyLimitSnooze == null) {
            dailyLimitSnooze = -1L;
        }
        settingRecord.dailyLimitSnooze = dailyLimitSnooze;
        boolean noLimitSwitchOn = false;
        // Only a value of 1 turns the switch on; null, 0 and 2 leave it off. The int cast keeps
        // the low 32 bits first, so 4294967297 also counts as 1.
        if (noLimitSwitch != null && ((int) noLimitSwitch.longValue()) == 1) {
            noLimitSwitchOn = true;
        }
        settingRecord.noLimitSwitch = noLimitSwitchOn;
        return settingRecord;
    }
}
