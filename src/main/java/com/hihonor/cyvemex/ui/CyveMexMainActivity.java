/*
 * Builds the mobile-data main screen: a toolbar wired to blur handling and a pager with one
 * sub-tab page per SIM subscription. A positive privacy result may first redirect
 * capability-limited devices to the traffic ranking list, then builds the tabs and starts an async
 * package list refresh; a negative result finishes the activity. initToolbar hands the toolbar's
 * and tab strip's original backgrounds to BlurBackgroundCallBack. On each resume with a connected
 * network, onResume reads the launch intent once, guarded by mShowDialog, and may show a
 * monthly-reset dialog.
 */
package com.hihonor.cyvemex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import app.brain.util.BrainUtils;
import app.ui.BlurBinder;
import app.callback.EnvironmentUtil;
import app.config2.PackageListParser;
import app.context2.SystemUtils;
import app.dispatch.DialogClickListener;
import app.dispatch.LazyMessage;
import app.dispatch.MessageSupplier;
import app.dispatch.NetTrafficLineChartFragment;
import app.log.HwLog2;
import app.util.MediaUris;
import device.capability.DeviceCapabilityUtils;
import cyvemex.ui.NoSimCardFragment;
import stat.client.NorleLor;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.SubTabWidget;
import com.hihonor.library.component.ToolbarActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.comm.simcard.HsmSubscriptionManager;
import com.hihonor.systemmanager.comm.simcard.HsmSubscriptionManager.HsmSubInfo;
import com.hihonor.systemmanager.cyvemex.traffic.trafficranking.TrafficRankingListActivity;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;

import hihonor.support.v13.app.SubTabFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 流量主页
 */
public class CyveMexMainActivity extends ToolbarActivity {
    private static final String TAG = "CyveMexMainActivity";

    /**
     * Key under which each SIM page's args carry the fallback operator name string; it is an
     * instance field, not a constant.
     */
    public String BUNDLE_KEY = "disabled";

    /**
     * Becomes true the first time onResume finds a connection and a non-null intent, and this
     * class never clears it, so the monthly-reset dialog appears at most once per activity
     * instance.
     */
    public boolean mShowDialog = false;

    @Override
    public final boolean shouldShowPrivacy() {
        return false;
    }

    @Override
    public final void onPrivacyResult(boolean result, Bundle args) {
        HwLog2.infoMessages(TAG, "user has agreed to policy or not: ", result);
        super.onPrivacyResult(result, args);
        // The redirect runs first and may call finish(), but initSubInfo and the refresh still run
        // afterward in the same call.
        if (result) {
            startTrafficRankingListActivity();
            initSubInfo();
            PackageListParser.getInstance().refreshAsync();
        } else {
            // Refusal closes the screen without building any tabs.
            finish();
        }
    }

