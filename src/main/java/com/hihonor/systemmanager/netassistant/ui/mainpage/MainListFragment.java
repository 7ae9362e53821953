/*
 * Shows the network assistant's main list. Three entries open their activities with the chosen
 * subscription id. The fragment keeps a data saver presenter and an optional custom hook
 * registered for as long as its view lives. onCreateView inflates the layout, releases any earlier
 * registrations, builds the hook through HwCustUtils and a new DataSaverManager, and registers
 * both. releaseObservers undoes this when the view is recreated and in onDestroy.
 * Restrict-background changes reported to it as a DataSaverView are posted to the UI thread.
 */
package com.hihonor.systemmanager.netassistant.ui.mainpage;

import app.datasaver.DataSaverDataCenter;
import app.datasaver.DataSaverManager;
import app.datasaver.DataSaverView;
import app.dispatch.UiRunnable;
import app.log.HwLog2;
import app.notification2.PhoneUtil;
import app.context2.SystemUtils;
import stat.client.NorleLor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.comm.simcard.HsmSubscriptionManager;
import com.hihonor.systemmanager.cyvemex.netapp.ui.NetAppListActivity;
import com.hihonor.systemmanager.cyvemex.traffic.datasaver.DataSaverActivity;
import com.hihonor.systemmanager.netassistant.ui.setting.MeldaLiaFragment;

public class MainListFragment extends PreferenceFragment implements DataSaverView, View.OnClickListener {
    private static final String TAG = "MainListFragment";

    /**
     * Created anew in each onCreateView; releaseObservers detaches it from its data center.
     */
    public DataSaverManager presenter;

    public View dataSaverView;

    /**
     * Every use checks for null, because createObj may return something that is not a
     * HwCustMainListFragment.
     */
    public HwCustMainListFragment custFragment;

    /**
     * Any negative value, including this initial -1, makes startActivityWithSubId fall back to
     * HsmSubscriptionManager.getDefaultSubId().
     */
    public int subId = -1;

    /**
     * The id goes under "key_subid". A missing target activity is logged instead of propagating
     * the exception.
     */
    public final void startActivityWithSubId(Class activityClass) {
        Intent intent = new Intent();
        intent.putExtra("key_subid", subId < 0 ? HsmSubscriptionManager.getDefaultSubId() : subId);
        intent.setClass(getActivity(), activityClass);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HwLog2.errorLog(TAG, "Can not start activity with ActivityNotFoundException.");
        }
    }

    @Override
    public final void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        Class activityClass;
        // Each of the three entries requires PhoneUtil.checkCurrentUserOwner(true) to pass before
        // anything opens; unknown ids are only logged.
        if (id == R.id.data_saver_layout) {
            if (!PhoneUtil.checkCurrentUserOwner(true)) {
                return;
            }
            activityClass = DataSaverActivity.class;
        } else if (id == R.id.more_data_usage_settings) {
            if (!PhoneUtil.checkCurrentUserOwner(true)) {
                return;
            }
            activityClass = MeldaLiaFragment.MeldaLiaActivity.class;
        } else if (id == R.id.net_app_manager_layout) {
            if (!PhoneUtil.checkCurrentUserOwner(true)) {
                return;
            }
            activityClass = NetAppListActivity.class;
        } else {
            HwLog2.infoLog(TAG, "Unknown layout id clicked.");
            return;
        }
        startActivityWithSubId(activityClass);
        // The stat event fires only for the data saver entry and after the start attempt, even
        // when that attempt was logged as ActivityNotFoundException.
        if (id == R.id.data_saver_layout) {
            NorleLor.statSingle(3600);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.net_assistant_main_list_layout, viewGroup, false);
        dataSaverView = rootView.findViewById(R.id.data_saver_layout);
        dataSaverView.setOnClickListener(this);
        rootView.findViewById(R.id.net_app_manager_layout).setOnClickListener(this);
        rootView.findViewById(R.id.more_data_usage_settings).setOnClickListener(this);
        // A recreated view replaces the hook and presenter registered for the previous view.
        releaseObservers();
        // createObj receives the fragment's context; a result of any other type is ignored.
        Object custObject = HwCustUtils.createObj(HwCustMainListFragment.class, new Object[]{getContext()});
        if (custObject instanceof HwCustMainListFragment) {
            custFragment = (HwCustMainListFragment) custObject;
        }
        if (custFragment != null) {
            // The view must be handed over before registering, because registering applies the
            // stored PCO value to it at once.
            custFragment.initDataSaverSummary(dataSaverView);
            custFragment.registerPCODataObserver();
        }
        // Built with the application context and with this fragment as the DataSaverView that
        // receives its callbacks.
        presenter = new DataSaverManager(SystemUtils.getAppContext(), this);
        presenter.registerObserver();
        return rootView;
    }

    @Override
    public final void onDestroy() {
        // Released before super.onDestroy; onPause adds nothing beyond the superclass.
        releaseObservers();
        super.onDestroy();
    }

    // Pairs with the registrations in onCreateView.
    private void releaseObservers() {
        DataSaverManager dataSaverManager = presenter;
        if (dataSaverManager != null) {
            DataSaverDataCenter dataCenter = dataSaverManager.mDataCenter;
            // Only this presenter leaves the listener list; other listeners on the same data
            // center stay.
            if (dataCenter.mListeners.contains(dataSaverManager)) {
                dataCenter.mListeners.remove(dataSaverManager);
            }
            // Release the data center once nobody listens anymore
            if (dataCenter.mListeners.size() == 0) {
                dataCenter.unregisterListener();
            }
        }
        if (custFragment != null) {
            custFragment.unregisterPCODataObserver();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onRestrictBackgroundChanged(boolean restricted) {
        // Callbacks that arrive after the fragment detaches are dropped, since there is no
        // activity to post to.
        Activity activity = getActivity();
        if (activity == null) {
            HwLog2.warnLog(TAG, "Cancel refresh view caused by fragment is not attached to activity.");
            return;
        }
        // UiRunnable gets this fragment, the flag and 5; posting keeps the view update on the UI
        // thread, whatever thread reported the change.
        activity.runOnUiThread(new UiRunnable(this, restricted, 5));
    }

    /**
     * Per-app changes need no action on this page.
     */
    @Override
    public final void onItemCheckedChanged(int uid, boolean isChecked) {
    }

    @Override
    public final void onItemRestrictedChanged(int uid, boolean isRestricted) {
    }
}
