/*
 * Routes one View click to one of many screen-specific handlers. The handler is picked by the
 * integer actionType fixed at construction, and the stored target is cast to the class that
 * handler needs. Depending on the branch, it changes fields on the target (flags, dialogs,
 * adapters), starts activities or dialogs, records statistics events, or passes the click to a
 * listener the target holds. Apart from the two final fields, nothing is kept between clicks, so
 * one dispatcher can serve repeated clicks. Each actionType must be paired with a target of the
 * matching class, because a mismatch only fails, with ClassCastException, when a click arrives.
 */
package com.hihonor.harassmentinterception.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.content.DialogInterface;
import android.graphics.Color;

import app.cyvemex.ui.DialogClickHandler;
import app.applist.LockScreenUserManager;
import app.applock.LockPatternHelper;
import app.applock3.BiometricAuthCallback;
import app.applock3.BiometricAuthFragment;
import app.applock3.VerifyPasswordFragment;
import appcontrol.AppControlBaseFragment;
import app.concurrent.HsmExecutor;
import app.context2.SystemUtils;
import app.cleanup.TrashUtils;
import app.hideicon.HideAppFragment;
import app.hideicon.OverflowMenuListener;
import app.log.HwLog2;
import app.notification.ui.LocalRingtoneFragment;
import app.notification.ui.LockScreenPreference;
import app.notification.ui.PureStatusBarSettingsFragment;
import app.notification2.PhoneUtil;
import app.cynerix.AppListSubTrashFragment;
import app.cynerix.DialogHelper;
import app.cynerix.EaseCleanFragment;
import app.cynerix.MediaGridFragment;
import app.cynerix.UninstalledTrashSetFragment;
import app.trash2.Trash;
import app.ui.listeners.PermissionDialogClickListener;
import app.user2.UserHandleUtils;
import applock.util.ActivityIntents;
import applock.util.AppLockLogger;
import auth.AuthType;
import entry.HarassmentEntry;
import entry.HomeEntry;
import entry.MultiEntry;
import entry.VirusScanEntry;
import perf.PerfTraceLogger;
import space.cleaner.MoveTask;
import space.cleaner.MoveTaskUtil;
import evmelix.chunk.Chunk;
import evmelix.chunk.HeaderChunk;
import stat.client.NorleLor;
import kotlin.text.StringPrefixUtils;
import trash.TrashConvertor;
import trash.TrashItem;
import ui.FaceAuthClickListener;
import view.listener.OnViewClickListener;

import com.hihonor.hideapp.adapter.UserCardViewNewListAdapter;
import com.hihonor.hideapp.ui.HideAppIconActivity;
import com.hihonor.notificationmanager.ui.NotificationArrowListAdapter;
import com.hihonor.notificationmanager.ui.NotificationSwitchCenterFragment;
import com.hihonor.securitycenter.antivirus.securitythreats.ui.VirusNotifyDialog;
import com.hihonor.securitycenter.applock.password.setting.AppLockSettingActivity;
import com.hihonor.securitycenter.applock.password.setting.LockScreenPasswordVerifyActivity;
import com.hihonor.securitycenter.applock.password.setting.PasswordTypeSwitchActivity;
import com.hihonor.securitycenter.applock.password.setting.SetPasswordActivity;
import com.hihonor.securitycenter.permission.ui.activity.MainActivity;
import com.hihonor.securitycenter.permission.ui.activity.fragment.PermissionSettingFragment;
import com.hihonor.securitycenter.permission.ui.activity.fragment.VerifyRandomPasswordFragment;
import com.hihonor.systemmanager.R;
import com.hihonor.systemmanager.appcontrol.activity.BatchManualControlActivity;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.commonitem.OpenSecondaryParam;
import com.hihonor.systemmanager.appfeature.cynolin.ui.photomanager.PhotoListViewActivity;
import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppManageActivity;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.AppManagerFragment;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.SelectListTrashBaseFragment;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.SystemAppActivity;
import com.hihonor.systemmanager.mainscreen.normal.EntryActivityStarter;
import com.hihonor.systemmanager.mainscreen.normal.SwitchViewController;
import com.hihonor.systemmanager.netassistant.traffic.setting.OtherTrafficSettingsActivity;
import com.hihonor.systemmanager.power.ui.BaseExpandableAdapter;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * Click listener shared by many screens; actionType selects the handler run for target.
 */
