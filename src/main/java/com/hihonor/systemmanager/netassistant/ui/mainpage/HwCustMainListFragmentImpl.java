/*
 * Enables or disables the data saver view that the main list fragment hands in, based on the
 * "pco_data" global setting, but only when SIM_ACTIVATION_ENABLED is set. registerPCODataObserver
 * creates one PcoDataObserver, registers it on the setting's URI and applies the stored value at
 * once. The listener given to that observer rereads the value and runs the same doWhenPCOChange
 * rules. initDataSaverSummary must run before register, or the first check only logs and returns.
 * unregisterPCODataObserver drops the observer, so the next register builds a new one.
 */
package com.hihonor.systemmanager.netassistant.ui.mainpage;

import app.helper.LogUtil;
import app.log.HwLog2;
import telephony.pco.PcoDataObserver;

import android.content.Context;
import android.provider.Settings;
import android.view.View;

public class HwCustMainListFragmentImpl extends HwCustMainListFragment {
    private static final String TAG = "HwCustMainListFragmentImpl";
    private Context mContext;
    private View mDataSaverView;
    private PcoDataObserver mHwPCODataOberser;

    public HwCustMainListFragmentImpl(Context context) {
        super(context);
        mContext = context;
        HwLog2.infoLog(TAG, LogUtil.newBuilder(" HwCustMainListFragmentImpl : ").append(mContext != null).toString());
    }

    /**
     * A null view only logs, so calls made before initDataSaverSummary change nothing. When the
     * card check below passes, values 5, 2 and 3 disable the view, 0 enables it, and any other
     * value keeps its current state, e.g. a change from 2 to 7 leaves it disabled.
     */
    private void doWhenPCOChange(int internetPcoValue) {
        if (mDataSaverView == null) {
            HwLog2.infoLog(TAG,"mDataSaverPref is NULL");
            return;
        }
        if (!PcoDataObserver.isVerizonCard(mContext)) {
            mDataSaverView.setEnabled(true);
            return;
        }
        switch (internetPcoValue) {
            case 5:
            case 2:
            case 3:
                mDataSaverView.setEnabled(false);
                break;
            case 0:
                mDataSaverView.setEnabled(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void initDataSaverSummary(View dataSaverPref) {
        // With the flag off the view is never stored, and register and unregister return early as
        // well.
        if (PcoDataObserver.SIM_ACTIVATION_ENABLED) {
            mDataSaverView = dataSaverPref;
        }
    }

    @Override
    public void registerPCODataObserver() {
        if (!PcoDataObserver.SIM_ACTIVATION_ENABLED) {
            return;
        }
        // An existing observer is reused rather than replaced.
        if (mHwPCODataOberser == null) {
            mHwPCODataOberser = new PcoDataObserver(mContext, new PcoDataChangeListener());
        }

        // Watch the "pco_data" global setting
        PcoDataObserver observer = mHwPCODataOberser;
        // Registration uses the observer's own context, and true also reports changes to URIs
        // below this one; if that context is null, nothing is registered but the stored value is
        // still applied below.
        Context observerContext = observer.context;
        if (observerContext != null) {
            observerContext.getContentResolver()
                    .registerContentObserver(Settings.Global.getUriFor("pco_data"), true, observer);
        }
        // Applied right away because a content observer reports only later changes.
        int internetPcoValue = PcoDataObserver.getPcoValue(mContext);
        HwLog2.infoLog(TAG, " internetPcoValue from DB = " + internetPcoValue);
        doWhenPCOChange(internetPcoValue);
    }

    @Override
    public void unregisterPCODataObserver() {
        if (!PcoDataObserver.SIM_ACTIVATION_ENABLED) {
            return;
        }

        PcoDataObserver observer = mHwPCODataOberser;
        if (observer != null) {
            Context observerContext = observer.context;
            if (observerContext != null) {
                observerContext.getContentResolver().unregisterContentObserver(observer);
            }
            // Cleared so that a later register creates a fresh observer.
            mHwPCODataOberser = null;
        }
    }

    /**
     * Ignores what changed and rereads the value from the outer mContext before applying the same
     * enable rules.
     */
    public final class PcoDataChangeListener implements PcoDataObserver.PcoDataChangedListener {
        @Override
        public final void onChanged() {
            int internetPcoValue = PcoDataObserver.getPcoValue(HwCustMainListFragmentImpl.this.mContext);
            HwCustMainListFragmentImpl.this.doWhenPCOChange(internetPcoValue);
        }
    }
}
