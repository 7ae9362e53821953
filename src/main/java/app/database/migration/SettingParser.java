package app.database.migration;

import telephony.SettingRecord;

import kotlin.jvm.functions.Function20;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.log.HwLog2;
/**
 * Builds a SettingRecord from twenty column values. Positions line up with the settinginfo columns
 * as created in onCreate, so any column change must be mirrored here.
 */
public final class SettingParser extends Lambda implements Function20 {

    public static final SettingParser INSTANCE = new SettingParser();

    public SettingParser() {
        super(20);
    }

    @Override
    public final SettingRecord invoke(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6, Object obj7, Object obj8, Object obj9, Object obj10, Object obj11, Object obj12, Object obj13, Object obj14, Object obj15, Object obj16, Object obj17, Object obj18, Object obj19, Object obj20) {
        ((Number) obj).intValue();
        // Several arguments, such as the string at position 19, are cast but never stored.
        String str = (String) obj2;
        Long l = (Long) obj3;
        Long l2 = (Long) obj4;
        Long l3 = (Long) obj5;
        Long l4 = (Long) obj6;
        Long l5 = (Long) obj7;
        Long l6 = (Long) obj8;
        Long l7 = (Long) obj9;
        Long l8 = (Long) obj10;
        Long l9 = (Long) obj11;
        Long l10 = (Long) obj12;
        Long l11 = (Long) obj13;
        Long l12 = (Long) obj14;
        Long l13 = (Long) obj15;
        Long l14 = (Long) obj16;
        Long l15 = (Long) obj17;
        Long l16 = (Long) obj18;
        String str2 = (String) obj19;
        Long l17 = (Long) obj20;
        Intrinsics.checkNotNullParameter(str, "imsi");
        HwLog2.infoLog("TrafficStatsData", "settingParser");
        SettingRecord settingRecord = new SettingRecord(str);
        // Missing numbers fall back to -1, except beginDate, which defaults to 1.
        if (l == null) {
            l = -1L;
        }
        settingRecord.packageTotal = l;
        // beginDate narrows the Long to int, dropping its high bits.
        settingRecord.beginDate = l2 != null ? (int) l2.longValue() : 1;
        if (l5 == null) {
            l5 = -1L;
        }
        settingRecord.excessMonthType = l5;
        if (l6 == null) {
            l6 = -1L;
        }
        settingRecord.overmarkMonth = l6;
        if (l7 == null) {
            l7 = -1L;
        }
        settingRecord.overmarkDay = l7;
        settingRecord.monthLimitByte = l11 != null ? l11.longValue() : -1;
        if (l12 == null) {
            l12 = -1L;
        }
        settingRecord.monthLimitSnooze = l12;
        if (l13 == null) {
            l13 = -1L;
        }
        settingRecord.monthWarnByte = l13;
        settingRecord.dailyWarnByte = l15 != null ? l15.longValue() : -1;
        if (l16 == null) {
            l16 = -1L;
        }
        settingRecord.dailyLimitSnooze = l16;
        boolean z = false;
        // Only a stored value of exactly 1 turns noLimitSwitch on; null or any other number leaves
        // it off.
        if (l17 != null && ((int) l17.longValue()) == 1) {
            z = true;
        }
        settingRecord.noLimitSwitch = z;
        return settingRecord;
    }
}
