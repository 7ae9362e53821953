package com.hihonor.harassmentinterception.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.Toast;

import app.context2.SystemUtils;
import app.applock.ui.AppLockIntroFragment;
import ui.StepListener;
import applock.util.ActivityIntents;
import app.cleanup.FileUtil;
import app.cleanup.MimeTypeHelper;
import app.log2.Logger2;
import app.hide.AppHideManager;
import hideapp.util.HideAppReporter;
import app.hideicon.HideAppFragment;
import app.log.HwLog2;
import space.cleaner.TaskListener;
import space.cleaner.MoveTaskUtil;
import space.cleaner.TaskProvider;
import app.notice.PermissionsNoticeFragment;
import app.notification.ui.NotificationSettings;
import app.permissionui.PermissionAppListViewHolder;
import app.privacy.PrivacyMomentReport;
import recyclebin.ui.RecycleBinSubFragment;
import app.pelnotia.SmartAppControlUtils;
import app.cynerix.BubbleSwitchPresenter;
import app.cynerix.ListTrashSetFragment;
import app.cynerix.TrashHost;
import app.cynerix.TrashArguments;
import stat.client.NorleLor;
import app.stat.StatParams;
import app.toast.ToastUtil;
import app.analyse.traffic.TrafficWarningManager;
import trafficpref.TrafficPreference;
import app.trash2.AppCacheGroup;
import app.trash2.Trash;
import trash.dialog.TrashDetailDialog;
import trash.TrashConvertor;
import trash.TrashItem;

import com.hihonor.hideapp.ui.HideAppIconActivity;
import com.hihonor.securitycenter.antivirus.securitythreats.ui.VirusNotifyService;
import com.hihonor.securitycenter.applock.password.setting.AppLockSettingActivity;
import com.hihonor.securitycenter.permission.ui.activity.fragment.VerifyRandomPasswordFragment;
import com.hihonor.securitycenter.privacymoment.PrivacyMomentDialogActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;
import com.hihonor.systemmanager.appfeature.cynolin.ui.grid.BaseExpandGridAdapter;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.photomanager.BasePhotoGridFragment;
import com.hihonor.systemmanager.appfeature.cynolin.ui.photomanager.PhotoListViewActivity;
import com.hihonor.systemmanager.netassistant.netapp.service.NetControllService;
import com.hihonor.systemmanager.power.ui.DetailOfSoftConsumptionActivity;

import java.io.File;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * One listener serves many dialogs. actionId picks the branch, and each branch casts target to a
 * fixed type, so a target of the wrong type throws ClassCastException. Any actionId outside 0 to
 * 19 falls to the default branch.
 */
