/*
 * Settings row that opens LeisureTrafficSettingsActivity for the current card and refreshes its
 * summary off the UI thread. A click needs cardItem, whose IMSI travels as the intent extra so the
 * opened screen knows which card it serves. refreshSummary hands the task built in the constructor
 * to the helper's background runner.
 */
package com.hihonor.systemmanager.netassistant.ui.setting.subpreference;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import app.log.HwLog2;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.netassistant.traffic.leisuretraffic.LeisureTrafficSettingsActivity;

import app.cyvemex.preference.LeisureTrafficSetPreferTask;

public class LeisureTrafficSetPrefer extends AbsPreference {
    public static final int DEFAULT_MODE = 0;

    public LeisureTrafficSetPreferTask mRefreshTask;

    public LeisureTrafficSetPrefer(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        // Each constructor builds the refresh task once with a different second argument, and that
        // same instance is reused on every refresh.
        mRefreshTask = new LeisureTrafficSetPreferTask(this, 0);
        setKey("LeisureTrafficSetPrefer");
        setTitle(R.string.leisure_time_traffic_title);
    }

    public LeisureTrafficSetPrefer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshTask = new LeisureTrafficSetPreferTask(this, 1);
        setKey("LeisureTrafficSetPrefer");
        setTitle(R.string.leisure_time_traffic_title);
    }

    @Override
    public final void onClick() {
        // Without a card there is no IMSI to pass, so the click is dropped after a warning.
        if (cardItem == null) {
            HwLog2.warnLog("LeisureTrafficSetPrefer", "cardItem is null on click.");
            return;
        }
        Context context = getContext();
        Intent leisureIntent = new Intent(context, LeisureTrafficSettingsActivity.class);
        leisureIntent.putExtra("key_cyvemex_settings_key", cardItem.getImsi());
        try {
            context.startActivity(leisureIntent);
        } catch (ActivityNotFoundException ex) {
            HwLog2.errorLog("LeisureTrafficSetPrefer", "Can't start the activity with ActivityNotFoundException.");
        }
    }

    @Override
    public final void refreshSummary() {
        helper.runInBackground(mRefreshTask);
    }
}
