/*
 * Shows one app's notification settings, named by the packageName and channelid intent extras,
 * with a loading screen in front while that screen prepares. Two fragments share
 * android.R.id.content: NotificationSettings as the primary and LoadingFragment as the secondary,
 * each found again by its class's simple name as a tag or else created. onCreate leaves the
 * primary hidden, so the loading fragment shows first; the callback then hides the primary on
 * onStart and shows it again on onFinish. A missing package name or channel id finishes the
 * activity, and onNewIntent re-applies both values to the existing primary fragment.
 */
package com.hihonor.notificationmanager.ui;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import app.ui.BlurBinder;

import com.hihonor.library.component.HsmActivity;
import com.hihonor.systemmanager.R;

import app.brain.util.BrainUtils;
import app.log.HwLog2;
import app.notification.ui.LoadingFragment;
import app.notification.ui.NotificationAllChannelSettingsFragment;
import app.notification.ui.NotificationSettings;
import app.notification.ui.StartFinishCallback;
import app.feature2.ScreenUtilsKt;

public class NotificationSettingsActivity extends HsmActivity {
    private static final String TAG = "NotificationSettingsActivity";
    /**
     * switchFragment does nothing while either fragment is null.
     */
    public Fragment primaryFragment;
    public Fragment secondaryFragment;

    /**
     * Given only to a NotificationSettings fragment newly created in onCreate.
     */
    public StartFinishCallback callback = new StartFinishCallback() {
        @Override
        public void onStart() {
            switchFragment(true);
        }

        @Override
        public void onFinish() {
            switchFragment(false);
        }
    };

    private void switchFragment(boolean start) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            HwLog2.warnLog(TAG, "initFragments: FragmentManager is null");
            return;
        }

        FragmentTransaction ft = fm.beginTransaction();
        if (ft == null) {
            HwLog2.warnLog(TAG, "initFragments: FragmentTransaction is null");
            return;
        }
        if (primaryFragment == null || secondaryFragment == null) {
            HwLog2.warnLog(TAG, "fragmentChange: fragment is null");
            return;
        }

        ft.hide(start ? primaryFragment : secondaryFragment);
        ft.show(start ? secondaryFragment : primaryFragment);
        // commitAllowingStateLoss lets the switch run even after the activity's state was saved,
        // but the hide and show may then not be restored later.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is added, so it comes before
        // super.onCreate and the fragment transaction.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Called before super.onCreate, so it acts on the bundle before the base class restores
        // from it.
        ScreenUtilsKt.removeFragmentState(savedInstanceState);
        super.onCreate(savedInstanceState);
        BlurBinder.bind(this);
        setTitle(R.string.notification_manager_title);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.notification_manager_title);
        }

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        primaryFragment =
                getFragmentManager().findFragmentByTag(NotificationSettings.class.getSimpleName());
        if (primaryFragment == null) {
            NotificationSettings fragment = new NotificationSettings();
            fragment.callback = callback;
            primaryFragment = fragment;
            // With a null intent the fragment is added without arguments.
            if (getIntent() != null) {
                String packageName =
                        BrainUtils.getStringValueOrDefault(getIntent(), "packageName",
                                null);
                if (TextUtils.isEmpty(packageName)) {
                    finish();
                    return;
                }
                String channelId = BrainUtils.getStringValueOrDefault(getIntent(),
                        "channelid", null);
                Bundle args = new Bundle();
                args.putString("packageName", packageName);
                args.putString("channelid", channelId);
                // The special channel id is replaced by "miscellaneous" only in the arguments; the
                // null check below still reads the raw extra.
                if ("-#=systemmananger=#-".equals(
                        BrainUtils.getStringValueOrDefault(getIntent(), "channelid",
                                null))) {
                    args.putString("channelid",
                            "miscellaneous");
                }
                // Finishing here returns before ft.commit, so neither fragment is added.
                if (BrainUtils.getStringValueOrDefault(getIntent(), "channelid", null)
                        == null) {
                    finish();
                    return;
                }
                primaryFragment.setArguments(args);
            }
            ft.add(android.R.id.content, primaryFragment,
                    NotificationSettings.class.getSimpleName());
        } else {
            // A fragment restored under the same tag is reattached instead of added again, and no
            // callback is set on it here.
            ft.attach(primaryFragment);
        }

        secondaryFragment = getFragmentManager().findFragmentByTag(
                LoadingFragment.class.getSimpleName());
        if (secondaryFragment == null) {
            secondaryFragment = new LoadingFragment();
            ft.add(android.R.id.content, secondaryFragment, LoadingFragment.class.getSimpleName());
        } else {
            ft.attach(secondaryFragment);
        }

        // Hiding the primary leaves only the loading fragment visible until the callback's
        // onFinish.
        ft.hide(primaryFragment);
        ft.commit();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (primaryFragment == null) {
            return;
        }
        // An empty package name or a null channel id finishes the activity, as in onCreate, but
        // the extras are read here with getStringValue.
        String packageName =
                BrainUtils.getStringValue(intent, "packageName");
        if (TextUtils.isEmpty(packageName)) {
            finish();
            return;
        }

        String channelId = BrainUtils.getStringValue(intent, "channelid");
        Bundle args = new Bundle();
        args.putString("packageName", packageName);
        args.putString("channelid", channelId);
        if ("-#=systemmananger=#-".equals(
                BrainUtils.getStringValue(intent, "channelid"))) {
            args.putString("channelid",
                    "miscellaneous");
        }
        if (BrainUtils.getStringValue(intent, "channelid") == null) {
            finish();
            return;
        }
        primaryFragment.setArguments(args);

        if (!(primaryFragment instanceof NotificationAllChannelSettingsFragment)) {
            HwLog2.warnLog(TAG, "mFragment is not instanceof NotificationAllChannelSettingsFragment");
        }
        NotificationSettings fragment = (NotificationSettings) primaryFragment;
        // Preferences are built, and the top layout set, only if the fragment has not been
        // initialized yet.
        if (!fragment.isInitialized()) {
            fragment.initPreference();
            fragment.topPreference.setLayoutResource(R.layout.notification_channel_top);
        }
    }
}
