/*
 * Holds one SIM card's traffic settings, keyed by its imsi, and carries them between processes as
 * a Parcelable. Values arrive in separate steps: initCardSettingInfo copies plan and notification
 * flags from a settings cursor, and initTrafficAdjustmentInfo copies adjustment and location
 * strings from an operator cursor. setSettingDefaultInfo instead writes a default settings row and
 * mirrors it into the fields. saveAdjustItemInfo writes the adjustment row to the operator table,
 * updating when one row exists and inserting when none does. Fields a step does not cover keep
 * their earlier or Java default values.
 */
package com.hihonor.cyvemex.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.database.migration.DbContract;
import app.log.HwLog2;
import app.check.ProfileUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * SIM卡流量设置信息
 */
public final class SimCardSettingsInfo implements Parcelable {
    /**
     * TAG
     */
    private static final String TAG = "SimCardSettingsInfo";

    /**
     * SimCardSettingsCompanion
     */
    public static final SimCardSettingsCompanion Companion = new SimCardSettingsCompanion();

    /**
     * NO_ROW
     */
    private static final int NO_ROW = 0X00;

    /**
     * SINGLE_ROW
     */
    private static final int SINGLE_ROW = 0X01;

    /**
     * CREATOR
     */
    public static final Creator<SimCardSettingsInfo> CREATOR = new Creator<SimCardSettingsInfo>() {
        @Override
        public SimCardSettingsInfo createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Rebuilds an instance through the Parcel constructor.
            return new SimCardSettingsInfo(parcel);
        }

