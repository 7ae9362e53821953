/*
 * Preference for the card's package data limit in bytes, where -1 on the card means no limit.
 * setLimitBytes stores the value, sets the start day to 1 when a limit is first set, records a
 * statistics event, refreshes and then calls its own stored change listener. refreshSummary first
 * switches the title and dialog title by the card's no-limit status, then runs the refresh task in
 * the background. updateSummary turns the limit into text and posts it to the helper's handler.
 */
package com.hihonor.systemmanager.netassistant.ui.setting.subpreference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import app.log.HwLog2;

import com.hihonor.systemmanager.R;

import app.stat.StatParams;

import app.cyvemex.preference.PackageLimitSetPreferenceTask;
import app.cyvemex.preference.PreferenceHelper;

import app.util.CarrierUtil;

import stat.client.NorleLor;

public class PackageLimitSetPreference extends BaseTrafficSetPreference {

    public PackageLimitSetPreferenceTask mRefreshTask;
    /**
     * setOnPreferenceChangeListener is overridden to store the listener only here, and
     * setLimitBytes calls it after the value is saved.
     */
    public Preference.OnPreferenceChangeListener mChangeListener;

    public PackageLimitSetPreference(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mRefreshTask = new PackageLimitSetPreferenceTask(this, 1);
        setKey("PackageSettingPreference");
        setTitle(R.string.net_assistant_packageflow_limit);
        setDialogTitle(R.string.net_assistant_packageflow_limit);
    }

    public PackageLimitSetPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshTask = new PackageLimitSetPreferenceTask(this, 0);
        setKey("PackageSettingPreference");
        setTitle(R.string.net_assistant_packageflow_limit);
        setDialogTitle(R.string.net_assistant_packageflow_limit);
    }

    @Override
    public final void refreshSummary() {
        if (cardItem == null) {
			 HwLog2.warnLog("PackageSettingPreference", "refreshPreferShow cardItem is null");
            return;
        }
        int resId = R.string.net_assistant_packageflow_limit;
        // Status 1 swaps both titles to str_traffic_speed_limit; titles are reset on every refresh
        // so they follow status changes.
        if (cardItem.getSettingNoLimitStatus() == 1) {
            resId = R.string.str_traffic_speed_limit;
        }
        setTitle(resId);
        setDialogTitle(resId);
        helper.runInBackground(mRefreshTask);
    }

    @Override
    public final long getLimitBytes() {
        return (cardItem == null ? -1 : cardItem.getPackageFlowLimit());
    }

    @Override
    public final void setLimitBytes(long bytes) {
        if (cardItem == null) {
            HwLog2.warnLog("PackageSettingPreference", "Card item is null on setting package.");
            return;
        }
        // Captured before the write: isClose is true only when the old limit is exactly -1.
        boolean isClose = (cardItem == null ? -1 : cardItem.getPackageFlowLimit()) == -1;
        cardItem.setPackgeFlowLimit(bytes);
        // Going from -1 to any non-negative value, for example -1 to 0, resets the start day to 1;
        // changing 500 to 600 or back to -1 leaves it alone.
        if (isClose && bytes >= 0) {
            cardItem.setStartDay(1);
        }
        // The raw byte count is reported, -1 included.
        NorleLor.statEventValues(91,
                StatParams.constructParams("LIMIT", String.valueOf(bytes)));
        refreshSummary();
        // The listener gets the new value as a Long after the card is already updated, and its
        // return value is ignored, so it cannot veto the change.
        if (mChangeListener != null) {
            mChangeListener.onPreferenceChange(this, bytes);
        }
    }

    @Override
    public final void setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener onChange) {
        mChangeListener = onChange;
    }

    public static void updateSummary(PackageLimitSetPreference preference) {
        if (preference.cardItem == null) {
            HwLog2.warnLog("PackageSettingPreference", "Card item is null when loading data.");
            return;
        }
        Context context = preference.getContext();
        if (context == null) {
            HwLog2.warnLog("PackageSettingPreference", "The context is null when loading data.");
            return;
        }

        String summary;
        // Both branches yield not set for a -1 limit whatever the status; any other value, even
        // another negative one, is formatted.
        if (preference.cardItem.getSettingNoLimitStatus() == 1
                && (preference.cardItem == null ? -1
                : preference.cardItem.getPackageFlowLimit()) == -1L) {
            summary = context.getString(R.string.pref_not_set);
        } else {
            long limit = (preference.cardItem == null ? -1
                    : preference.cardItem.getPackageFlowLimit());
            if (limit != -1L) {
                String[] summares = CarrierUtil.formatSizeParts(context, limit);
                // Parts are joined with a space, so parts "2" and "GB" would give "2 GB".
                summary = summares[0] + " " + summares[1];
            } else {
                summary = context.getString(R.string.pref_not_set);
            }
        }
        PreferenceHelper preferenceHelper = preference.helper;
        preferenceHelper.handler.post(() -> {
            // notifyChanged runs on the handler only when the summary text actually changed.
            if (preferenceHelper.setSummaryIfChanged(summary)) {
                preference.notifyChanged();
            }
        });
    }
}
