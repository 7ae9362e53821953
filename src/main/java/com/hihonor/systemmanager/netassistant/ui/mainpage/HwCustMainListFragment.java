/*
 * Declares the hooks that MainListFragment calls around its data saver entry; here they do
 * nothing, and HwCustMainListFragmentImpl overrides them to bind that view and watch PCO data.
 */
package com.hihonor.systemmanager.netassistant.ui.mainpage;

import android.content.Context;
import android.preference.Preference;
import android.view.View;

public class HwCustMainListFragment {
    public HwCustMainListFragment(Context context) {
    }

    public void initDataSaverSummary(View dataSaverPref) {
    }

    public void updatePreferenceTitle(Context context, Preference preference, int preferenceId) {
    }

    public void registerPCODataObserver() {
    }

    public void unregisterPCODataObserver() {
    }
}
