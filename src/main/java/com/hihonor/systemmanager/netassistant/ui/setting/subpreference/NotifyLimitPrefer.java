/*
 * Preference holding the monthly notification threshold in bytes on the card item; negative values
 * are shown as not set. On creation it asks HwCustUtils for a HwCustDialogPreferenceHelper and
 * keeps it only when the returned object has that type. setLimitBytes lets that helper turn a
 * value into a card reset or otherwise writes it, then notifies the settings page callback and
 * refreshes. updateSummary formats the stored value and posts it to the helper's handler.
 */
package com.hihonor.systemmanager.netassistant.ui.setting.subpreference;

import app.helper.FeatureSwitch;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.systemmanager.R;

import app.cyvemex.preference.NotifyLimitPreferTask;
import app.cyvemex.preference.PreferenceHelper;

import app.log.HwLog2;

import app.util.CarrierUtil;

import app.callback.CallbackHolder;

import setting.SettingsPage;

public class NotifyLimitPrefer extends BaseTrafficSetPreference {

    public NotifyLimitPreferTask mRefreshTask;

    public NotifyLimitPrefer(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        mRefreshTask = new NotifyLimitPreferTask(this, 0);
        initPreference();
    }

    public NotifyLimitPrefer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshTask = new NotifyLimitPreferTask(this, 1);
        initPreference();
    }

    private void initPreference() {
        // The instanceof check leaves custHelper unset when the factory returns null or another
        // type; the use in setLimitBytes checks for null.
        Object helper = HwCustUtils
                .createObj(HwCustDialogPreferenceHelper.class, this);
        if (helper instanceof HwCustDialogPreferenceHelper) {
            custHelper = (HwCustDialogPreferenceHelper) helper;
        }
        setKey("NotifyLimitPrefer");
        setTitle(R.string.net_assistant_setting_traffic_month_title);
        setDialogTitle(R.string.net_assistant_setting_traffic_month_title);
        // With feature 30 enabled the row uses the status layout plus the base layout setup,
        // otherwise the multi layout.
        if (FeatureSwitch.getInstance().isEnabled(30)) {
            setLayoutResource(R.layout.preference_status_3);
            initBaseLayout();
        } else {
            setLayoutResource(R.layout.preference_status_multi);
        }
    }

    @Override
    public final long getLimitBytes() {
        // Returns -1 without a card, which the summary shows as not set.
        return cardItem == null ? -1 : cardItem.getMonthLimitNotifyBytes();
    }

    @Override
    public final void setLimitBytes(long bytes) {
        if (cardItem == null) {
            HwLog2.warnLog("NotifyLimitPrefer", "cardItem is null on setting package.");
            return;
        }
        // When the helper reports a reset, for example a negative value with the Impl's support
        // check passing, the card resets its limit instead of storing the value.
        if (custHelper != null && custHelper.isResetMonthNotifyLimit(bytes)) {
            custHelper.resetMonthNotifyLimit(cardItem);
        } else {
            cardItem.setMonthLimitNotifyBytes(bytes);
        }
        // Let the registered settings page react to the changed limit.
        CallbackHolder callbackHolder = helper.callbackHolder;
        // The held callback must be a SettingsPage.LimitChangeCallback; any other type throws
        // ClassCastException here.
        if (callbackHolder != null) {
            ((SettingsPage.LimitChangeCallback) callbackHolder.callback).onLimitChanged();
        }
        refreshSummary();
    }

    @Override
    public final void refreshSummary() {
        helper.runInBackground(mRefreshTask);
    }

    public static void updateSummary(NotifyLimitPrefer preference) {
        if (preference.cardItem == null) {
			HwLog2.warnLog("NotifyLimitPrefer",
                    "cardItem is null when loading summary.");
            return;
        }
        long limitBytes = (preference.cardItem == null ? -1 : preference.cardItem
				.getMonthLimitNotifyBytes());
        String limitsString;
        // Any negative value, not only -1, is shown as not set.
        if (limitBytes < 0) {
            limitsString = preference.getContext().getString(R.string.pref_not_set);
        } else {
            String[] summaries = CarrierUtil.formatSizeParts(preference.getContext(), limitBytes);
            // The first two size parts are joined with no separator, unlike
            // PackageLimitSetPreference, which inserts a space.
            limitsString = summaries[0] + summaries[1];
        }
        PreferenceHelper helper = preference.helper;
        helper.handler.post(() -> {
            if (helper.setSummaryIfChanged(limitsString)) {
                preference.notifyChanged();
            }
        });
    }
}
