/*
 * Sends a dialog button click to one of several actions, chosen by an integer code fixed at
 * construction, and casts the three untyped constructor arguments to the types that action
 * expects. Code 0 saves a manually adjusted traffic figure and clears the related limit and
 * warning settings. Codes 1 to 4 turn on a risk switch, apply a location choice, start an
 * uninstall task or clean checked trash, and any other code updates an auto-update setting.
 * Arguments that don't match the types a code expects cause a ClassCastException when the button
 * is clicked.
 */
package app.cyvemex.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.RemoteException;
import android.preference.SwitchPreference;
import android.preference.TwoStatePreference;
import android.text.TextUtils;
import android.view.View;

import applock.util.SearchUiUtils;
import app.autoupdate.AutoUpdateManager;
import app.concurrent.HsmExecutor;
import app.database.migration.SettingsDbManager;
import app.hideicon.CallbackRouter;
import app.hsm.PermissionApp2;
import app.log.HwLog2;
import app.permissionui.PermissionAppListViewHolder;
import app.preference.TextArrowPreferenceHelper;
import app.risk.MaliInfoModel;
import app.settings.SettingsFragment;
import app.traffic.TrafficUnitUtils;
import app.trash2.AppCacheGroup;
import app.trash2.Trash;
import device.capability.DeviceCapabilityUtils;
import stat.client.NorleLor;

import com.hihonor.netassistant.service.INetAssistantService;
import com.hihonor.securitycenter.malicious.ui.RiskDetailSwitchCard;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.AppListTrashSetFragment;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.SelectListTrashBaseFragment;
import com.hihonor.systemmanager.mainscreen.normal.ExpandBusinessController;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwspinner.widget.HwSpinner;

