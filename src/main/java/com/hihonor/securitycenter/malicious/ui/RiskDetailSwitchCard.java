/*
 * Shows four permission switches (network, privacy, behavior, notification) for the app named by
 * pkgName and applies the user's changes to it. onResume reads the app's MaliAppInfo from
 * MaliInfoModel and checks each switch whose status is not 1. Turning a switch off is applied at
 * once through setStatusSwitch, and detailCallback is told whether the app is still restricted.
 * Turning one on only opens a confirmation dialog and leaves the switch as it was. A change within
 * 500 ms of the previous attempt is rejected. context must be set before a switch is turned on.
 */
package com.hihonor.securitycenter.malicious.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.View;
import android.view.WindowManager;


import com.hihonor.android.widget.ListView;
import com.hihonor.devicemanager.ActionConsumer;
import com.hihonor.securitycenter.antivirus.behavior.PathIdProcessor;
import com.hihonor.securitycenter.antivirus.utils.event.EventInfo;
import com.hihonor.securitycenter.antivirus.utils.event.VirusEventReportUtils;
import com.hihonor.systemmanager.R;

import app.log2.Logger2;

import confirm.SwitchConfirmListener;


import app.dispatch.DialogClickListener;

import java.util.Optional;

import app.risk.MaliAppInfo;
import app.risk.MaliInfoModel;