public final class DialogClickListener
    implements DialogInterface.OnClickListener {
    /** The dispatcher which determine that which branch code should be run. */
    public final int actionId;

    /** The target object related with click action. */
    public final Object target;

    /**
     * Constructor of dialog click listener by action ID and target.
     *
     * @param actionId The action ID which codes will be executed.
     * @param target The target object related with click action.
     */
    public DialogClickListener(int actionId, Object target) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch(actionId) {
            // --- Begin : Action ID of target which is RuleSettingsActivityBase ---
            case 0: {
                RuleSettingsActivityBase ruleSettingsActivity = (RuleSettingsActivityBase)target;
                // Maps the chosen list index to the rule description id.
                int descriptionId = -1;
                // The list index maps to a description id as rankDescriptionIndex reads it back: 0 gives
                // 2, 1 gives 1 and 2 gives 0. Any other index is logged, but -1 is still reported and sent on.
                if (which == 0) {
                    descriptionId = 2;
                } else if (which == 1) {
                    descriptionId = 1;
                } else if (which == 2) {
                    descriptionId = 0;
                } else {
                    Logger2.errorLog("RuleSettingsActivity",
                        "notifyRuleDescriptionIndex2Id: Invalid index value.");
                }
                NorleLor.statEventValues(2200, StatParams.constructParams("OP", String.valueOf(descriptionId)));
                // Message 3 carries the description id in arg1 to the activity's handler.
                Message message = ruleSettingsActivity.handler.obtainMessage(3);
                message.arg1 = descriptionId;
                message.sendToTarget();
                RuleSettingsActivityBase.InterceptionRuleUpdater notifyTask = ruleSettingsActivity.interceptionRuleTask;
                // With no notify task, only the handler message is sent. queryOnly is cleared before
                // the task runs on the executor.
                if (notifyTask != null) {
                    notifyTask.queryOnly = false;
                    notifyTask.ruleAction = descriptionId;
                    ruleSettingsActivity.serialExecutor.execute(notifyTask);
                }
                // This closes the activity's own ruleDialog, not the dialog passed in.
                ruleSettingsActivity.notifyRuleDialog.dismiss();
                break;
            }
            // --- End : Action ID of target which is RuleSettingsActivityBase ---

            // --- Begin : Action ID of target which is HideAppIconActivity ---
            case 1: {
                HideAppIconActivity activity = (HideAppIconActivity)target;
                // Steps run in order: clear the hidden list, reset both secure settings to 0,
                // report, clear the tip flag, set the state, and finish the activity last.
                dialog.dismiss();
                AppHideManager manager = AppHideManager.Holder.INSTANCE;
                manager.updateAllHideApks(new ArrayList<>());
                Settings.Secure.putInt(SystemUtils.appContext.getContentResolver(),
                    "hide_app_icon_ablity_on", 0);
                Settings.Secure.putInt(SystemUtils.appContext.getContentResolver(),
                    "hide_app_icon_authored", 0);
                HideAppReporter.reportAction(6);
                HideAppFragment fragment = activity.hideAppFragment;
                if (fragment != null) {
                    // The preferences are created on first use from host, so host must be a
                    // Context.
                    if (fragment.sharedPreferences == null) {
                        fragment.sharedPreferences =
                        fragment.activity.getSharedPreferences("show_tip_key", Context.MODE_PRIVATE);
                    }
                    SharedPreferences.Editor editor = fragment.sharedPreferences.edit();
                    editor.putBoolean("show_tip_key", false);
                    editor.apply();
                }
                manager.loadStatus = 1;
                activity.finish();
                break;
            }
            // --- End : Action ID of target which is HideAppIconActivity ---

            // --- Begin : Action ID of target which is TrafficWarningManager ---
            case 2: {
                TrafficWarningManager trafficWarningManager = (TrafficWarningManager)target;
                // Neutral opens dual card settings. The toast is shown even when no activity could
                // be started.
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    Intent intent = new Intent("com.hihonor.settings.intent.DUAL_CARD_SETTINGS");
                    String dualCardPackage = "com.hihonor.dsdscardmanager";
                    // getPackageInfo only probes whether the package exists. If the lookup fails,
                    // the older package name is used. A null PackageManager keeps the newer name.
                    try {
                        PackageManager packageManager = SystemUtils.appContext.getPackageManager();
                        if (packageManager != null) {
                            packageManager.getPackageInfo("com.hihonor.dsdscardmanager", PackageManager.GET_ACTIVITIES);
                        }
                    } catch (PackageManager.NameNotFoundException ex) {
                        HwLog2.errorLog("TrafficAnalyseManager",
                            "setDualCardPackage use old dual card package.");
                        dualCardPackage = "com.hihonor.android.dsdscardmanager";
                    }
                    intent.setPackage(dualCardPackage);
                    // NEW_TASK is needed because the start comes from the application context, not
                    // an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        SystemUtils.appContext.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        HwLog2.errorLog("TrafficAnalyseManager",
                            "neutral button click but activity not found!");
                    }
                    ToastUtil.show(R.string.net_assistant_notification_notice_open_mobile,
                        SystemUtils.appContext);
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    TrafficPreference.setIgnored(true);
                } else if (which != DialogInterface.BUTTON_POSITIVE) {
                    HwLog2.infoLog("TrafficAnalyseManager", "dialog clicked but no button matched.");
                    return;
                }
                Dialog alertDialog = trafficWarningManager.alertDialog;
                alertDialog.dismiss();
                break;
            }
            // --- End : Action ID of target which is TrafficWarningManager ---

            // --- Begin : Action ID of target which is NotificationSettings ---
            case 3:
                ((NotificationSettings)target).updateSwitch("notification_silent_switch", true);
                break;
            // --- End : Action ID of target which is NotificationSettings ---

            // --- Begin : Action ID of target which is VirusNotifyService ---
            case 4:
                VirusNotifyService.handleClickEvent((VirusNotifyService)target, dialog, which);
                break;
            // --- End : Action Id of target which is VirusNotifyService ---

            // --- Begin : Action Id of target which is AppLockIntroFragment ---
            case 5: {
                AppLockIntroFragment fragment = (AppLockIntroFragment)target;
                // Index 0 reports OP "1" and chooses 2, and any other value reports "0" and
                // chooses 1. With no callback, only the report is made.
                if (which == 0) {
                    NorleLor.statEventValues(2620, StatParams.constructParams("OP", "1"));
                    StepListener callback = fragment.fingerprintChooseListener;
                    if (callback != null) {
                        callback.onStep(2);
                    }
                } else {
                    NorleLor.statEventValues(2620, StatParams.constructParams("OP", "0"));
                    StepListener callback = fragment.fingerprintChooseListener;
                    if (callback != null) {
                        callback.onStep(1);
                    }
                }
                break;
            }
            // --- End : Action Id of target which is AppLockIntroFragment ---

            // --- Begin : Action Id of target which is AppLockSettingActivity ---
            case 6: {
                AppLockSettingActivity appLockSettingActivity = (AppLockSettingActivity)target;
                ActivityIntents.startVerifyPassword(appLockSettingActivity, AppLockSettingActivity.REQUEST_CODE);
                break;
            }
            // --- End : Action Id of target which is AppLockSettingActivity ---

            // --- Begin : Action Id of target which is VerifyRandomPasswordFragment ---
            case 7: {
                VerifyRandomPasswordFragment verifyRandomPasswordFragment =
                    (VerifyRandomPasswordFragment)target;
                verifyRandomPasswordFragment.finishVerification(false);
                break;
            }
            // --- End : Action Id of target which is VerifyRandomPasswordFragment ---

            // --- Begin : Action Id of target which is PermissionAppListViewHolder ---
            case 8: {
                PermissionAppListViewHolder appListViewHolder
                    = (PermissionAppListViewHolder)target;
                appListViewHolder.dismissDialog();
                break;
            }
            // --- End : Action Id of target which is PermissionAppListViewHolder ---

            // --- Begin : Action Id of target which is PrivacyMomentDialogActivity ---
            case 9: {
                PrivacyMomentDialogActivity privacyMomentDialogActivity =
                    (PrivacyMomentDialogActivity)target;
                privacyMomentDialogActivity.alertDialog.dismiss();

                PrivacyMomentReport.reportScene2019Op2(2);
                break;
            }
            // --- End : Action Id of target which is PrivacyMomentDialogActivity ---

            // --- Begin : Action Id of target which is a lambda of buttonView ---
            case 10: {
                CompoundButton buttonView = (CompoundButton)target;
                buttonView.setChecked(true);
                break;
            }
            // --- End : Action Id of target which is a lambda of buttonView ---

            // --- Begin : Action Id of target which is RecycleBinSubFragment ---
            case 11: {
                RecycleBinSubFragment recycleBinSubFragment = (RecycleBinSubFragment)target;
                List<Trash> checkedItems = recycleBinSubFragment.getCheckedItems();
                TaskProvider taskProvider = recycleBinSubFragment.scanHandler.provider;
                // The move starts only when a provider exists and its state is non-null. Otherwise
                // the click does nothing.
                if ((taskProvider != null ? taskProvider.getState() : null) != null) {
                    recycleBinSubFragment.sendMessage(4, null);
                    TaskListener cleanListener = recycleBinSubFragment.cleanListener;
                    recycleBinSubFragment.getContext();
                    MoveTaskUtil.start(checkedItems, cleanListener,
                        recycleBinSubFragment.scanHandler);
                }
                break;
            }
            // --- End : Action Id of target which is RecycleBinSubFragment ---

            // --- Begin : Action ID of target which is TrashDetailDialog ---
            case 12: {
                TrashDetailDialog trashDetailDialog = (TrashDetailDialog)target;
                TrashItem trashItem = trashDetailDialog.trashItem;
                Activity activity = trashDetailDialog.getActivity();
                boolean isPhotoType = false;
                // With no activity, the click is only logged.
                if (activity == null) {
                    HwLog2.errorLog("TrashDetailDialog", "handle click event, but activity is null");
                } else {
                    // A recycle category type of exactly 2 (pictures) is treated as a photo, and
                    // its hint is used as the file path.
                    if (trashItem.getRecycleCategoryType() == 2) {
                        isPhotoType = true;
                    }
                    if (isPhotoType) {
                        String photoPath = trashItem.getHint();
                        Activity viewerActivity = trashDetailDialog.getActivity();
                        if (viewerActivity == null) {
                            HwLog2.errorLog("PhotoViewerActivity", "context is null");
                        } else if (!TextUtils.isEmpty(photoPath)) {
                            // A path that no longer exists shows a toast naming it instead of
                            // opening the viewer.
                            if (new File(photoPath).exists()) {
                                Intent intent = new Intent();
                                intent.setClass(SystemUtils.appContext, PhotoListViewActivity.class);
                                intent.putExtra("photo_trash_path", photoPath);
                                viewerActivity.startActivity(intent);
                            } else {
                                Context appContext = SystemUtils.appContext;
                                Toast.makeText(appContext,
                                    appContext.getString(R.string.space_clean_photo_not_exits_tip, photoPath),
                                    Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            HwLog2.errorLog("PhotoViewerActivity", "photoPath is null");
                        }
                        HwLog2.infoLog("TrashDetailDialog", "handle click event, it is a photo.");
                    } else {
                        MimeTypeHelper mimeTypeHelper = MimeTypeHelper.getInstance();
                        String mimeType = mimeTypeHelper.getMimeType(trashItem.getHint());
                        Intent intent = FileUtil.buildViewFileIntent(SystemUtils.appContext,
                            trashItem.getHint(), mimeType);
                        // With no intent to open the file, a toast is shown and nothing is
                        // launched.
                        if (intent == null) {
                            Toast.makeText(activity,
                                R.string.large_file_dialog_Toast_text, Toast.LENGTH_SHORT).show();
                            HwLog2.warnLog("TrashDetailDialog", "handle click event, intent is null.");
                            return;
                        }
                        // With no app to view the file, the failure is logged, not thrown.
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            HwLog2.errorLog("TrashDetailDialog", "no activity for handling " +
                                "ACTION_VIEW intent!");
                        }
                    }
                }
                break;
            }
            // --- End : Action ID of target which is TrashDetailDialog ---

            // --- Begin : Action ID of target which is BasePhotoGridFragment ---
            case 13: {
                BasePhotoGridFragment basePhotoGridFragment = (
                    BasePhotoGridFragment)target;
                String logMessage;
                // On confirm: message 1 goes to the handler, then the adapter items (null without
                // an adapter) are moved, then the host is told to refresh. Reporting comes after.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    basePhotoGridFragment.messageHandler.sendEmptyMessage(1);
                    BaseExpandGridAdapter baseExpandGridAdapter = basePhotoGridFragment.adapter;
                    ArrayList nodes = TrashConvertor.toNodes((AbstractList) (baseExpandGridAdapter != null ?
                        baseExpandGridAdapter.getCheckedItems() : null));
                    TrashArguments moveSession = basePhotoGridFragment.trashSession;
                    MoveTaskUtil.start(nodes, basePhotoGridFragment.cleanListener,
                        moveSession != null
                        ? moveSession.scanResult : null);
                    TrashHost trashHost = basePhotoGridFragment.host;
                    if (trashHost != null) {
                        trashHost.notifyDataChanged();
                    }
                    TrashArguments paramSession = basePhotoGridFragment.trashSession;
                    OpenSecondaryParam secondary = paramSession != null ? paramSession.openParam : null;
                    Long trashType = secondary != null ? secondary.getTrashType() : null;
                    Integer subTrashType = secondary != null ? secondary.getSubTrashType() : null;

                    // Subtype 8 is excluded only from the 128 branch. A null subtype counts as
                    // other.
                    boolean otherSubType = subTrashType == null || subTrashType.intValue() != 8;
                    int eventId = 0;
                    // The type picks an event pair and unusedFlag picks the first of the pair. For
                    // example, type 32 with unusedFlag set reports 1902, and with it clear reports
                    // 1903.
                    if (trashType != null && trashType.longValue() == 128L && otherSubType) {
                        eventId = basePhotoGridFragment.unusedFlag ? 1906 : 1907;
                    } else if (trashType != null && trashType.longValue() == 32L) {
                        eventId = basePhotoGridFragment.unusedFlag ? 1902 : 1903;
                    } else if (trashType != null && trashType.longValue() == 64L) {
                        eventId = basePhotoGridFragment.unusedFlag ? 1904 : 1905;
                    }
                    // Return after reporting so that only unreported types reach the log.
                    if (eventId != 0) {
                        NorleLor.statSingle(eventId);
                        return;
                    }
                    logMessage = "The delete operation for trashType: "
                            + trashType + ", subType: " + subTrashType
                            + " is not reported";
                } else {
                    logMessage = "User didn't confirm delete operation.";
                }
                HwLog2.infoLog("BasePhotoGridFragment", logMessage);
                break;
            }
            // --- End : Action ID of target which is BasePhotoGridFragment ---

            // --- Begin : Action Id of target which is AppCacheGroup ---
            case 14: {
                AppCacheGroup appCacheGroup = (AppCacheGroup)target;
                // Reported only when sizeLimit is exactly 2064.
                if (appCacheGroup.sizeLimit == 2064L) {
                    NorleLor.statSingle(1889);
                }
                break;
            }
            // --- End : Action Id of target which is AppCacheGroup ---

            // --- Begin : Action Id of target which is ListTrashSetFragment ---
            case 15: {
                ListTrashSetFragment listTrashSetFragment = (ListTrashSetFragment)target;
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Without a listener the list is not updated. The break leaves the switch.
                    if (listTrashSetFragment.trashListener == null) {
                        HwLog2.infoLog("ListTrashSetFragment",
                        "mTrashListener is null");
                        break;
                    }
                    listTrashSetFragment.updateList(
                        TrashConvertor.toNodes((AbstractList) listTrashSetFragment.getSelectedTrashes()), false);
                }
                break;
            }
            // --- End : Action Id of target which is ListTrashSetFragment ---

            // --- Begin : Action Id of target which is Trash ---
            case 16: {
                Trash trash = (Trash)target;
                // Reported when either bit 0x800 or 0x10 is set. For example, type 0x10 reports
                // and type 0x20 does not.
                if ((trash.getType() & 0x810L) != 0L) {
                    NorleLor.statSingle(1893);
                }
                break;
            }
            // --- End : Action Id of target which is Trash ---

            // --- Begin : Action Id of target which is BubbleSwitchPresenter ---
            case 17: {
                BubbleSwitchPresenter bubbleSwitchPresenter = (BubbleSwitchPresenter)target;
                // Only the positive button confirms, and other buttons do nothing.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    bubbleSwitchPresenter.confirm();
                }
                break;
            }
            // --- End : Action Id of target which is BubbleSwitchPresenter ---

            // --- Begin : Action Id of target which is NetControllService ---
            case 18: {
                NetControllService netControllService = (NetControllService)target;
                // The click count is sent as a string under key "t".
                NorleLor.statEventValues(2471, "a", "cd", "t", String.valueOf(netControllService.clickCount));
                break;
            }
            // --- End : Action Id of target which is NetControllService ---

            // --- Begin : Action Id of target which is DetailOfSoftConsumptionActivity ---
            case 19: {
                DetailOfSoftConsumptionActivity detailOfSoftConsumptionActivity = (DetailOfSoftConsumptionActivity)target;
                Context applicationContext = detailOfSoftConsumptionActivity.getApplicationContext();
                SmartAppControlUtils smartAppControlUtils = SmartAppControlUtils.getInstance(applicationContext);
                // The app's package name is passed to the ignore task.
                String packageName = detailOfSoftConsumptionActivity.pkgName;
                smartAppControlUtils.executor.execute(new SmartAppControlUtils.IgnoreTask(packageName));
                break;
            }
            // --- End : Action Id of target which is DetailOfSoftConsumptionActivity ---

            // --- Begin : Action Id of target which is PermissionsNoticeFragment ---
            default: {
                // Every unmatched actionId lands here. The fragment must be attached so that
                // getActivity has an activity to finish.
                Fragment permissionsNoticeFragment = (PermissionsNoticeFragment)
                target;
                permissionsNoticeFragment.getActivity().finish();
                break;
            }
            // --- End : Action Id of target which is PermissionsNoticeFragment ---
        }
    }
}