import java.util.List;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick: 0 to 4 each have their own case, and every other value falls
     * through to the auto-update branch.
     */
    public final int actionType;
    public final Object payload;
    public final Object target;
    public final Object extra;

    /**
     * The argument order differs from the field order: target, payload, extra, then actionType.
     */
    public DialogClickHandler(Object target, Object payload, Object extra, int actionType) {
        this.actionType = actionType;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        long bytes;
        switch (actionType) {
            case 0:
                View view = (View) target;
                ManualAdjustDialog.ManualAdjustDialogBuilder builder = (ManualAdjustDialog.ManualAdjustDialogBuilder) payload;
                INetAssistantService service = (INetAssistantService) extra;
                // The spinner position indexes the same unit array the dialog's adapter was built
                // from, so the two must stay in step.
                String unit = builder.context.getResources().getStringArray(R.array.size_unit_no_kb)[((HwSpinner) view.findViewById(R.id.size_type)).getSelectedItemPosition()];
                String input = ((HwEditText) view.findViewById(R.id.flow_limited_editText)).getText().toString();
                // The value -1 marks empty or unparsable input, and together with the check below
                // it also rejects negative numbers, so nothing is saved in those cases.
                float value = -1.0f;
                try {
                    if (!TextUtils.isEmpty(input)) {
                        value = Float.valueOf(input).floatValue();
                    }
                } catch (NumberFormatException e) {
                    HwLog2.warnLog("CyveMexDialogManager", "Can not format the value.");
                }
                if (value >= 0.0f) {
                    // The IMSI keys every write below, so a null IMSI ends the click before
                    // anything is stored.
                    if (builder.imsi == null) {
                        HwLog2.warnLog("CyveMexDialogManager", "Manual Adjust but imsi is null.");
                        return;
                    }
                    bytes = TrafficUnitUtils.toBytes(value, unit);
                    // For this type the entered value is what is left, so store the used part of the package.
                    if (builder.networkType == 3011) {
                        long longSetting = SettingsDbManager.getLongSetting(12, builder.imsi);
                        // Example: a stored total of 5000 bytes and an entered 1200 left gives
                        // 3800 used, which replaces bytes.
                        long usedBytes = longSetting - bytes;
                        HwLog2.infoMessages("CyveMexDialogManager", "totalPackage = ", Long.valueOf(longSetting), ",useByte = ", Long.valueOf(usedBytes), ", left = ", Long.valueOf(bytes));
                        bytes = usedBytes;
                    }
                    // If the update fails, the method returns before the preferences are cleared
                    // or the statistic is recorded.
                    try {
                        SearchUiUtils.updateTrafficBytes(301, builder.imsi, bytes);
                    } catch (RemoteException e) {
                        HwLog2.errorLog("CyveMexDialogManager", "update traffic bytes failed");
                        return;
                    }
                    // The three clear calls run in order inside one try block, so a
                    // RemoteException skips the remaining clears but still reaches the dismiss.
                    if (service != null) {
                        try {
                            service.clearMonthLimitPreference(builder.imsi);
                            service.clearMonthWarnPreference(builder.imsi);
                            service.clearDailyWarnPreference(builder.imsi);
                        } catch (RemoteException e) {
                            HwLog2.errorLog("CyveMexDialogManager", "Can not connected to service with remote exception.");
                        }
                    }
                    dialogInterface.dismiss();
                    NorleLor.statSingle(89);
                    return;
                }
                return;
            case 1:
                RiskDetailSwitchCard riskDetailSwitchCard = (RiskDetailSwitchCard) target;
                String statusKey = (String) payload;
                TwoStatePreference preference = (SwitchPreference) extra;
                // The switch state, the preference check mark and the event report are all set to
                // on before the restriction check.
                riskDetailSwitchCard.setStatusSwitch(statusKey, true);
                preference.setChecked(true);
                riskDetailSwitchCard.reportStatusEvent(RiskDetailSwitchCard.getStatusItemType(statusKey), 1);
                // The risk icon callback is told false only when the package is not restricted;
                // for a restricted app the icon is left as it is.
                if (!MaliInfoModel.getInstance().isAppRestricted(riskDetailSwitchCard.pkgName)) {
                    ((CallbackRouter) riskDetailSwitchCard.detailCallback).onRiskIconChanged(false);
                    return;
                }
                return;
            case 2:
                PermissionAppListViewHolder.applyPreciseLocationChoice((PermissionAppListViewHolder) target, (PermissionApp2) payload, (String) extra);
                return;
            case 3:
                AppListTrashSetFragment.UninstallClickListener uninstallClickListener = (AppListTrashSetFragment.UninstallClickListener) target;
                AppCacheGroup appCacheGroup = (AppCacheGroup) payload;
                Context context = (Context) extra;
                // This branch tests 2064 for exact equality, while the trash branch tests it as a
                // bit mask.
                if (appCacheGroup.sizeLimit == 2064) {
                    NorleLor.statSingle(1888);
                }
                // The uninstall work runs on the executor rather than on the click thread, as an
                // inner instance of the listener's outer fragment.
                HsmExecutor.executeTask(uninstallClickListener.outer.new UninstallRunnable(context), "AppListTrashSetFragment");
                return;
            case 4:
                SelectListTrashBaseFragment selectListTrashBaseFragment = (SelectListTrashBaseFragment) target;
                Trash trash = (Trash) payload;
                List<Trash> list = (List) extra;
                // Any bit shared with 2064 records the statistic, and the cleaning happens either
                // way.
                if ((trash.getType() & 2064) != 0) {
                    NorleLor.statSingle(1892);
                }
                selectListTrashBaseFragment.cleanCheckedTrashes(list);
                return;
            default:
                AutoUpdateManager.AutoUpdateOperation autoUpdateOperation = (AutoUpdateManager.AutoUpdateOperation) target;
                SettingsFragment settingsFragment = (SettingsFragment) payload;
                String[] details = (String[]) extra;
                if ("ANTI_VIRUS".equals(autoUpdateOperation.getOperationType())) {
                    TextArrowPreferenceHelper textArrowPreferenceHelper = settingsFragment.antiVirusPreference;
                    if (textArrowPreferenceHelper != null) {
                        // which is the index of the chosen dialog item and also selects the matching
                        // detail text.
                        textArrowPreferenceHelper.updateDetail(details[which]);
                    }
                }
                // On capability-limited devices the index is remapped before conversion, 0 to 1
                // and any other value to 2; otherwise which passes through unchanged. Example:
                // limited, which 1 gives 2.
                autoUpdateOperation.setAutoUpdateStatus(ExpandBusinessController.convertIndexToValue(DeviceCapabilityUtils.isCapabilityLimited() ? which == 0 ? 1 : 2 : which));
                dialogInterface.dismiss();
                return;
        }
    }
}