        @Override
        public SimCardSettingsInfo[] newArray(int size) {
            return new SimCardSettingsInfo[size];
        }
    };

    /**
     * 调整类型
     */
    private int adjustType;
    /**
     * 卡ID
     */
    private String imsi;
    /**
     * 调整流量
     */
    private long adjustPackageValue;
    /**
     * 套餐流量
     */
    private long totalPackage;
    /**
     * 开始日期
     */
    private int beginDate;
    /**
     * 定期调整方式
     */
    private int regularAdjustType;
    /**
     * 月流量超出类型
     */
    private int excessMontyType;
    /**
     * 月流量超出的标记
     */
    private int overMarkMonth;
    /**
     * 日流量超出的标记
     */
    private int overMarkDay;
    /**
     * 锁屏后设置
     */
    private int unlockScreen;
    /**
     * 提醒设置
     */
    private int isNeedNotify;
    /**
     * 是否开启网速通知
     */
    private int isNeedSpeedNotify;
    /**
     * 品牌信息
     */
    private String brand;
    /**
     * 卡片运营商信息
     */
    private String provider;
    /**
     * 省份
     */
    private String province;
    /**
     * 城市
     */
    private String city;

    /**
     * 月流量上限
     */
    private long monthLimitedTraffic;

    /**
     * 月流量超出提醒
     */
    private long monthWarnTraffic;

    /**
     * 日流量超出提醒
     */
    private long dailyWarnTraffic;

    /**
     * SimCardSettingsInfo
     *
     * @param parcel parcel
     */
    public SimCardSettingsInfo(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Reads in exactly the writeToParcel order: imsi, two longs, eight ints, four strings,
        // three longs. adjustType is not in this layout, so an unparceled copy holds 0 there.
        imsi = parcel.readString();
        totalPackage = parcel.readLong();
        adjustPackageValue = parcel.readLong();
        beginDate = parcel.readInt();
        regularAdjustType = parcel.readInt();
        excessMontyType = parcel.readInt();
        overMarkMonth = parcel.readInt();
        overMarkDay = parcel.readInt();
        unlockScreen = parcel.readInt();
        isNeedNotify = parcel.readInt();
        isNeedSpeedNotify = parcel.readInt();
        brand = parcel.readString();
        provider = parcel.readString();
        province = parcel.readString();
        city = parcel.readString();
        // The three limit longs come last, after the four strings.
        monthLimitedTraffic = parcel.readLong();
        monthWarnTraffic = parcel.readLong();
        dailyWarnTraffic = parcel.readLong();
    }

    /**
     * SimCardSettingsInfo
     *
     * @param t imsi
     */
    public SimCardSettingsInfo(String t) {
        // Only the imsi is set; every other field stays 0 or null until an init method or
        // setSettingDefaultInfo runs.
        imsi = t;
    }

    /**
     * setAdjustItemInfo
     *
     * @param context     context
     * @param imsi        imsi
     * @param rowCount    row count
     * @param adjustType  adjust type
     * @param adjustValue adjust value
     * @return boolean
     */
    public static boolean setAdjustItemInfo(Context context, String imsi, int rowCount, int adjustType,
            long adjustValue) {
        // Static entry point that passes its arguments unchanged to saveAdjustItemInfo.
        return SimCardSettingsCompanion.saveAdjustItemInfo(context, imsi, rowCount, adjustType, adjustValue);
    }

    /**
     * describeContents
     *
     * @return describeContents
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * initCardSettingInfo
     *
     * @param settingsCursor settings cursor
     */
    public void initCardSettingInfo(Cursor settingsCursor) {
        Intrinsics.checkNotNullParameter(settingsCursor, "settingsCursor");

        // Reads by fixed column index from the row the cursor is already on, so the caller must
        // have moved it there. Columns 2, 3, 4 and 6 to 11 are read and 5 is skipped. The imsi,
        // adjustment, location and limit fields are left unchanged.
        totalPackage = settingsCursor.getLong(2);
        beginDate = settingsCursor.getInt(3);
        excessMontyType = settingsCursor.getInt(6);
        regularAdjustType = settingsCursor.getInt(4);
        overMarkMonth = settingsCursor.getInt(7);
        overMarkDay = settingsCursor.getInt(8);
        unlockScreen = settingsCursor.getInt(9);
        isNeedNotify = settingsCursor.getInt(10);
        isNeedSpeedNotify = settingsCursor.getInt(11);
    }

    /**
     * initTrafficAdjustmentInfo
     *
     * @param context  context
     * @param cursor   cursor
     * @param imsiName imsiName
     * @return Cursor
     */
    public Cursor initTrafficAdjustmentInfo(Context context, Cursor cursor, String imsiName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(cursor, "adjustedCursor");
        // Any row count above 0 counts as data, but only one row is read.
        boolean hasValidData = cursor.getCount() > 0;
        long adjustValue = -1L;
        if (hasValidData) {
            // moveToNext is expected to land on the first row, so the cursor must not have been
            // moved before this call.
            cursor.moveToNext();
            adjustValue = cursor.getLong(2);
        } else {
            // With no row, a default adjustment row is inserted for imsiName with type -1 and
            // value -1. Its boolean result is not used, and the fields below take -1 and
            // empty-string fallbacks.
            SimCardSettingsCompanion.saveAdjustItemInfo(context, imsiName, NO_ROW, -1, -1L);
        }
        adjustPackageValue = adjustValue;
        int adjustType = -1;
        // Column 3 supplies the adjust type; column 4 is not read.
        adjustType = hasValidData ? cursor.getInt(3) : adjustType;
        this.adjustType = adjustType;
        String provinceName = "";
        // Location, provider and brand come from columns 5 to 8 when a row exists; getString still
        // yields null for a null column.
        provinceName = hasValidData ? cursor.getString(5) : provinceName;
        province = provinceName;
        String cityName = "";
        cityName = hasValidData ? cursor.getString(6) : cityName;
        city = cityName;
        String providerName = "";
        providerName = hasValidData ? cursor.getString(7) : providerName;
        provider = providerName;
        String nameBrand = "";
        nameBrand = hasValidData ? cursor.getString(8) : nameBrand;
        brand = nameBrand;
        // Returns the same cursor, left on the row it read; this method does not close it.
        return cursor;
    }

    /**
     * setSettingDefaultInfo
     *
     * @param context  context
     * @param imsiName imsiName
     */
    public void setSettingDefaultInfo(Context context, String imsiName) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Inserts a default settings row for imsiName and then sets the same defaults on this
        // object, so both blocks must change together when a default changes.
        ContentValues personInfoValues = new ContentValues();
        personInfoValues.put("imsi", imsiName);
        personInfoValues.put("package_total", (Integer) (-1));
        personInfoValues.put("begin_date", (Integer) (-1));
        personInfoValues.put("regular_adjust_type", 0X00);
        personInfoValues.put("excess_monty_type", 0X02);
        personInfoValues.put("is_overmark_month", 0X01);
        personInfoValues.put("is_overmark_day", 0X01);
        personInfoValues.put("is_after_locked", 0X00 + 0X00);
        personInfoValues.put("is_notification", 0X01);
        personInfoValues.put("is_speed_notification", 0X00);
        personInfoValues.put("month_limit_byte", (Integer) (-1));
        personInfoValues.put("month_warn_byte", (Integer) (-1));
        personInfoValues.put("daily_warn_byte", (Integer) (-1));
        // The insert result is not checked; the fields below are set either way.
        context.getContentResolver().insert(DbContract.SettingsTable.uri(), personInfoValues);
        // The imsi field is not touched here; imsiName goes only into the row.
        totalPackage = -1L;
        beginDate = -1;
        regularAdjustType = 0;
        excessMontyType = 2;
        overMarkMonth = 1;
        overMarkDay = 1;
        unlockScreen = 0;
        isNeedNotify = 1;
        isNeedSpeedNotify = 0;
        monthLimitedTraffic = -1L;
        monthWarnTraffic = -1L;
        dailyWarnTraffic = -1L;
    }

    /**
     * writeToParcel
     *
     * @param dest  dest
     * @param flags flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        // The Parcel constructor mirrors this order, so a new field must go at the same position
        // in both.
        dest.writeString(imsi);
        dest.writeLong(totalPackage);
        dest.writeLong(adjustPackageValue);
        dest.writeInt(beginDate);
        dest.writeInt(regularAdjustType);
        dest.writeInt(excessMontyType);
        dest.writeInt(overMarkMonth);
        dest.writeInt(overMarkDay);
        dest.writeInt(unlockScreen);
        dest.writeInt(isNeedNotify);
        dest.writeInt(isNeedSpeedNotify);
        dest.writeString(brand);
        dest.writeString(provider);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeLong(monthLimitedTraffic);
        dest.writeLong(monthWarnTraffic);
        dest.writeLong(dailyWarnTraffic);
    }

    /**
     * SimCardSettingsCompanion
     */
    public static final class SimCardSettingsCompanion {
        /**
         * saveAdjustItemInfo
         *
         * @param context  context
         * @param ims      ims
         * @param rcount   rcount
         * @param type     type
         * @param dataDate adjust value
         * @return boolean
         */
        public static boolean saveAdjustItemInfo(Context context, String ims, int rcount, int type, long dataDate) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Only rcount 0 (NO_ROW) or 1 (SINGLE_ROW) is accepted; any other count, for example
            // 2, logs an error and returns false without touching the database.
            if ((rcount != SINGLE_ROW) && (rcount != NO_ROW)) {
                HwLog2.errorLog(TAG, "set adjust item info error, count is not matched.");
                return false;
            }
            // The values start from the imsi pair built by ProfileUtils, then add the adjustment
            // value, the type, and the current wall-clock time in milliseconds as adjust_date.
            ContentValues personInfoValues = ProfileUtils.buildContentValues("imsi", ims);
            personInfoValues.put("adjust_value", dataDate);
            personInfoValues.put("adjust_type", type);
            personInfoValues.put("adjust_date", System.currentTimeMillis());
            Uri adjuseUri = DbContract.OperatorTable.uri();
            int updateCount;
            Uri insertUri;
            // With one existing row, the row whose second OPERATOR_COLUMNS entry equals ims is
            // updated, and the result is true only if at least one row changed.
            if (rcount == SINGLE_ROW) {
                HwLog2.infoLog(TAG, "set adjust item info and it is single row, should update!");
                updateCount = context.getContentResolver()
                        .update(adjuseUri, personInfoValues, DbContract.OPERATOR_COLUMNS[0X01] + " =? ",
                                new String[]{ims});
                return (updateCount > 0);
            } else {
                // With no row, a new one is inserted, and the result is true when the resolver
                // returns a non-null uri.
                HwLog2.infoLog(TAG, "set adjust item info and it is not row, should insert!");
                insertUri = context.getContentResolver().insert(adjuseUri, personInfoValues);
                return (insertUri != null);
            }
        }
    }
}
