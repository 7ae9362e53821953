/*
 * Shows a channel settings fragment and a loading fragment stacked in the content area, with only
 * one visible at a time. onCreate adds or reattaches both, found by their classes' simple names as
 * tags, and commits with the settings fragment hidden so loading shows first. The settings
 * fragment's loadListener calls the static switchFragment, which swaps visibility: onStart hides
 * settings and shows loading, and onFinish does the reverse. The public mainFragment and
 * secondaryFragment fields are shared state; switchFragment reads them and does nothing if either
 * is null.
 */
package com.hihonor.notificationmanager.ui;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.hihonor.library.component.HsmActivity;
import com.hihonor.systemmanager.R;

import app.feature2.ScreenUtilsKt;

import app.notification.ui.NotificationAllChannelSettingsFragment;
import app.notification.ui.LoadingFragment;
import app.notification.ui.StartFinishCallback;

import app.log.HwLog2;
import app.brain.util.BrainUtils;
import app.ui.BlurBinder;

public class NotificationAllChannelSettingsActivity extends HsmActivity {
    private static final String TAG = "NotificationAllChannelSettingsActivity";
    public Fragment mainFragment;
    public Fragment secondaryFragment;
    /**
     * Assigned as loadListener only when the settings fragment is newly created in onCreate; a
     * fragment found by tag is not given this listener here.
     */
    public StartFinishCallback fragmentListener = new StartFinishCallback() {
        @Override
        public final void onStart() {
            NotificationAllChannelSettingsActivity.switchFragment(NotificationAllChannelSettingsActivity.this, true);
        }

        @Override
        public final void onFinish() {
            NotificationAllChannelSettingsActivity.switchFragment(NotificationAllChannelSettingsActivity.this, false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window feature 1 is FEATURE_NO_TITLE, and it has to be requested before super.onCreate
        // and any content setup.
        requestWindowFeature(1);
        // Operates on the bundle before super.onCreate gets to restore fragment state from it.
        ScreenUtilsKt.removeFragmentState(savedInstanceState);
        super.onCreate(savedInstanceState);
        BlurBinder.bindActivity(this);
        setTitle(R.string.notification_manager_title);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.notification_manager_title);
        }
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            HwLog2.warnLog(TAG, "initFragments: FragmentManager is null");
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        if (transaction == null) {
            HwLog2.warnLog(TAG, "initFragments: FragmentTransaction is null");
            return;
        }
        // A fragment found under this tag is only attached, and it receives neither fresh
        // arguments nor the listener.
        mainFragment = fm.findFragmentByTag(NotificationAllChannelSettingsFragment.class.getSimpleName());
        if (mainFragment == null) {
            mainFragment = new NotificationAllChannelSettingsFragment();
            if (getIntent() != null) {
                Bundle arguments = new Bundle();
                // Each extra falls back to null when absent, so the fragment may receive null
                // package and channel values.
                arguments.putString("packageName", BrainUtils.getStringValueOrDefault(getIntent(), "packageName", null));
                arguments.putString("channelid", BrainUtils.getStringValueOrDefault(getIntent(), "channelid", null));
                mainFragment.setArguments(arguments);
            }
            if (mainFragment instanceof NotificationAllChannelSettingsFragment) {
                ((NotificationAllChannelSettingsFragment) mainFragment).loadListener = fragmentListener;
            }
            transaction.add(android.R.id.content, mainFragment,
                    NotificationAllChannelSettingsFragment.class.getSimpleName());
        } else {
            transaction.attach(mainFragment);
        }
        secondaryFragment = fm.findFragmentByTag(LoadingFragment.class.getSimpleName());
        if (secondaryFragment == null) {
            secondaryFragment = new LoadingFragment();
            transaction.add(android.R.id.content, secondaryFragment, LoadingFragment.class.getSimpleName());
        } else {
            transaction.attach(secondaryFragment);
        }
        // Hiding the settings fragment makes the loading fragment the visible one until onFinish
        // swaps them back.
        transaction.hide(mainFragment);
        transaction.commit();
    }

    /**
     * Passing true hides the main fragment and shows the loading one, and false does the opposite.
     * The method returns early with a warning if the manager, the transaction or either stored
     * fragment is null. commitAllowingStateLoss is used so that a callback arriving after the
     * activity state is saved does not throw.
     */
    public static void switchFragment(NotificationAllChannelSettingsActivity inActivity,
            boolean inIsHideMainFagment) {
        FragmentManager fm = inActivity.getFragmentManager();
        if (fm == null) {
            HwLog2.warnLog(TAG, "initFragments: FragmentManager is null");
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        if (transaction == null) {
            HwLog2.warnLog(TAG, "initFragments: FragmentTransaction is null");
            return;
        }
        Fragment mainFragment = inActivity.mainFragment;
        Fragment secondaryFragment = inActivity.secondaryFragment;
        if (mainFragment == null || secondaryFragment == null) {
            HwLog2.warnLog(TAG, "fragmentChange: fragment is null");
            return;
        }
        transaction.hide(inIsHideMainFagment ? mainFragment : secondaryFragment);
        transaction.show(inIsHideMainFagment ? inActivity.secondaryFragment : inActivity.mainFragment);
        transaction.commitAllowingStateLoss();
    }
}
