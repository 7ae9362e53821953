/*
 * Settings row whose summary is a pluralized app count read from the card item and whose click
 * opens NoTrafficAppActivity with the card's IMSI. A fixed summary is set at construction;
 * refreshSummary runs NoTrafficAppPreferTask in the background. updateSummary builds the count
 * text on the calling thread and posts the change to the helper's handler.
 */
package com.hihonor.systemmanager.netassistant.ui.setting.subpreference;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import app.log.HwLog2;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.netassistant.traffic.notrafficapp.NoTrafficAppActivity;

import app.cyvemex.preference.NoTrafficAppPreferTask;
import app.cyvemex.preference.PreferenceHelper;

public class NoTrafficAppPrefer extends AbsPreference {

    public NoTrafficAppPreferTask mRefreshTask;

    public NoTrafficAppPrefer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshTask = new NoTrafficAppPreferTask(this, 0);
        initPreference();
    }

    public NoTrafficAppPrefer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshTask = new NoTrafficAppPreferTask(this, 1);
        initPreference();
    }

    public final void initPreference() {
        setKey("NoTrafficAppPrefer");
        setLayoutResource(R.layout.preference_status_3);
        setTitle(R.string.no_traffic_app_title);
        // This text stays until a count is loaded; notifyChanged is called only when the helper
        // reports the text actually changed.
        String summary2 = getContext().getString(R.string.net_assistant_no_trafficapp_summry2);
        boolean changed = helper.setSummaryIfChanged(summary2);
        if (changed) {
            notifyChanged();
        }
    }

    @Override
    public final void onClick() {
        // Without a card no IMSI can be passed, so the click only logs.
        if (cardItem == null) {
            HwLog2.warnLog("NoTrafficAppPrefer", "onClick card is null.");
            return;
        }
        Context context = getContext();
        Intent noTrafficAppIntent = new Intent(context, NoTrafficAppActivity.class);
        noTrafficAppIntent.putExtra("key_cyvemex_settings_key", cardItem.getImsi());
        try {
            context.startActivity(noTrafficAppIntent);
        } catch (ActivityNotFoundException e) {
            HwLog2.errorLog("NoTrafficAppPrefer", "Can't start the activity.");
        }
    }

    @Override
    public final void refreshSummary() {
        helper.runInBackground(mRefreshTask);
    }

    /**
     * Reads the card and resources on the calling thread and touches the summary only inside the
     * runnable posted to the helper's handler.
     */
    public static void updateSummary(NoTrafficAppPrefer preference) {
        if (preference.cardItem == null) {
            HwLog2.warnLog("NoTrafficAppPrefer", "Card item is null when loading data.");
            return;
        }
        int appCount = preference.cardItem.getNoTrafficAppCount();
        String summary = preference.getContext().getResources()
                .getQuantityString(R.plurals.app_cnt_suffix, appCount, appCount);
        PreferenceHelper preferenceHelper = preference.helper;
        preferenceHelper.handler.post(() -> {
            // Skipping notifyChanged for unchanged text avoids a needless rebind of the row.
            if (preferenceHelper.setSummaryIfChanged(summary)) {
                preference.notifyChanged();
            }
        });
    }
}
