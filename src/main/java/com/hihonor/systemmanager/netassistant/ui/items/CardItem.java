package com.hihonor.systemmanager.netassistant.ui.items;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.systemmanager.R;

import app.context2.SystemUtils;
import app.database.migration.SettingsDbManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The data plan settings of one SIM card, keyed by its IMSI. The plan columns live in the
 * settinginfo table (read by column index, in the table's column order), the operator in
 * trafficadjustinfo; the roaming, leisure-time and no-traffic-app settings have no column there
 * and are kept in the "cyvemex_card_settings" preferences. Parcelable: the settings screens get
 * it in the "key_cyvemex_carditem" extra.
 */
public final class CardItem implements Parcelable {
    private static final String PREFS = "cyvemex_card_settings";

    public static final Creator<CardItem> CREATOR = new Creator<CardItem>() {
        @Override
        public CardItem createFromParcel(Parcel in) {
            return new CardItem(in.readString());
        }

        @Override
        public CardItem[] newArray(int size) {
            return new CardItem[size];
        }
    };

    private final String imsi;

    public CardItem(String imsi) {
        this.imsi = imsi;
    }

    public String getImsi() {
        return imsi;
    }

    /**
     * The monthly plan size in bytes; -1 when it is not set.
     */
    public long getPackageFlowLimit() {
        return SettingsDbManager.getLongSetting(2, imsi);
    }

    public void setPackgeFlowLimit(long bytes) {
        SettingsDbManager.setSettingColumn(bytes, imsi, "package_total", true);
        setMonthLimitNotifyBytes(bytes);
    }

    /**
     * The day of the month on which the plan starts; -1 when it is not set.
     */
    public int getStartDay() {
        return SettingsDbManager.getIntSetting(3, imsi);
    }

    public void setStartDay(int day) {
        SettingsDbManager.setSettingColumn(day, imsi, "begin_date", true);
    }

    /**
     * What happens when the monthly plan is used up: 1 notify, 2 disconnect.
     */
    public int getExcessMonthType() {
        return (int) SettingsDbManager.getLongSetting(6, imsi);
    }

    public void setExcessMonthType(int type) {
        SettingsDbManager.setSettingColumn(type, imsi, "excess_monty_type", true);
    }

    /**
     * The monthly usage in bytes at which a notice is shown; -1 when it is not set.
     */
    public long getMonthLimitNotifyBytes() {
        return SettingsDbManager.getLongSetting(12, imsi);
    }

    public void setMonthLimitNotifyBytes(long bytes) {
        SettingsDbManager.setSettingColumn(bytes, imsi, "month_limit_byte", true);
    }

    public void resetMonthNotifyLimit() {
        setMonthLimitNotifyBytes(-1L);
    }

    public int getMonthWarnPrecent() {
        return (int) SettingsDbManager.getLongSetting(14, imsi);
    }

    public void setMonthWarnPercent(int percent) {
        SettingsDbManager.setSettingColumn(percent, imsi, "month_warn_byte", true);
    }

    public int getDailyWarnPercent() {
        return (int) SettingsDbManager.getLongSetting(16, imsi);
    }

    public void setDailyWarnPercent(int percent) {
        SettingsDbManager.setSettingColumn(percent, imsi, "daily_warn_byte", true);
    }

    /**
     * 1 when the plan has no size limit but a speed limit.
     */
    public int getSettingNoLimitStatus() {
        return SettingsDbManager.getIntSetting(19, imsi);
    }

    public void setSettingNoLimitStatus(String cardImsi, int status) {
        SettingsDbManager.setSettingColumn(status, cardImsi, "no_limit_switch", true);
    }

    /**
     * The carrier and brand codes set for this card, "" where unset.
     */
    public String[] getOperator(Context context) {
        return new String[] {SettingsDbManager.getStringSetting(7, imsi), SettingsDbManager.getStringSetting(8, imsi)};
    }

    public void setOperator(String carrier, String brand) {
        SettingsDbManager.setOperatorInfo(imsi, carrier, brand);
    }

    private static SharedPreferences prefs() {
        return SystemUtils.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The roaming data plan in bytes; -1 when it is not set.
     */
    public long getRoamingTraffic() {
        return prefs().getLong(imsi + "_roaming_traffic", -1L);
    }

    public void setRoamingTraffic(long bytes) {
        prefs().edit().putLong(imsi + "_roaming_traffic", bytes).apply();
    }

    /**
     * What happens when the roaming plan is used up: 1 notify, 2 disconnect.
     */
    public int getExcessRoamingType() {
        return prefs().getInt(imsi + "_excess_roaming_type", 1);
    }

    public void setExcessRoamingType(int type) {
        prefs().edit().putInt(imsi + "_excess_roaming_type", type).apply();
    }

    /**
     * How many apps are set to use no mobile data on this card.
     */
    public int getNoTrafficAppCount() {
        return prefs().getStringSet(imsi + "_no_traffic_apps", Collections.<String>emptySet()).size();
    }

    /**
     * Whether the package is one of the card's apps without traffic.
     */
    public boolean isNoTrafficApp(String packageName) {
        return prefs().getStringSet(imsi + "_no_traffic_apps", Collections.<String>emptySet()).contains(packageName);
    }

    public void setNoTrafficApp(String packageName, boolean noTraffic) {
        Set<String> apps = new HashSet<>(prefs().getStringSet(imsi + "_no_traffic_apps", Collections.<String>emptySet()));
        if (noTraffic) {
            apps.add(packageName);
        } else {
            apps.remove(packageName);
        }
        prefs().edit().putStringSet(imsi + "_no_traffic_apps", apps).apply();
    }

    public boolean isLeisureEnabled() {
        return prefs().getBoolean(imsi + "_leisure_switch", false);
    }

    /**
     * The start of the leisure time, in minutes of the day.
     */
    public int getLeisureStart() {
        return prefs().getInt(imsi + "_leisure_start", 0);
    }

    /**
     * The end of the leisure time, in minutes of the day; before the start it is on the next day.
     */
    public int getLeisureEnd() {
        return prefs().getInt(imsi + "_leisure_end", 0);
    }

    public void setLeisureTime(boolean enabled, int startMinute, int endMinute) {
        prefs().edit().putBoolean(imsi + "_leisure_switch", enabled).putInt(imsi + "_leisure_start", startMinute)
                .putInt(imsi + "_leisure_end", endMinute).apply();
    }

    /**
     * The data allowance of the leisure time, in bytes.
     */
    public void setLeisureLimit(long bytes) {
        prefs().edit().putLong(imsi + "_leisure_limit", bytes).apply();
    }

    /**
     * The leisure time span ("22:00-07:00"), or "not set" while leisure time is off.
     */
    public String getLeisureTrafficDes(Context context) {
        SharedPreferences prefs = prefs();
        if (!prefs.getBoolean(imsi + "_leisure_switch", false)) {
            return context.getString(R.string.pref_not_set);
        }
        int start = prefs.getInt(imsi + "_leisure_start", 0);
        int end = prefs.getInt(imsi + "_leisure_end", 0);
        return String.format(Locale.ENGLISH, "%02d:%02d-%02d:%02d", start / 60, start % 60, end / 60, end % 60);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imsi);
    }
}
