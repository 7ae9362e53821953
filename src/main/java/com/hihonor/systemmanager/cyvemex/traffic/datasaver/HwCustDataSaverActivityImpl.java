/*
 * Closes the data saver activity on PCO changes. init stores the activity and runs the check once.
 * registerPCODataObserver watches the Settings.Global pco_data value with a PcoChangeListener that
 * re-runs the check, and unregisterPCODataObserver drops both the observer and the activity. Both
 * observer methods do nothing while SIM_ACTIVATION_ENABLED is false.
 */
package com.hihonor.systemmanager.cyvemex.traffic.datasaver;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import telephony.pco.PcoDataObserver;

public class HwCustDataSaverActivityImpl extends HwCustDataSaverActivity {
    private Activity mActivity;
    private PcoDataObserver mHwPCODataOberser;

    @Override
    public void init(Activity dataSaverFragment) {
        this.mActivity = dataSaverFragment;
        handlePcoChange();
    }

    @Override
    public void registerPCODataObserver() {
        if (!PcoDataObserver.SIM_ACTIVATION_ENABLED) {
            return;
        }
        // A new observer is created on each registration, tied to the activity stored by init.
        PcoDataObserver pcoDataObserver = new PcoDataObserver(this.mActivity, new PcoChangeListener());
        this.mHwPCODataOberser = pcoDataObserver;
        Context context = pcoDataObserver.context;
        if (context != null) {
            // Passing true also reports changes to URIs below pco_data.
            context.getContentResolver().registerContentObserver(Settings.Global.getUriFor("pco_data"), true, pcoDataObserver);
        }
    }

    @Override
    public void unregisterPCODataObserver() {
        if (!PcoDataObserver.SIM_ACTIVATION_ENABLED) {
            return;
        }
        PcoDataObserver pcoDataObserver = this.mHwPCODataOberser;
        if (pcoDataObserver != null) {
            Context context = pcoDataObserver.context;
            if (context != null) {
                context.getContentResolver().unregisterContentObserver(pcoDataObserver);
            }
            this.mHwPCODataOberser = null;
        }
        // The activity reference is released on every unregister; the next init sets it again.
        this.mActivity = null;
    }

    public final class PcoChangeListener implements PcoDataObserver.PcoDataChangedListener {
        @Override
        public final void onChanged() {
            HwCustDataSaverActivityImpl.this.handlePcoChange();
        }
    }

    private void handlePcoChange() {
        if (!PcoDataObserver.isVerizonCard(this.mActivity) || this.mActivity == null) {
            return;
        }
        int pcoType = PcoDataObserver.getPcoValue(this.mActivity);
        // Finishes the activity for PCO values 2, 3 and 5 only; any other value keeps it open.
        if (pcoType == 2 || pcoType == 3 || pcoType == 5) {
            this.mActivity.finish();
        }
    }
}
