/*
 * Serves two preference screens through one click listener chosen by type. Type 0 opens the
 * channel settings screen for the notification channel described by data. Any other value shows
 * the auto-update mode chooser for the operation in data. The fragment and data must match the
 * branch's casts or a ClassCastException follows, and both branches return true, consuming the
 * click.
 */
package app.notification.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import app.autoupdate.AutoUpdateManager;
import app.hideicon.DismissHandler;
import app.log.HwLog2;
import app.notification2.NotificationCfgInfo;
import app.settings.SettingsFragment;
import app.settings.SingleChoiceAdapter;

import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.mainscreen.normal.ExpandBusinessController;

import device.capability.DeviceCapabilityUtils;

import dialog.ChoiceClickListener;

import kotlin.jvm.internal.Intrinsics;

public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final int type;
    public final PreferenceFragment fragment;
    public final Object data;

    public PreferenceClickListener(PreferenceFragment preferenceFragment, Object data, int type) {
        this.type = type;
        this.fragment = preferenceFragment;
        this.data = data;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (this.type) {
            case 0:
                NotificationAllChannelSettingsFragment notificationAllChannelSettingsFragment = (NotificationAllChannelSettingsFragment) this.fragment;
                NotificationCfgInfo notificationCfgInfo = (NotificationCfgInfo) this.data;
                // Throws NullPointerException here if the fragment is null, before any channel
                // field is read.
                notificationAllChannelSettingsFragment.getClass();
                // Only ActivityNotFoundException is caught and logged; any other exception
                // propagates to the caller.
                try {
                    notificationAllChannelSettingsFragment.startChannelSettingActivity(notificationCfgInfo.uid, notificationCfgInfo.packageName, notificationCfgInfo.channelId);
                } catch (ActivityNotFoundException e) {
                    HwLog2.errorWithSuffix("NotificationAllChannelSettingsFragment", "startMoreSetting: ActivityNotFoundException");
                }
                return true;
            default:
                SettingsFragment settingsFragment = (SettingsFragment) this.fragment;
                AutoUpdateManager.AutoUpdateOperation autoUpdateOperation = (AutoUpdateManager.AutoUpdateOperation) this.data;
                Intrinsics.checkNotNullParameter(settingsFragment, "this$0");
                Intrinsics.checkNotNullParameter(autoUpdateOperation, "$it");
                // hasPendingDialog blocks a second chooser while one is open. It is set true right
                // after show, and the fragment is handed to the DismissHandler registered below.
                if (!settingsFragment.hasPendingDialog) {
                    Context context = settingsFragment.getContext();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    String cleanupTitle = settingsFragment.getString(R.string.list_cleanup_setting);
                    // ANTI_VIRUS operations get the virus-scan title; every other operation type
                    // uses the cleanup title.
                    builder.setTitle(Intrinsics.areEqual(autoUpdateOperation.getOperationType(), "ANTI_VIRUS") ? settingsFragment.getString(R.string.title_network_virus_scan) : cleanupTitle);
                    // Limited devices get two choices (Wi-Fi only, off); other devices get three,
                    // with Wi-Fi priority added first.
                    String[] choices = DeviceCapabilityUtils.isCapabilityLimited() ? new String[]{
                            settingsFragment.getString(R.string.harassment_auto_update_intell_only_wifi),
                            settingsFragment.getString(R.string.harassment_auto_update_intell_close)
                    } : new String[]{
                            settingsFragment.getString(R.string.harassment_auto_update_intell_wifi_priority),
                            settingsFragment.getString(R.string.harassment_auto_update_intell_only_wifi),
                            settingsFragment.getString(R.string.harassment_auto_update_intell_close)
                    };
                    int autoUpdateStatus = autoUpdateOperation.getAutoUpdateStatus();
                    // On limited devices a status of 2 becomes index 1 and every other status
                    // becomes 0. For example, 2 checks "off" and 1 checks "Wi-Fi only".
                    if (DeviceCapabilityUtils.isCapabilityLimited()) {
                        autoUpdateStatus = autoUpdateStatus == 2 ? 1 : 0;
                    }
                    // On other devices the status is converted by
                    // ExpandBusinessController.convertIndexToValue before it is used as the
                    // checked index.
                    if (!DeviceCapabilityUtils.isCapabilityLimited()) {
                        autoUpdateStatus = ExpandBusinessController.convertIndexToValue(autoUpdateStatus);
                    }
                    Context adapterContext = settingsFragment.getContext();
                    Intrinsics.checkNotNullExpressionValue(adapterContext, "context");
                    // The same index sets both the adapter's initial selection and the builder's
                    // checked item; ChoiceClickListener gets the choices array together with the
                    // operation and the fragment.
                    builder.setSingleChoiceItems(new SingleChoiceAdapter(adapterContext, choices, autoUpdateStatus), autoUpdateStatus, new ChoiceClickListener(autoUpdateOperation, settingsFragment, choices, 5));
                    builder.setNegativeButton(R.string.cancel, null);
                    Dialog dialogCreate = builder.create();
                    // Tapping outside cancels the dialog just like the negative button, which has
                    // no listener of its own.
                    dialogCreate.setCanceledOnTouchOutside(true);
                    dialogCreate.show();
                    settingsFragment.hasPendingDialog = true;
                    dialogCreate.setOnDismissListener(new DismissHandler(6, settingsFragment));
                } else {
                    HwLog2.errorLog("SettingsFragment", "Dialog is Showing or the update operator is null");
                }
                return true;
        }
    }
}