public final class ViewClickDispatcher implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 1 to 22 and 24 to 28 have their own cases. Any other
     * value, such as 0 or 23, reaches the default branch.
     */
    public final int actionType;
    /**
     * The object every branch casts and acts on. Its runtime class must match what the branch for
     * actionType expects, or onClick throws ClassCastException.
     */
    public final Object target;

    /**
     * Both values are stored without checks, so a wrong pairing of actionType and target shows up
     * only on the first click.
     */
    public ViewClickDispatcher(int actionType, Object target) {
        this.actionType = actionType;
        this.target = target;
    }

    /**
     * Every branch ends in return, so exactly one handler runs per click. The view serves as a
     * popup anchor, an id source or a tag holder in some branches and is ignored in others.
     * Branches that read it without a null check assume a non-null view.
     */
    @Override
    public final void onClick(View view) {
        switch (this.actionType) {
            case 1:
                // Only a callback that is present is acted on. It is cast to HideAppFragment, so
                // this case expects that fragment as the adapter's callback.
                UserCardViewNewListAdapter userCardViewNewListAdapter = (UserCardViewNewListAdapter) this.target;
                UserCardViewNewListAdapter.ListCallback listCallback = userCardViewNewListAdapter.callback;
                if (listCallback != null) {
                    HideAppFragment hideAppFragment = (HideAppFragment) listCallback;
                    // The drag flag is set before the picker dialog opens, so the fragment already
                    // reads isDragging as true while the dialog is showing.
                    hideAppFragment.isDragging = true;
                    hideAppFragment.showAppPickDialog();
                    return;
                }
                return;
            case 2:
                HideAppIconActivity hideAppIconActivity = (HideAppIconActivity) this.target;
                // The clicked view is passed as the popup's anchor, so the menu opens next to the
                // control that was tapped.
                PopupMenu popupMenu = new PopupMenu(hideAppIconActivity.context, view);
                popupMenu.getMenuInflater().inflate(R.menu.hide_app_menu, popupMenu.getMenu());
                popupMenu.show();
                // Menu item clicks are handled by an OverflowMenuListener that receives the
                // activity. The listener is attached right after show().
                popupMenu.setOnMenuItemClickListener(new OverflowMenuListener(hideAppIconActivity));
                return;
            case 3:
                LocalRingtoneFragment localRingtoneFragment = (LocalRingtoneFragment) this.target;
                // A CheckedTextView is only ever set to checked. Tapping an item that is already
                // checked leaves it checked rather than toggling it off.
                if (view instanceof CheckedTextView) {
                    CheckedTextView checkedTextView = (CheckedTextView) view;
                    if (!checkedTextView.isChecked()) {
                        checkedTextView.setChecked(true);
                    }
                }
                // Sound is disabled and the URI cleared before the broadcast is sent, so the
                // broadcast goes out after both fields already hold the cleared state.
                localRingtoneFragment.soundEnabled = false;
                localRingtoneFragment.ringtoneUri = null;
                localRingtoneFragment.sendSoundChangeBroadcast();
                // The adapter is refreshed so the list's check marks follow the new state. A null
                // adapter skips only this refresh, since the fields and the broadcast are already
                // done.
                BaseAdapter baseAdapter = localRingtoneFragment.adapter;
                if (baseAdapter != null) {
                    baseAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            case 4:
                ((NotificationArrowListAdapter) this.target).itemClickListener.onClick(view);
                return;
            case 5:
                // Delegates to the fragment's static handler, passing both the fragment and the
                // clicked switch view.
                NotificationSwitchCenterFragment.onAllSwitchClick((NotificationSwitchCenterFragment) this.target, view);
                return;
            case 6:
                LockScreenPreference lockScreenPreference = (LockScreenPreference) this.target;
                // Opens lock-screen settings for the user profile stored on the preference, using
                // the preference's own context.
                LockScreenUserManager.openLockScreenSettings(lockScreenPreference.context, lockScreenPreference.userProfile);
                return;
            case 7:
                PureStatusBarSettingsFragment pureStatusBarSettingsFragment = (PureStatusBarSettingsFragment) this.target;
                // A null view does nothing. A missing activity or content resolver also leaves the
                // setting unchanged but is logged as an error.
                if (view != null) {
                    if (pureStatusBarSettingsFragment.getActivity() != null && pureStatusBarSettingsFragment.getActivity().getContentResolver() != null) {
                        // A row layout and its radio button share one value, so tapping either
                        // selects the same option. In-item ids pass 1, out-item ids pass 0 and
                        // no-item ids pass -1. Any other id is ignored.
                        switch (view.getId()) {
                            case R.id.in_item_layout:
                            case R.id.in_item_radio_button:
                                pureStatusBarSettingsFragment.setBatteryPercent(1);
                                return;
                            case R.id.no_item_layout:
                            case R.id.no_item_radio_button:
                                pureStatusBarSettingsFragment.setBatteryPercent(-1);
                                return;
                            case R.id.out_item_layout:
                            case R.id.out_item_radio_button:
                                pureStatusBarSettingsFragment.setBatteryPercent(0);
                                return;
                            default:
                                return;
                        }
                    }
                    HwLog2.errorLog("PureStatusBarSettingsFragment", "contentResolver == null");
                    return;
                }
                return;
            case 8:
                ((VirusNotifyDialog) this.target).onCheckboxClick(view);
                return;
            case 9:
                VerifyPasswordFragment verifyPasswordFragment = (VerifyPasswordFragment) this.target;
                Activity activity = verifyPasswordFragment.getActivity();
                if (activity != null) {
                    Intent intent = new Intent();
                    // The cancel result is sent with extra type = "skip" before finishing. A
                    // detached fragment does nothing.
                    intent.putExtra("type", "skip");
                    activity.setResult(Activity.RESULT_CANCELED, intent);
                    activity.finish();
                    return;
                }
                return;
            case 10:
                // Follows the click listener to its host callback, then to the biometric fragment
                // that holds the face-authentication state.
                BiometricAuthFragment faceAuthenticator = ((BiometricAuthCallback) ((FaceAuthClickListener) this.target).host).fragment;
                // The lock value is refreshed first, so the mBiometricLocked test on the next line
                // sees the current state.
                faceAuthenticator.updateBiometricIsLockValue();
                // Face authentication may start only when none is already running, biometrics are
                // not locked and an authenticator exists. For example, if mFaceAuth is already
                // true, canStartFaceAuth is false and the click does nothing.
                boolean canStartFaceAuth = (faceAuthenticator.mFaceAuth || faceAuthenticator.mBiometricLocked || faceAuthenticator.mAuthenticator == null) ? false : true;
                // It also starts only while the view controller reports face as disabled. In that
                // case fingerprint is enabled on the controller before the face request is made.
                if (canStartFaceAuth && !faceAuthenticator.mCurViewController.isFaceEnabled()) {
                    faceAuthenticator.mCurViewController.setFingerprintEnabled(true);
                    if (faceAuthenticator.mAuthenticator != null) {
                        // Records a trace point immediately before the authenticate call.
                        PerfTraceLogger.trace("startFaceAuthenticate", "\u8bfb\u53d6\u751f\u7269\u7279\u5f81\u8bc6\u522b\u4fe1\u606f \u4eba\u8138\u8bc6\u522b");
                        faceAuthenticator.mAuthenticator.authenticate(AuthType.FACE, null);
                        // Setting mFaceAuth after authenticate makes a repeated click fail the
                        // canStartFaceAuth test instead of starting a second attempt.
                        faceAuthenticator.mFaceAuth = true;
                        return;
                    }
                    return;
                }
                return;
            case 11:
                AppLockSettingActivity appLockSettingActivity = (AppLockSettingActivity) this.target;
                // The stat event is recorded on every click, before the user check below.
                NorleLor.statSingle(2610);
                // Only the system user gets the close dialog. For any other user, the click
                // records the stat and nothing more.
                if (UserHandleUtils.isSystemUser()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(appLockSettingActivity);
                    builder.setTitle(R.string.app_lock_func_close);
                    builder.setMessage(appLockSettingActivity.getString(R.string.app_lock_func_close_description));
                    // Confirm goes to a listener that receives the activity with code 6. Cancel
                    // uses a listener built from a code alone, with no target.
                    builder.setPositiveButton(R.string.app_lock_ok, new DialogClickListener(6, appLockSettingActivity));
                    builder.setNegativeButton(R.string.app_lock_cancel, new app.hideicon.DialogClickListener(5));
                    // The dialog cannot be cancelled by back or outside taps, so only its two
                    // buttons close it.
                    builder.setCancelable(false);
                    AlertDialog closeDialog = builder.create();
                    closeDialog.show();
                    // getButton is called after show() and may still return null, hence the guard
                    // before recolouring the confirm button.
                    TextView textView = closeDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    if (textView != null) {
                        textView.setTextColor(appLockSettingActivity.getResources().getColor(33882523));
                        return;
                    }
                    return;
                }
                return;
            case 12:
                PasswordTypeSwitchActivity passwordTypeSwitchActivity = (PasswordTypeSwitchActivity) this.target;
                // Tapping the option already in use does nothing: the custom option is
                // passwordType 1 and the lock-screen option is passwordType 2.
                if (view.getId() == R.id.applock_password_type_custom_ctv) {
                    if (passwordTypeSwitchActivity.passwordType == 1) {
                        return;
                    }
                    Intent customPasswordIntent = new Intent(passwordTypeSwitchActivity, SetPasswordActivity.class);
                    customPasswordIntent.putExtra("setpasswordReason", "fromSwitch");
                    // Request code 4 marks the custom-password flow. resultPending is set only
                    // after startActivityForResult returns, so a throwing start leaves it
                    // unchanged.
                    passwordTypeSwitchActivity.startActivityForResult(customPasswordIntent, 4);
                    passwordTypeSwitchActivity.resultPending = true;
                    return;
                } else if (view.getId() != R.id.applock_password_type_lockscreen_ctv || passwordTypeSwitchActivity.passwordType == 2) {
                    return;
                } else {
                    Intent verifyIntent = null;
                    // A device with a secure lock-screen credential verifies it first. Without
                    // one, verifyIntent stays null and the user is sent to lock-screen setup instead.
                    if (LockPatternHelper.getInstance(passwordTypeSwitchActivity).hasSecureCredential()) {
                        Intent lockScreenVerifyIntent = new Intent();
                        lockScreenVerifyIntent.setClass(passwordTypeSwitchActivity, LockScreenPasswordVerifyActivity.class);
                        lockScreenVerifyIntent.putExtra("enterApplock", false);
                        verifyIntent = lockScreenVerifyIntent;
                    }
                    String startError;
                    // Verification uses request code 3 and lock-screen setup uses 2, so the two
                    // results arrive with distinct codes.
                    if (verifyIntent != null) {
                        try {
                            passwordTypeSwitchActivity.startActivityForResult(verifyIntent, 3);
                            passwordTypeSwitchActivity.resultPending = true;
                            return;
                        } catch (ActivityNotFoundException e) {
                            // A failed start falls through to the shared log-and-finish step
                            // below. The exception skips the resultPending assignment.
                            startError = "Unable to start verify password activity";
                        }
                    } else {
                        Intent lockScreenSetupIntent = ActivityIntents.createLockScreenSetupIntent();
                        try {
                            passwordTypeSwitchActivity.startActivityForResult(lockScreenSetupIntent, 2);
                            passwordTypeSwitchActivity.resultPending = true;
                            return;
                        } catch (ActivityNotFoundException e) {
                            startError = "Unable to start setting password activity";
                        }
                    }
                    AppLockLogger.logError("PasswordTypeSwitchActivity", startError);
                    // When neither screen can be opened, the activity finishes instead of staying
                    // on a choice it cannot complete.
                    passwordTypeSwitchActivity.finish();
                    return;
                }
            case 13:
                // Delegates to the activity's static search reset, passing the activity itself.
                MainActivity.resetSearch((MainActivity) this.target);
                return;
            case 14:
                PermissionSettingFragment permissionSettingFragment = (PermissionSettingFragment) this.target;
                // A checked switch leads to a confirmation dialog. An unchecked switch is updated
                // directly through updateSensorSwitch(false, true), with no dialog.
                if (permissionSettingFragment.sensorSwitch.isChecked()) {
                    Context context = permissionSettingFragment.getContext();
                    // The English sensor title is handed to the dialog buttons
                    Locale locale = Locale.ENGLISH;
                    // The configuration is copied before setLocale, so the context's own
                    // configuration stays as it was. createConfigurationContext then resolves the
                    // string in English whatever the device language is.
                    Configuration configuration = context.getResources().getConfiguration();
                    Configuration englishConfiguration = new Configuration(configuration);
                    englishConfiguration.setLocale(locale);
                    String englishTitle = context.createConfigurationContext(englishConfiguration)
                            .getString(permissionSettingFragment.isCameraSensor ? R.string.privacy_permission_sensor_off_camera
                            : R.string.privacy_other_turn_off_microphone);
                    // Title, body and permission name use the normal locale. The same
                    // isCameraSensor flag chooses camera or microphone for each one; for example,
                    // true gives the camera title, the camera body and the camera permission name.
                    String title = permissionSettingFragment.getString(!permissionSettingFragment.isCameraSensor ? R.string.privacy_other_turn_off_microphone
                            : R.string.privacy_permission_sensor_off_camera);
                    String contentFormat = permissionSettingFragment.getString(permissionSettingFragment.isCameraSensor ? R.string.privacy_permission_sensor_off_camera_content
                            : R.string.privacy_permission_sensor_off_micphone_content);
                    // Locale.ROOT keeps the String.format call independent of the device locale.
                    // The localized permission name is the single format argument.
                    String message = String.format(Locale.ROOT, contentFormat,
                            permissionSettingFragment.getString(permissionSettingFragment.isCameraSensor ? R.string.hsm_perm_name_camera : R.string.hsm_perm_name_microphone));
                    // Both buttons use PermissionDialogClickListener with the English title, told
                    // apart by 0 for confirm and 1 for cancel. The dialog is kept in turnOffDialog
                    // and cannot be cancelled by outside taps.
                    permissionSettingFragment.turnOffDialog = new AlertDialog.Builder(permissionSettingFragment.getActivity()).setTitle(title).setMessage(message).setPositiveButton(R.string.privacy_other_turn_off_confirm, new PermissionDialogClickListener(permissionSettingFragment, englishTitle, 0)).setNegativeButton(R.string.cancel, new PermissionDialogClickListener(permissionSettingFragment, englishTitle, 1)).setCancelable(false).create();
                    permissionSettingFragment.turnOffDialog.show();
                    // The positive button exists only once the dialog is shown, which is why the
                    // colour is set after show().
                    permissionSettingFragment.turnOffDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(permissionSettingFragment.getResources().getColor(R.color.magic_functional_red));
                    return;
                }
                // Unchecking needs no confirmation, so the fragment updates the switch state at
                // once.
                permissionSettingFragment.updateSensorSwitch(false, true);
                return;
            case 15:
                VerifyRandomPasswordFragment verifyRandomPasswordFragment = (VerifyRandomPasswordFragment) this.target;
                // Each click asks the fragment for a new random code.
                verifyRandomPasswordFragment.generateRandomCode();
                return;
            case 16:
                AppControlBaseFragment appControlBaseFragment = (AppControlBaseFragment) this.target;
                Activity hostActivity = appControlBaseFragment.activity;
                // Without a host activity the click is ignored, because the intent needs it as its
                // context.
                if (hostActivity != null) {
                    Intent batchControlIntent = new Intent();
                    batchControlIntent.setClass(hostActivity, BatchManualControlActivity.class);
                    HwLog2.infoLog("AppControlBaseFragment", "statEID 1018 user open BatchManuCtrl");
                    NorleLor.statSingle(1018);
                    // The intent is built with the activity as context but started through the
                    // fragment. The statistics log and event are recorded before the start.
                    appControlBaseFragment.startActivity(batchControlIntent);
                    return;
                }
                return;
            case 17:
                ((OnViewClickListener) this.target).onViewClick(view);
                return;
            case 18:
                PhotoListViewActivity photoListViewActivity = (PhotoListViewActivity) this.target;
                // Clicking acts like the back gesture for the photo list screen.
                photoListViewActivity.onBackInvoked();
                return;
            case 19:
                AppListSubTrashFragment appListSubTrashFragment = (AppListSubTrashFragment) this.target;
                Activity listActivity = appListSubTrashFragment.getActivity();
                if (listActivity != null) {
                    // The selected size is recorded as the delete button's text, which shows it,
                    // before the activity finishes.
                    NorleLor.statEventValues(1894, "selectedsize", appListSubTrashFragment.deleteButton.getText().toString());
                    listActivity.finish();
                    return;
                }
                return;
            case 20:
                AppManagerFragment appManagerFragment = (AppManagerFragment) this.target;
                // Both the trash listener and its scan handler must exist, because the handler id
                // goes into the intent. Otherwise only a warning is logged.
                if (appManagerFragment.trashListener != null && appManagerFragment.trashListener.getScanHandler() != null) {
                    // Configures the secondary list: scan type 256, trash type 2097152, delete as
                    // the action, empty-state text and icon, delete dialog strings, and a title
                    // read through the application context.
                    OpenSecondaryParam openSecondaryParam = new OpenSecondaryParam();
                    openSecondaryParam.setScanType(256);
                    openSecondaryParam.setTrashType(2097152L);
                    openSecondaryParam.setOperationResId(R.string.common_delete);
                    openSecondaryParam.setEmptyTextID(R.string.no_file_trash_tip);
                    openSecondaryParam.setEmptyIconID(R.drawable.ic_no_apps);
                    openSecondaryParam.setDialogTitleId(R.plurals.space_clean_any_data_delete_title);
                    openSecondaryParam.setAllDialogTitleId(R.string.space_clean_all_data_delete_title);
                    openSecondaryParam.setDialogContentId(R.string.space_clean_data_delete_message);
                    openSecondaryParam.setDialogPositiveButtonId(R.string.common_delete);
                    openSecondaryParam.setTitleStr(SystemUtils.appContext.getString(R.string.net_assistant_system_app_title));
                    openSecondaryParam.setAlreVanType(1);
                    Intent systemAppIntent = new Intent(appManagerFragment.getActivity(), SystemAppActivity.class);
                    Bundle bundle = new Bundle();
                    // The parameter object travels in a nested Bundle under key_param, and that
                    // bundle is stored in the intent under key_bundle.
                    bundle.putParcelable("key_param", openSecondaryParam);
                    systemAppIntent.putExtra("key_bundle", bundle);
                    // The scan handler's id is sent alongside the bundle under handler_id.
                    systemAppIntent.putExtra("handler_id", appManagerFragment.trashListener.getScanHandler().handlerId);
                    String launchError;
                    // IllegalStateException and ActivityNotFoundException are logged with
                    // different messages. Neither is rethrown, so a failed start leaves the user
                    // on the current screen.
                    try {
                        appManagerFragment.getActivity().startActivity(systemAppIntent);
                        return;
                    } catch (IllegalStateException e) {
                        launchError = "start activity error";
                    } catch (ActivityNotFoundException e) {
                        launchError = "start activity failed";
                    }
                    HwLog2.errorLog("AppManagerFragment", launchError);
                    return;
                }
                HwLog2.warnLog("AppManagerFragment", "start system app activity, but trash listener or trash handler is null");
                return;
            case 21:
                EaseCleanFragment easeCleanFragment = (EaseCleanFragment) this.target;
                // The fragment is sent message 4 first. Then MoveTaskUtil runs with the fragment's
                // application context and the items selected for moving.
                easeCleanFragment.sendMessage(4, null);
                MoveTaskUtil.execute(easeCleanFragment.appContext, easeCleanFragment.moveItems);
                return;
            case 22:
                MediaGridFragment mediaGridFragment = (MediaGridFragment) this.target;
                HwLog2.infoLog("MediaGridFragment", "cancelView click.");
                // While canCancel is false, the click is only logged and no dialog appears.
                if (!mediaGridFragment.canCancel) {
                    HwLog2.infoLog("MediaGridFragment", "task is delete files,can not cancel.");
                    return;
                }
                MoveTask moveTask = mediaGridFragment.moveTask;
                // With no move task, the same cancel dialog is still shown; only the pause step is
                // skipped.
                if (moveTask != null) {
                    HwLog2.infoLog("MoveTask", "pause");
                    // A new latch with count 1 and the paused flag are set before the dialog
                    // appears, so the task is marked paused while the user decides. The dialog
                    // listeners receive the fragment with codes 1 for confirm and 2 for cancel.
                    moveTask.pauseLatch = new CountDownLatch(1);
                    moveTask.isPaused = true;
                }
                AlertDialog.Builder cancelMoveBuilder = new AlertDialog.Builder(mediaGridFragment.activity);
                cancelMoveBuilder.setTitle(R.string.tile_cancel_move);
                cancelMoveBuilder.setMessage(R.string.msg_cancel_move);
                cancelMoveBuilder.setPositiveButton(R.string.confirm, new app.cynerix.DialogClickListener(mediaGridFragment, 1));
                cancelMoveBuilder.setNegativeButton(R.string.cancel, new app.cynerix.DialogClickListener(mediaGridFragment, 2));
                // The builder is handed to the fragment, which shows the dialog.
                mediaGridFragment.showDialog(cancelMoveBuilder);
                return;
            case 24:
                SelectListTrashBaseFragment selectListTrashBaseFragment = (SelectListTrashBaseFragment) this.target;
                // Collects the items that are checked or have a selected size above zero. With a
                // null adapter the list stays empty, yet collecting and cleaning still run.
                LinkedList linkedList = new LinkedList();
                if (selectListTrashBaseFragment.adapter == null) {
                    HwLog2.infoLog("SelectListTrashBaseFragment", "getCheckedList ,adapter is null");
                } else {
                    // trashItems is cast to ArrayList, so it must actually be one.
                    Iterator it = ((ArrayList) selectListTrashBaseFragment.trashItems).iterator();
                    while (it.hasNext()) {
                        TrashItem trashItem = (TrashItem) it.next();
                        if (trashItem.isChecked() || trashItem.getSelectedSize() > 0) {
                            linkedList.add(trashItem);
                        }
                    }
                }
                // collectTrashes turns the checked items into Trash objects. The loop below looks
                // for the first one that is not groupable.
                List collectTrashes = selectListTrashBaseFragment.collectTrashes(linkedList);
                Iterator trashIterator = collectTrashes.iterator();
                while (trashIterator.hasNext()) {
                    Trash trash = (Trash) trashIterator.next();
                    // The first non-groupable trash stops the loop and asks for confirmation
                    // instead of cleaning. Cleaning runs here only when every trash is groupable;
                    // for example, an empty list goes straight to cleanCheckedTrashes.
                    if (!trash.isGroupable()) {
                        // A bitmask test on the type: any bit shared with 2064 records an extra
                        // stat event before the dialog.
                        if ((trash.getType() & 2064) != 0) {
                            NorleLor.statSingle(1891);
                        }
                        // Any earlier confirmation dialog is dismissed before a new one takes its
                        // place in confirmDialog.
                        DialogHelper.dismissDialog(selectListTrashBaseFragment.getActivity(), selectListTrashBaseFragment.confirmDialog);
                        String messageText = selectListTrashBaseFragment.getString(R.string.phone_spcae_clean_careful_delete);
                        String keepText = selectListTrashBaseFragment.getString(R.string.close_permission);
                        String deleteText = selectListTrashBaseFragment.getString(R.string.common_delete);
                        Context dialogContext = selectListTrashBaseFragment.getContext();
                        // The keep listener holds only this trash. The delete listener also holds
                        // the fragment and the full collected list, with code 4.
                        DialogClickListener keepListener = new DialogClickListener(16, trash);
                        DialogClickHandler deleteListener = new DialogClickHandler(selectListTrashBaseFragment, trash, collectTrashes, 4);
                        AlertDialog alertDialog = null;
                        // With no context the dialog is never built, and confirmDialog ends up
                        // null.
                        if (dialogContext == null) {
                            HwLog2.errorLog("SingleMessageDialogBuilder", "shw single message dialog but context is null");
                        } else {
                            alertDialog = new AlertDialog.Builder(dialogContext).create();
                            if (!TextUtils.isEmpty(null)) {
                                alertDialog.setTitle(null);
                            }
                            if (!TextUtils.isEmpty(messageText)) {
                                alertDialog.setMessage(messageText);
                            }
                            // The negative button keeps the trash and the positive button deletes it.
                            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, keepText, keepListener);
                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, deleteText, deleteListener);
                            alertDialog.show();
                            TextView positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            if (positiveButton != null) {
                                // The delete button text is shown in red once the dialog is
                                // visible.
                                positiveButton.setTextColor(Color.RED);
                            }
                        }
                        selectListTrashBaseFragment.confirmDialog = alertDialog;
                        return;
                    }
                }
                selectListTrashBaseFragment.cleanCheckedTrashes(collectTrashes);
                return;
            case 25:
                UninstalledTrashSetFragment uninstalledTrashSetFragment = (UninstalledTrashSetFragment) this.target;
                // The trash list is converted to nodes. As in case 24, the first non-groupable
                // node triggers a confirmation dialog and returns; otherwise all nodes are cleaned
                // at once.
                ArrayList nodes = TrashConvertor.toNodes((AbstractList) uninstalledTrashSetFragment.getTrashList());
                Iterator nodeIterator = nodes.iterator();
                while (nodeIterator.hasNext()) {
                    Trash node = (Trash) nodeIterator.next();
                    if (!node.isGroupable()) {
                        // Any earlier checkDialog is dismissed and then replaced. The replacement
                        // is null when the fragment has no context.
                        DialogHelper.dismissDialog(uninstalledTrashSetFragment.getActivity(), uninstalledTrashSetFragment.checkDialog);
                        String messageText = uninstalledTrashSetFragment.getContext().getResources().getString(R.string.phone_spcae_clean_careful_delete);
                        String keepText = uninstalledTrashSetFragment.getContext().getResources().getString(R.string.close_permission);
                        String deleteText = uninstalledTrashSetFragment.getContext().getResources().getString(R.string.common_delete);
                        Context dialogContext = uninstalledTrashSetFragment.getContext();
                        app.hideicon.DialogClickListener dismissListener = new app.hideicon.DialogClickListener(9);
                        // The confirm listener carries the fragment and every node, not only the
                        // non-groupable one that caused the prompt.
                        app.dispatch.DialogClickListener confirmListener = new app.dispatch.DialogClickListener(6, uninstalledTrashSetFragment, nodes);
                        AlertDialog alertDialog = null;
                        if (dialogContext == null) {
                            HwLog2.errorLog("SingleMessageDialogBuilder", "shw single message dialog but context is null");
                        } else {
                            alertDialog = new AlertDialog.Builder(dialogContext).create();
                            if (!TextUtils.isEmpty(null)) {
                                alertDialog.setTitle(null);
                            }
                            if (!TextUtils.isEmpty(messageText)) {
                                alertDialog.setMessage(messageText);
                            }
                            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, keepText, dismissListener);
                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, deleteText, confirmListener);
                            alertDialog.show();
                            TextView positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            if (positiveButton != null) {
                                positiveButton.setTextColor(Color.RED);
                            }
                        }
                        uninstalledTrashSetFragment.checkDialog = alertDialog;
                        return;
                    }
                }
                // The clean is reported before cleanTrashes runs on all nodes with true as its
                // second argument.
                uninstalledTrashSetFragment.reportClean();
                uninstalledTrashSetFragment.cleanTrashes(nodes, true);
                return;
            case 26:
                // The target is a HeaderChunk, used here through its Chunk type.
                Chunk headerChunk = (HeaderChunk) this.target;
                // The view is tagged with 41, the same value passed to setAlreVanType below.
                view.setTag(41);
                OpenSecondaryParam openSecondaryParam = new OpenSecondaryParam();
                openSecondaryParam.setScanType(256);
                openSecondaryParam.setOperationResId(R.string.common_delete);
                openSecondaryParam.setEmptyTextID(R.string.no_file_trash_tip);
                openSecondaryParam.setEmptyIconID(R.drawable.ic_no_apps);
                openSecondaryParam.setDialogTitleId(R.plurals.space_clean_any_data_delete_title);
                openSecondaryParam.setAllDialogTitleId(R.string.space_clean_all_data_delete_title);
                openSecondaryParam.setDialogContentId(R.string.space_clean_data_delete_message);
                openSecondaryParam.setDialogPositiveButtonId(R.string.common_delete);
                openSecondaryParam.setTitleStr(headerChunk.context.getString(R.string.space_spcae_app_storage));
                // This parameter set gives no trash type, while case 20 sets one. Its title comes
                // from the chunk's context.
                openSecondaryParam.setAlreVanType(41);
                Intent appManageIntent = new Intent(headerChunk.context, AppManageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("key_param", openSecondaryParam);
                // The bundle's class loader is set to the one that loaded HeaderChunk, the loader
                // the bundle will use when reading its Parcelable values back.
                bundle.setClassLoader(HeaderChunk.class.getClassLoader());
                appManageIntent.putExtra("key_bundle", bundle);
                // The intent is always built, but it is sent only when an adapter host exists and
                // local cleanup is disabled. Otherwise the click ends after tagging the view.
                if (headerChunk.adapterHost == null || TrashUtils.isLocalCleanupEnabled()) {
                    return;
                }
                // The adapter host receives the context, the tagged view and the prepared intent,
                // and decides how to open it.
                headerChunk.adapterHost.onClick(headerChunk.context, view, appManageIntent, null);
                return;
            case 27:
                SwitchViewController switchViewController = (SwitchViewController) this.target;
                // The entry is read from the view's item tag. A missing tag, or a tag that is not
                // a HomeEntry, ends the click.
                Object tag = view.getTag(R.id.convertview_tag_item);
                HomeEntry homeEntry = tag instanceof HomeEntry ? (HomeEntry) tag : null;
                if (homeEntry != null) {
                    String key = homeEntry.getKey();
                    // A null intent from the entry also ends the click, before any stat is
                    // recorded.
                    Intent entryIntent = homeEntry.createIntent(switchViewController.activity);
                    if (entryIntent != null) {
                        // Storage-clean and MultiEntry(1) keys each record their own stat event.
                        // Other keys record none here.
                        if (StringPrefixUtils.matches("EntryStorageClean", key, true)) {
                            NorleLor.statSingle(1803);
                        } else if (StringPrefixUtils.matches(new MultiEntry(1).getKey(), key, true)) {
                            NorleLor.statSingle(2600);
                        }
                        // These entries may only be launched by the owner user
                        if (!StringPrefixUtils.matches("EntryStorageClean", key, true) && !StringPrefixUtils.matches(new MultiEntry(2).getKey(), key, true) && !StringPrefixUtils.matches(new HarassmentEntry().getKey(), key, true) && !StringPrefixUtils.matches(new VirusScanEntry().getKey(), key, true) && !StringPrefixUtils.matches(new MultiEntry(1).getKey(), key, true) || PhoneUtil.checkCurrentUserOwner(true)) {
                            // The activity is not started in this call. EntryActivityStarter runs
                            // as an HsmExecutor task named after the key, with the controller,
                            // intent and key.
                            HsmExecutor.executeTask("SwitchViewController " + key,
                                    new EntryActivityStarter(switchViewController, entryIntent, key, null));
                            return;
                        } else {
                            HwLog2.infoLog("SwitchViewController", "launch " + key + " is not owner.");
                            return;
                        }
                    }
                    return;
                }
                return;
            case 28:
                OtherTrafficSettingsActivity otherTrafficSettingsActivity = (OtherTrafficSettingsActivity) this.target;
                // The stat event is recorded before the activity finishes.
                NorleLor.statSingle(2417);
                otherTrafficSettingsActivity.finish();
                return;
            default:
                // Any actionType without its own case treats the target as a group view holder.
                BaseExpandableAdapter.GroupViewHolder groupViewHolder = (BaseExpandableAdapter.GroupViewHolder) this.target;
                BaseExpandableAdapter.OnGroupCollapseListener onGroupCollapseListener = groupViewHolder.collapseListener;
                if (onGroupCollapseListener != null) {
                    // When a collapse listener is set, it receives the holder's current layout
                    // position. Without one, the click does nothing.
                    onGroupCollapseListener.onGroupCollapseChanged(groupViewHolder.getLayoutPosition());
                    return;
                }
                return;
        }
    }
}