    /**
     * Only on capability-limited devices: opens the ranking list for the default subscription ID
     * (extra key_subid) and finishes this activity.
     */
    private void startTrafficRankingListActivity() {
        if (DeviceCapabilityUtils.isCapabilityLimited()) {
            Intent intent = new Intent();
            intent.putExtra("key_subid", HsmSubscriptionManager.getDefaultSubId());
            intent.setClass(this, TrafficRankingListActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Adapter that calls NorleLor.statSingle with a fixed argument on every page selection before
     * the base class handles it.
     */
    public static final class MainPagerAdapter extends SubTabFragmentPagerAdapter {
        public MainPagerAdapter(Activity activity, ViewPager viewPager, SubTabWidget subTabWidget) {
            super(activity, viewPager, subTabWidget);
        }

        @Override
        public final void onPageSelected(int position) {
            NorleLor.statSingle(2424);
            super.onPageSelected(position);
        }
    }

    private void initSubInfo() {
        SubTabWidget subTabWidget = this.findViewById(R.id.subtab_layout);
        ViewPager viewPager = this.findViewById(R.id.view_pager);
        // Stays null when the layout has no view_pager; tabs are still created below, but none are
        // added to a pager.
        MainPagerAdapter pagerAdapter = null;
        if (viewPager != null) {
            pagerAdapter = new MainPagerAdapter(this, viewPager, subTabWidget);
            viewPager.setAdapter(pagerAdapter);
        }

        SubTabWidget.SubTab tab;
        ArrayList<HsmSubInfo> subInfoList = HsmSubscriptionManager.getSubInfoList();
        // The strip is hidden for zero or one subscription: one SIM gives size 1 and GONE, two
        // SIMs give VISIBLE.
        if (subInfoList.size() <= 1) {
            subTabWidget.setVisibility(View.GONE);
        } else {
            subTabWidget.setVisibility(View.VISIBLE);
        }

        HwLog2.infoLazy(TAG, new MessageSupplier(0, subInfoList));

        // With no subscriptions a single untitled tab gets NoSimCardFragment, no args and a switch
        // state of true.
        if (subInfoList.isEmpty()) {
            tab = subTabWidget.newSubTab("");
            Fragment fragment = new NoSimCardFragment();

            tab.setSubTabId(R.id.systemmanager_asistant_main_activity);
            if (pagerAdapter != null) {
                pagerAdapter.a(tab, fragment, null, true);
            }
        } else {
            // Value of the launch intent's "package" extra; below, it decides whether each page's
            // switch state is inverted.
            String callingPackage = null;

            Intent thisIntent = getIntent();
            if (thisIntent != null) {
                // A RuntimeException while reading the extras is only logged, leaving
                // callingPackage null so tab building continues.
                try {
                    Bundle bundle = thisIntent.getExtras();
                    if (bundle != null) {
                        callingPackage = bundle.getString("package");
                        HwLog2.infoLog(TAG, "on create package = " + callingPackage);
                    }
                } catch (RuntimeException bundleException) {
                    HwLog2.errorLog(TAG, "initSubInfo, error to get intent extras");
                }
            }

            for (HsmSubInfo subInfo : subInfoList) {
                if (subInfo == null) {
                    continue;
                }

                CharSequence operator = null;
                operator = subInfo.getOperatorName();

                // A missing operator name falls back to a string resource, so no title is
                // formatted with null; the raw getOperatorName is checked again further down.
                if (null == operator) {
                    operator = getString(R.string.cyvemex_sim_card_operatorname);
                }

                HwLog2.debugLog(TAG, "subInfo.getOperatorName()" + operator);

                // The default title uses the card-1 format; a subscription in slot index 1 gets a
                // new tab built from the card-2 format instead.
                tab = subTabWidget.newSubTab(String.format(Locale.ENGLISH,
                        getString(R.string.harassment_cardtab1_info), operator));

                HwLog2.infoLazy(TAG, new LazyMessage(0, subInfo));
                if (subInfo.getSlotIndex() == 1) {
                    tab = subTabWidget.newSubTab(String.format(Locale.ENGLISH,
                            getString(R.string.harassment_cardtab2_info), operator));
                    tab.setSubTabId(R.id.systemmanager_harassment_cardtab2_info);
                }

                // Each page receives its subscription ID under arg_msg and the fallback operator
                // string under BUNDLE_KEY.
                Bundle args = new Bundle();
                args.putInt("arg_msg", subInfo.getSubId());
                args.putString(BUNDLE_KEY,
                        getString(R.string.cyvemex_sim_card_operatorname));
                Fragment fragment = new NetTrafficLineChartFragment();
                tab.setSubTabId(R.id.systemmanager_harassment_cardtab1_info);

                boolean currentSwitchState = true;

                // Switch state rules: a subscription with no operator name gets NoSimCardFragment
                // and its own active flag; otherwise the active flag is used, inverted when
                // callingPackage is one of the two listed packages. Example: an active SIM opened
                // from either of them gives false, from any other caller true.
                if (pagerAdapter != null) {
                    if (subInfo.getOperatorName() == null) {
                        currentSwitchState = subInfo.isActive();
                        fragment = new NoSimCardFragment();
                    } else {
                        if ("com.hihonor.android.dsdscardmanager".equals(callingPackage)
                                || "com.android.internal.telephony".equals(callingPackage)) {
                            currentSwitchState = !subInfo.isActive();
                        } else {
                            currentSwitchState = subInfo.isActive();
                        }
                    }

                    pagerAdapter.a(tab, fragment, args, currentSwitchState);
                }
            }
        }
    }

    @Override
    public final Fragment createFragment() {
        // Pages come from the pager adapter built in initSubInfo, not from a single fragment
        // returned here.
        return null;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.cyvemex_main_activity;
    }

    @Override
    public final void initToolbar() {
        HwToolbar hwToolbar = this.findViewById(R.id.cyvemex_main_hwtoolbar);
        SubTabWidget subTabWidget = this.findViewById(R.id.subtab_layout);
        // 设置toolbar
        EnvironmentUtil.setupToolbar(this, hwToolbar, R.string.systemmanager_module_title_mobiledata);
        HnBlurBasePattern hnBlurBasePattern = findViewById(R.id.hn_blur_pattern);
        // Backgrounds are captured before the callback is registered so topBlurDisabled can
        // restore them after they have been made transparent.
        Drawable oldToolBarBg = hwToolbar.getBackground();
        Drawable oldTabViewBg = subTabWidget.getBackground();
        HnBlurCallBack blurCallBack = new BlurBackgroundCallBack(hwToolbar, subTabWidget, oldToolBarBg, oldTabViewBg);
        hnBlurBasePattern.setBlurCallBack(blurCallBack);
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BlurBinder.rebind(this);
    }

    /**
     * First argument to the DialogClickListener on the dialog's OK button.
     */
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onNewIntent(Intent intent) {
        NorleLor.recordActivityIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Returning here also skips the reportEvent call at the end, so that event is sent only on
        // resumes before the flag is set.
        if (mShowDialog) {
            return;
        }
        // The lookup uses the application context; the instanceof check turns a null or unexpected
        // result into "not connected".
        Object connMgr = SystemUtils.appContext.getSystemService(CONNECTIVITY_SERVICE);
        ConnectivityManager connectivityManager = connMgr instanceof ConnectivityManager
                ? (ConnectivityManager) connMgr : null;
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        boolean isConnected = (networkInfo != null) && networkInfo.isConnected();

        // Without a connection the flag stays false, so the intent is checked again on the next
        // resume.
        if (isConnected) {
            Intent intent = getIntent();
            if (intent == null) {
                HwLog2.warnLog(TAG, "Cancel notify monthly reset notify caused by intent is null.");
            } else {
                // The flag is set before the extras are read, so an intent without
                // monthly_reset_notify also marks the check as done.
                mShowDialog = true;
                boolean isMonthlyResetNotify = BrainUtils.getBooleanValue(intent,
                        "monthly_reset_notify");
                String imsi = BrainUtils.getStringValue(intent, "key_imsi");
                HwLog2.infoMessages(TAG, "show dialog , isMonthReset = ", isMonthlyResetNotify);
                if (isMonthlyResetNotify) {
                    // Cancel has no listener and only dismisses the dialog; OK passes the key_imsi
                    // value, possibly null, to DialogClickListener.
                    new AlertDialog.Builder(CyveMexMainActivity.this)
                            .setTitle(R.string.common_dialog_title_tip)
                            .setMessage(R.string.net_assistant_manual_mms_message)
                            .setPositiveButton(R.string.alert_dialog_ok,
                                    new DialogClickListener(DEFAULT_VALUE,
                                            CyveMexMainActivity.this, imsi))
                            .setNegativeButton(R.string.alert_dialog_cancel, null).create().show();
                }
            }
        }

        MediaUris.reportEvent(1074041926);
    }
}