public class RiskDetailSwitchCard extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
    public static final int NONE = 0;

    /**
     * Time of the last change attempt, rejected ones included; it starts at 0, so the first change
     * always gets past the 500 ms check.
     */
    public long mLastClickTime = 0;

    public SwitchPreference networkSwitch;

    public SwitchPreference privacySwitch;

    public SwitchPreference behaviorSwitch;

    public SwitchPreference notifySwitch;

    /**
     * Told when a switch change alters the app's restriction. pkgName must be set before onResume
     * runs.
     */
    public RiskAppDetailActivity.RiskDetailCallback detailCallback;

    /**
     * Only sent as RISK_TYPE by reportStatusEvent.
     */
    public int riskType;

    /**
     * Key for every MaliInfoModel lookup and PathIdProcessor write, and the NAME sent by
     * reportStatusEvent.
     */
    public String pkgName;

    public ListView listView;

    /**
     * Builds the confirmation dialog and supplies its message text.
     */
    public Context context;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.risk_detail_subcard_rules);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Turns off overscroll and the scrollbar on the list that holds the preferences, and keeps
        // that list for onResume.
        ListView mListView = getView().findViewById(android.R.id.list);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setVerticalScrollBarEnabled(false);
        listView = mListView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Logger2.logInfo("RiskDetailSwitchCard", "initPreferencesAdaption");
        // If the model has no entry for pkgName, nothing below runs and no switch gets this
        // fragment as its listener.
        Optional<MaliAppInfo> appInfo = MaliInfoModel.getInstance().findAppInfo(pkgName);
        if (appInfo.isPresent()) {
            MaliAppInfo appInfoBean = appInfo.get();
            Logger2.logInfo("RiskDetailSwitchCard", "initPreferencesAdaption"
                    + " Network:" + appInfoBean.networkStatus
                    + ",Privacy:" + appInfoBean.privacyStatus
                    + ",Behavior:" + appInfoBean.rogueStatus
                    + ",Notification:" + appInfoBean.notificationStatus
            );

            PreferenceCategory preferenceCategory =
                    (PreferenceCategory) findPreference("risk_detail_permission_category");
            // Each switch is checked unless its status is 1, and this fragment becomes its change
            // listener.
            if (findPreference("network_status_switch") instanceof SwitchPreference) {
                networkSwitch =
                        (SwitchPreference) preferenceCategory.findPreference("network_status_switch");
                /*
                 * 允许联网
                 */
                boolean networkReady = appInfoBean.networkStatus != 1;
                networkSwitch.setChecked(networkReady);
                networkSwitch.setOnPreferenceChangeListener(this);
            }
            if (preferenceCategory.findPreference(
                    "privacy_status_switch") instanceof SwitchPreference) {
                privacySwitch =
                        (SwitchPreference) preferenceCategory.findPreference("privacy_status_switch");

                boolean checked = appInfoBean.privacyStatus != 1;
                privacySwitch.setChecked(checked);
                privacySwitch.setOnPreferenceChangeListener(this);
            }
            if (preferenceCategory.findPreference(
                    "behavior_status_switch") instanceof SwitchPreference) {
                behaviorSwitch =
                        (SwitchPreference) preferenceCategory.findPreference(
                                "behavior_status_switch");

                boolean checked = appInfoBean.rogueStatus != 1;
                behaviorSwitch.setChecked(checked);
                behaviorSwitch.setOnPreferenceChangeListener(this);
            }
            if (preferenceCategory.findPreference(
                    "notify_status_switch") instanceof SwitchPreference) {
                notifySwitch =
                    (SwitchPreference) preferenceCategory.findPreference("notify_status_switch");
                boolean checked = appInfoBean.getNotificationStatus() != 1;
                notifySwitch.setChecked(checked);
                notifySwitch.setOnPreferenceChangeListener(this);
            }

            if (listView == null) {
                Logger2.logInfo("RiskDetailSwitchCard", "listView is null");
            } else {
                listView.setFocusable(false);
                listView.setExtensible(true);
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Writes one status through PathIdProcessor: 0 for checked and 1 for unchecked, matching the
     * rule in onResume. An unknown key writes nothing. Afterwards ActionConsumer runs on the app's
     * MaliAppInfo if the model has one.
     */
    public final void setStatusSwitch(String key, boolean checked) {
        final String notificationKey = "notify_status_switch";
        final String privacyKey = "privacy_status_switch";
        final String networkKey = "network_status_switch";
        final String behaviorKey = "behavior_status_switch";
        int status = checked ? 0 : 1;
        switch (key) {
            case notificationKey:
                PathIdProcessor.getInstance().setNotificationStatus(pkgName, status);
                break;
            case networkKey:
                PathIdProcessor.getInstance().setNetworkStatus(pkgName, status);
                break;
            case privacyKey:
                PathIdProcessor.getInstance().setPrivacyStatus(pkgName, status);
                break;
            case behaviorKey:
                PathIdProcessor.getInstance().setBehaviorStatus(pkgName, status);
                break;
            default:
                break;
        }
        MaliInfoModel.getInstance().findAppInfo(pkgName).ifPresent(
                new ActionConsumer(12,
                        RiskDetailSwitchCard.this));
    }

    /**
     * Sends event 4018 with the package, riskType, the danger level from getRiskLevel, the given
     * item type and the status, each as a string.
     */
    public final void reportStatusEvent(int itemType, int status) {
        EventInfo rmm = new EventInfo(4018);
        rmm.addParam("NAME", pkgName);
        rmm.addParam("RISK_TYPE", String.valueOf(riskType));
        rmm.addParam("DANGER_LEVEL",
                String.valueOf(RiskDetailSwitchCard.getRiskLevel(pkgName)));
        rmm.addParam("ITEM_TYPE", String.valueOf(itemType));
        rmm.addParam("STATUS", String.valueOf(status));
        VirusEventReportUtils.report(rmm);
    }

    /**
     * Maps a switch key to its item type: network 1, privacy 2, behavior 3, notification 4; any
     * other key logs an error and gives -1.
     */
    public static int getStatusItemType(String key) {
        final String notificationKey = "notify_status_switch";
        final String privacyKey = "privacy_status_switch";
        final String networkKey = "network_status_switch";
        final String behaviorKey = "behavior_status_switch";
        int itemType = -1;
        switch (key) {
            case notificationKey:
                itemType = 4;
                break;
            case networkKey:
                itemType = 1;
                break;
            case privacyKey:
                itemType = 2;
                break;
            case behaviorKey:
                itemType = 3;
                break;
            default:
                Logger2.logError("RiskDetailSwitchCard", "unknown key");
                break;
        }
        return itemType;
    }

    /**
     * Returns the app's dangerLevel, or 0 when the model has no entry for pkg.
     */
    public static int getRiskLevel(String pkg) {
        Optional<MaliAppInfo> infoOptional =
                MaliInfoModel.getInstance().findAppInfo(pkg);
        if (!infoOptional.isPresent()) {
            Logger2.logError("RiskDetailSwitchCard", "MaliciousInfoBean is "
                    + "null");
            return 0;
        }
        MaliAppInfo info = infoOptional.get();
        return info.dangerLevel;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // A change within 500 ms of the previous attempt is dropped, and the time is updated even
        // then. Example: attempts at 1000, 1400 and 1800 ms pass, fail and fail, since each later
        // one is 400 ms after the one before it.
        long currentTimeMillis = System.currentTimeMillis();
        boolean fastClick = currentTimeMillis - mLastClickTime <= 500;
        mLastClickTime = currentTimeMillis;
        if (fastClick) {
            return false;
        }
        String key = preference.getKey();
        Logger2.logInfoFormat("RiskDetailSwitchCard", "onPreferenceChange: User click prefer: ", key);
        // Any value that is not a Boolean is refused.
        if (!(newValue instanceof Boolean)) {
            return false;
        }
        boolean checked = (boolean) newValue;
        Logger2.logInfoFormat("RiskDetailSwitchCard", "onPreferenceChange key:" + key,
                ", checked: " + checked + ",pkgName:" + pkgName);

        // Turning a switch on needs confirmation. The cancel button's listener gets the key, the
        // confirm button's listener gets the key and the switch, and the change itself is refused
        // here.
        if (checked) {
            if (preference instanceof SwitchPreference) {
                SwitchPreference swiPreference = (SwitchPreference) preference;
                if (context == null) {
                    Logger2.logError("RiskDetailSwitchCard", "context is null");
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context,
                        33947691);

                // The message text follows the key; an unknown key leaves the message empty.
                String content = "";
                if (key.equals("network_status_switch")) {
                    content = context.getString(R.string.risk_detail_network_dialog_content);
                } else if (key.equals("privacy_status_switch")) {
                    content = context.getString(R.string.risk_detail_privacy_dialog_content);
                } else if (key.equals("behavior_status_switch")) {
                    content = context.getString(R.string.risk_detail_behavior_dialog_content);
                } else if (key.equals("notify_status_switch")) {
                    content = context.getString(R.string.risk_detail_notify_dialog_content);
                } else {
                    Logger2.logError("RiskDetailSwitchCard", "unknown key");
                }

                AlertDialog dialog = builder.setMessage(content)
                        .setNegativeButton(R.string.cancel, new DialogClickListener(
                                2, this, key))
                        .setPositiveButton(R.string.positive_button_still_on_dialog,
                                new SwitchConfirmListener(this, key, swiPreference, 1))
                        .setCancelable(false).create();
                // Shown as an application overlay window that cannot be cancelled, so the user has
                // to pick a button.
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                }
                dialog.show();
                // The positive button is colored red only after show, once the dialog has created
                // its buttons.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(0xffff0000);
                return false;
            }
        } else {
            // Turning a switch off is applied right away, then the detail screen is told whether
            // the app still counts as restricted.
            setStatusSwitch(key, false);
            boolean restricted = MaliInfoModel.getInstance().isAppRestricted(pkgName);
            detailCallback.onRiskIconChanged(restricted);
        }
        return true;
    }
}
