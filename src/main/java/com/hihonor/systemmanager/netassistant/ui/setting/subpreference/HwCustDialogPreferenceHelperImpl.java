/*
 * Overrides the default hooks for a NotifyLimitPrefer. Reset support requires a preference with a
 * context and SystemHelper.isNotOptb156() to hold, and a negative limit then counts as a reset
 * request. onCustomSetPackage pushes -1 into the preference.
 */
package com.hihonor.systemmanager.netassistant.ui.setting.subpreference;

import app.helper.SystemHelper;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.netassistant.ui.items.CardItem;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;

public class HwCustDialogPreferenceHelperImpl extends HwCustDialogPreferenceHelper {
    private static final long RESET_LIMIT_VALUE = -1;

    public HwCustDialogPreferenceHelperImpl(NotifyLimitPrefer mPreference) {
        super(mPreference);
    }

    @Override
    public void onCustomSetPackage() {
        // Through NotifyLimitPrefer.setLimitBytes, the -1 comes back into isResetMonthNotifyLimit,
        // so it resets the card when supported and is stored as the limit otherwise.
        NotifyLimitPrefer preference = mPreference;
        if (preference != null) {
            preference.setLimitBytes(RESET_LIMIT_VALUE);
        }
    }

    @Override
    public boolean isResetMonthNotifyLimit(long monthNotifyLimit) {
        // Only negative values such as -1 can trigger a reset, and only when support holds; zero
        // and positive limits never do.
        return isSupportDataLimitReset() && monthNotifyLimit < 0;
    }

    @Override
    public void onCustomSetHint(HwEditText editText) {
        if (editText != null) {
            editText.setHint(R.string.pref_not_set);
        }
    }

    @Override
    public boolean isSupportDataLimitReset() {
        return mPreference != null && mPreference.getContext() != null && SystemHelper.isNotOptb156();
    }

    @Override
    public void resetMonthNotifyLimit(CardItem cardItem) {
        if (cardItem != null) {
            cardItem.resetMonthNotifyLimit();
        }
    }
}
