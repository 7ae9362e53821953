/*
 * Edits a card's extra data through the number-and-unit dialog it inherits. The current amount is
 * read from TrafficUsage for the card's IMSI. Saving goes through TrafficUsage first; only when
 * that succeeds is the month limit rewritten, and then the summary is refreshed. The summary is
 * built off the main thread and posted to the main handler.
 */
package com.hihonor.systemmanager.netassistant.ui.setting.subpreference;

import android.content.Context;
import android.util.AttributeSet;

import app.database.migration.SettingsDbManager;
import app.helper2.TrafficUsage;
import app.log.HwLog2;

import com.hihonor.systemmanager.R;

import app.cyvemex.preference.ExtraTrafficPreferenceTask;
import app.cyvemex.preference.PreferenceHelper;

import app.util.CarrierUtil;

/**
 * The extra data of one SIM card, on top of its monthly package. Setting it also moves the card's
 * month limit to the package total plus the extra data, as the first package setting does. -1
 * means none is set.
 */
public class ExtraTrafficPreference extends BaseTrafficSetPreference {

    /**
     * Run through helper.runInBackground on every refreshSummary call.
     */
    public ExtraTrafficPreferenceTask mRefreshTask;

    public ExtraTrafficPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshTask = new ExtraTrafficPreferenceTask(this, 0);
        initPreference();
    }

    public ExtraTrafficPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshTask = new ExtraTrafficPreferenceTask(this, 1);
        initPreference();
    }

    private void initPreference() {
        setKey("ExtraTrafficPreference");
        setTitle(R.string.net_assistant_extra_traffic);
        setDialogTitle(R.string.net_assistant_extra_traffic);
    }

    @Override
    public final long getLimitBytes() {
        // No card counts as not set, so the dialog opens with an empty field.
        if (cardItem == null) {
            return -1;
        }
        // Loads the card's stored usage record; offsetBytes holds the extra data.
        TrafficUsage usage = new TrafficUsage(cardItem.getImsi());
        usage.load();
        return usage.offsetBytes;
    }

    @Override
    public final void setLimitBytes(long bytes) {
        if (cardItem == null) {
            HwLog2.warnLog("ExtraTrafficPreference", "Card item is null on setting extra traffic.");
            return;
        }
        String imsi = cardItem.getImsi();
        // If the save fails, the month limit and the summary are left unchanged.
        if (!new TrafficUsage(imsi).save(bytes)) {
            HwLog2.warnLog("ExtraTrafficPreference", "The extra traffic was not saved.");
            return;
        }
        long packageTotal = cardItem.getPackageFlowLimit();
        // A negative package total leaves the month limit untouched.
        if (packageTotal >= 0) {
            // A negative extra counts as 0. A 10 GB package with extra -1 gives a 10 GB limit;
            // with 2 GB of extra it gives 12 GB.
            SettingsDbManager.setMonthLimit(packageTotal + Math.max(bytes, 0L), imsi);
        }
        refreshSummary();
    }

    @Override
    public final void refreshSummary() {
        helper.runInBackground(mRefreshTask);
    }

    /**
     * Runs off the main thread. Only the summary is posted to the main handler.
     */
    public static void updateSummary(ExtraTrafficPreference preference) {
        if (preference.cardItem == null) {
            HwLog2.warnLog("ExtraTrafficPreference", "Card item is null when loading summary.");
            return;
        }
        Context context = preference.getContext();
        // Runs a TrafficUsage load, which is why this method runs off the main thread.
        long bytes = preference.getLimitBytes();
        String summary;
        if (bytes < 0) {
            summary = context.getString(R.string.pref_not_set);
        } else {
            // The first two parts from formatSizeParts are joined with a space.
            String[] parts = CarrierUtil.formatSizeParts(context, bytes);
            summary = parts[0] + " " + parts[1];
        }
        PreferenceHelper preferenceHelper = preference.helper;
        preferenceHelper.handler.post(() -> {
            if (preferenceHelper.setSummaryIfChanged(summary)) {
                preference.notifyChanged();
            }
        });
    }
}
