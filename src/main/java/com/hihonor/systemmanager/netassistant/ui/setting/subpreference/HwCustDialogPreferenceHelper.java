/*
 * Default hooks for a NotifyLimitPrefer: every query answers false and every action does nothing,
 * so a caller that consults it keeps its stock behaviour unless a subclass overrides the hooks.
 */
package com.hihonor.systemmanager.netassistant.ui.setting.subpreference;

import com.hihonor.systemmanager.netassistant.ui.items.CardItem;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;

public class HwCustDialogPreferenceHelper {
    public NotifyLimitPrefer mPreference;

    public HwCustDialogPreferenceHelper(NotifyLimitPrefer mPreference) {
        this.mPreference = mPreference;
    }

    public void onCustomSetPackage() {
    }

    public boolean isResetMonthNotifyLimit(long monthNotifyLimit) {
        return false;
    }

    public void onCustomSetHint(HwEditText editText) {
    }

    public boolean isSupportDataLimitReset() {
        return false;
    }

    public void resetMonthNotifyLimit(CardItem cardItem) {
    }
}
