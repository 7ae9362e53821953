/*
 * Bundles many small deferred jobs into one Runnable. An integer chosen at construction picks the
 * job, and an untyped target supplies the object the job acts on. Each run casts the target to the
 * type that job expects, then either calls a single method on it or works on its fields directly:
 * resetting drag state, forcing a layout pass, refreshing views, writing preferences, or setting
 * flags under that object's own lock. Nothing besides the two final fields is kept between runs,
 * so running one instance again repeats the same job.
 */
package app.dispatch3;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.hihonor.dataprivacycenter.MainActivity;
import com.hihonor.devicemanager.ServiceConnectionHandler;
import com.hihonor.devicemanager.device.DeviceWatcher;
import com.hihonor.frameworkwrap.PostRelativeLayout;
import com.hihonor.hideapp.drag.DragController;
import com.hihonor.hideapp.drag.DragLayer;
import com.hihonor.library.hivoice.HiVoiceCommandService;
import com.hihonor.library.widget.RollbackTopGridView;
import com.hihonor.notificationmanager.ui.NotificationArrowCenterFragment;
import com.hihonor.notificationmanager.ui.NotificationListHolder;
import com.hihonor.notificationmanager.ui.supernotification.SuperNotificationBaseFragment;
import com.hihonor.securitycenter.antivirus.ui.AntiVirusActivity;
import com.hihonor.securitycenter.antivirus.utils.AntiVirusAutoUpdateOperator;
import com.hihonor.securitycenter.applock.datacenter.AppLockService;
import com.hihonor.securitycenter.applock.view.PinEditText;
import com.hihonor.securitycenter.applock.view.faceanimation.FaceView;
import com.hihonor.securitycenter.malicious.ui.RiskAppDetailActivity;
import com.hihonor.securitycenter.permission.ui.activity.PermissionSettingActivity;
import com.hihonor.securitycenter.permission.ui.activity.fragment.VerifyRandomPasswordFragment;
import com.hihonor.securitycenter.privacymoment.PrivacyMomentInterceptNoticeActivity;
import com.hihonor.systemmanager.appfeature.spacecleaner.autoclean.AutoCleanService;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;

import app.addview.AddViewAppManager;
import appinfo.AppInfo2;
import appinfo.AppInfoHelper;
import app.badge.IconBadgeFragment;
import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.helper.LogUtil;
import app.log.HwLog2;
import app.log2.Logger2;
import app.notification.db.NotificationDbAdapter;
import app.notification.ui.BatchManagerViewHolder;
import app.notification.ui.LockScreenPreference;
import app.notification.ui.NotificationSettings;
import app.notification.ui.SpinnerSelectionListener;
import app.permission.util.PermissionUtils;
import app.privacy.PrivacyMomentDialogs;
import app.risk.MaliciousAppManager;
import applock.password.ShowKeyboardTask;
import applock.view.FaceInScreenFingerViewController;
import applock.view.InScreenFingerprintViewController;
import drag.model.DragObserver;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import space.cleaner.MoveTask;
import space.cleaner.MoveTaskUtil;
import voice.interaction.InteractionState;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Runs one of several posted tasks; {@link #taskId} selects the task and {@link #target} is the object it works on.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Values 0 to 28 select a specific job; any other value runs the MoveTask branch.
     */
    public final int taskId;
    /**
     * The target is cast in run without a check to the type the selected job expects, so a
     * mismatched pair throws ClassCastException only when the runnable executes.
     */
    public final Object target;

    public TaskRunnable(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        int id = this.taskId;
        String text = null;
        boolean installed = false;
        switch (id) {
            case 0:
                MainActivity.bindAdapter((MainActivity) this.target);
                return;
            case 1:
                // The callback is cleared while holding the watcher's lock, so other users of that
                // lock never see it half-reset; remoteService is cleared afterwards,
                // outside the lock.
                ServiceConnectionHandler serviceConnectionHandler = (ServiceConnectionHandler) this.target;
                DeviceWatcher deviceWatcher = serviceConnectionHandler.client.session;
                synchronized (deviceWatcher.lock) {
                    deviceWatcher.connectionCallback = null;
                }
                serviceConnectionHandler.client.remoteService = null;
                return;
            case 2:
                PostRelativeLayout postRelativeLayout = (PostRelativeLayout) this.target;
                Intrinsics.checkNotNullParameter(postRelativeLayout, "this$0");
                // The relayout is skipped when height, top and bottom are all zero; any one
                // non-zero value is enough to force it.
                if (postRelativeLayout.getHeight() != 0 || postRelativeLayout.getTop() != 0 || postRelativeLayout.getBottom() != 0) {
                    // Both specs pin the present width and height instead of letting the content
                    // resize the view.
                    postRelativeLayout.measure(View.MeasureSpec.makeMeasureSpec(postRelativeLayout.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(postRelativeLayout.getHeight(), View.MeasureSpec.EXACTLY));
                    // Laying out at the current left, top, right and bottom leaves the position
                    // unchanged while applying the forced measurement.
                    postRelativeLayout.layout(postRelativeLayout.getLeft(), postRelativeLayout.getTop(), postRelativeLayout.getRight(), postRelativeLayout.getBottom());
                    HwLog2.infoLog("PostRelativeLayout", "requestLayout end height is " + postRelativeLayout.getHeight() + " top is " + postRelativeLayout.getTop() + " bottom is " + postRelativeLayout.getBottom() + ".");
                    return;
                }
                return;
            case 3:
                DragController dragController = (DragController) this.target;
                // Teardown runs in this order: the drop is marked finished, listeners and then
                // observers are told the animation ended, the drag view is removed, and only then
                // is dragInfo cleared. Observers are handed dragInfo, so clearing it earlier would
                // pass them null.
                dragController.dragInfo.dropInfo.dragging = false;
                for (DragController.DragListener dragListener : dragController.listeners) {
                    dragListener.onDragAnimationEnd();
                }
                for (DragObserver dragObserver : dragController.dragObservers) {
                    dragObserver.onDragAnimationEnd(dragController.dragInfo);
                }
                DragLayer dragLayer = dragController.activity.dragLayer;
                View view = dragLayer.dragView;
                if (view != null) {
                    Logger2.logInfo("DragLayer", LogUtil.newBuilder("removeDragView ").append(view).toString());
                    // The view is detached from the layer and the reference dropped, so a later
                    // null check sees no drag view.
                    dragLayer.removeView(dragLayer.dragView);
                    dragLayer.dragView = null;
                }
                dragController.dragInfo = null;
                BrainUtils.setInitialized(false);
                return;
            case 4:
                HiVoiceCommandService hiVoiceCommandService = (HiVoiceCommandService) this.target;
                Intrinsics.checkNotNullParameter(hiVoiceCommandService, "this$0");
                InteractionState interactionState = hiVoiceCommandService.commandCenter;
                if (interactionState != null) {
                    // serviceFinished is set under the state's lock, so readers holding the same
                    // lock see it consistently with interaction.
                    synchronized (interactionState.lock) {
                        if (interactionState.interaction != null) {
                            HwLog2.infoLog("HiVoiceInteraction", "stop");
                        }
                        interactionState.serviceFinished = true;
                        Unit unit = Unit.INSTANCE;
                    }
                    return;
                }
                // Reaching this line means commandCenter was never assigned. The helper throws,
                // and the following throw null is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("commandCenter");
                throw null;
            case 5:
                RollbackTopGridView rollbackTopGridView = (RollbackTopGridView) this.target;
                Intrinsics.checkNotNullParameter(rollbackTopGridView, "this$0");
                rollbackTopGridView.smoothScrollToPosition(0);
                // The scroll-used event is posted only while unusedFlag is false. Setting the flag
                // afterwards means later runs only scroll to position 0.
                if (!rollbackTopGridView.unusedFlag) {
                    rollbackTopGridView.rollbackDetector.postScrollUsedEvent();
                    rollbackTopGridView.unusedFlag = true;
                }
                return;
            case 6:
                BatchManagerViewHolder batchManagerViewHolder = (BatchManagerViewHolder) this.target;
                // A new SpinnerSelectionListener bound to this holder replaces any listener the
                // spinner already had.
                batchManagerViewHolder.sortSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(batchManagerViewHolder));
                return;
            case 7:
                NotificationArrowCenterFragment notificationArrowCenterFragment = (NotificationArrowCenterFragment) this.target;
                // The top container's height is added to whatever top padding is present, and the
                // other sides are kept. With padding 20 and height 100 the top becomes 120, and
                // running again adds another 100.
                int topContainerHeight = notificationArrowCenterFragment.blurPattern.getTopContainerHeight();
                View indexerContainer = notificationArrowCenterFragment.indexerContainer;
                if (indexerContainer != null) {
                    indexerContainer.setPadding(indexerContainer.getPaddingLeft(), notificationArrowCenterFragment.indexerContainer.getPaddingTop() + topContainerHeight, notificationArrowCenterFragment.indexerContainer.getPaddingRight(), notificationArrowCenterFragment.indexerContainer.getPaddingBottom());
                    return;
                }
                return;
            case 8:
                NotificationListHolder.runPosted((NotificationListHolder) this.target);
                return;
            case 9:
                NotificationSettings notificationSettings = (NotificationSettings) this.target;
                // The switch gets the new state before the screen reads its config again, so the
                // refresh shows the updated state.
                notificationSettings.updateSwitch(notificationSettings.currentItem, notificationSettings.itemState);
                notificationSettings.refreshState();
                return;
            case 10:
                LockScreenPreference lockScreenPreference = (LockScreenPreference) this.target;
                synchronized (lockScreenPreference.lock) {
                    // States 0 and 1 are refreshed inside one synchronized block, so other holders
                    // of the lock see both updated together. Each call gets its own weak reference
                    // to the same context.
                    lockScreenPreference.refreshOldLockScreenState(0, new WeakReference<>(lockScreenPreference.context));
                    lockScreenPreference.refreshOldLockScreenState(1, new WeakReference<>(lockScreenPreference.context));
                }
                return;
            case 11:
                IconBadgeFragment iconBadgeFragment = (IconBadgeFragment) this.target;
                NotificationDbAdapter notificationDbAdapter = iconBadgeFragment.dbAdapter;
                boolean badgeSelected = iconBadgeFragment.androidBadgeSelected;
                Bundle bundle = new Bundle();
                // The badge choice reaches the provider at badgeUri through the
                // "callSetBadgeState" call, under the key "state".
                bundle.putBoolean("state", badgeSelected);
                NotificationDbAdapter.callProvider(notificationDbAdapter.context, NotificationDbAdapter.badgeUri, "callSetBadgeState", bundle);
                return;
            case 12:
                SuperNotificationBaseFragment superNotificationBaseFragment = (SuperNotificationBaseFragment) this.target;
                superNotificationBaseFragment.setLoadingState(Boolean.TRUE);
                return;
            case 13:
                AntiVirusActivity.triggerPrivacyPolicyDialog((AntiVirusActivity) this.target);
                return;
            case 14:
                AntiVirusAutoUpdateOperator.runCheckVirusLibVersion((AntiVirusAutoUpdateOperator) this.target);
                return;
            case 15:
                AppLockService appLockService = (AppLockService) this.target;
                appLockService.runPending();
                return;
            case 16:
                ShowKeyboardTask.announceHint((ShowKeyboardTask) this.target);
                return;
            case 17:
                PinEditText pinEditText = (PinEditText) this.target;
                // Input is re-enabled, the text cleared and the error mark removed, which leaves
                // the field ready for a new entry.
                pinEditText.setInputEnabled(true);
                pinEditText.setText((CharSequence) null);
                pinEditText.setError(false);
                return;
            case 18:
                FaceInScreenFingerViewController.updateIconResource((FaceInScreenFingerViewController) this.target);
                return;
            case 19:
                InScreenFingerprintViewController.updateInScreenImage((InScreenFingerprintViewController) this.target);
                return;
            case 20:
                FaceView faceView = (FaceView) this.target;
                // Dropping any queued message 3 before sending a new one keeps at most one of them
                // in the queue.
                faceView.handler.removeMessages(3);
                faceView.handler.obtainMessage(3).sendToTarget();
                return;
            case 21:
                RiskAppDetailActivity riskAppDetailActivity = (RiskAppDetailActivity) this.target;
                Logger2.logInfo("RiskAppDetailActivity", "updateInstallStatus");
                AppInfo2 appInfo = AppInfoHelper.getInstance().getAppInfo(riskAppDetailActivity.packageName);
                // installed stays false when no app info exists, so a missing record closes the
                // screen just as an uninstalled app does.
                if (appInfo != null && appInfo.isInstalled()) {
                    installed = true;
                }
                if (!installed) {
                    Logger2.logInfo("RiskAppDetailActivity", " Uninstalled!");
                    riskAppDetailActivity.finish();
                    return;
                }
                Logger2.logInfo("RiskAppDetailActivity", " not Uninstalled!");
                // For an installed app, the uninstall button is enabled. The log says restricted
                // when the query for this package with type 1 returns any entries.
                riskAppDetailActivity.uninstallButton.setEnabled(true);
                Logger2.logInfo("RiskAppDetailActivity", MaliciousAppManager.getInstance().queryMaliAppInfoByPkg(1, riskAppDetailActivity.packageName).isEmpty() ? " not restricted!" : " restricted!");
                return;
            case 22:
                AddViewAppManager.initSetAddViewPerm((AddViewAppManager) this.target);
                return;
            case 23:
                PermissionSettingActivity permissionSettingActivity = (PermissionSettingActivity) this.target;
                TextView descriptionView = permissionSettingActivity.descriptionView;
                // The description comes from the resource id mapped to permissionType when one
                // exists. Otherwise it comes from the system description of the permission name
                // mapped to that type.
                Integer descResId = PermissionUtils.descResIds.get(permissionSettingActivity.permissionType);
                if (descResId != null) {
                    text = permissionSettingActivity.getString(descResId.intValue());
                } else {
                    String permissionName = PermissionUtils.permissionNamesByCode.get(permissionSettingActivity.permissionType);
                    PackageManager packageManager = permissionSettingActivity.getPackageManager();
                    CharSequence description = null;
                    PermissionInfo permissionInfo = null;
                    try {
                        permissionInfo = packageManager.getPermissionInfo(permissionName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        // A failed lookup is logged and leaves permissionInfo null, so text stays
                        // null.
                        Logger2.logError("PermissionSettingActivity", "getPermDescForUi exception:" + e);
                    }
                    if (permissionInfo != null) {
                        description = permissionInfo.loadDescription(packageManager);
                    }
                    if (description != null) {
                        text = description.toString();
                    }
                }
                // text is null when neither source yields a description, and it is set on the view
                // all the same.
                descriptionView.setText(text);
                return;
            case 24:
                VerifyRandomPasswordFragment verifyRandomPasswordFragment = (VerifyRandomPasswordFragment) this.target;
                Context context = verifyRandomPasswordFragment.getContext();
                HwEditText hwEditText = verifyRandomPasswordFragment.passwordEntry;
                if (context != null) {
                    // The keyboard is shown for passwordEntry only when a context exists and its
                    // input method service is an InputMethodManager. The closing info log runs in
                    // every case.
                    Object inputMethodService = context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodService == null) {
                        Logger2.logError("VerifyRandomPasswordFragment", "showKeyboard: The inputMethodManager is null.");
                    } else if (inputMethodService instanceof InputMethodManager) {
                        ((InputMethodManager) inputMethodService).showSoftInput(hwEditText, 0);
                    }
                }
                Logger2.logInfo("VerifyRandomPasswordFragment", "Dialog: Drawing finish. Input method should has been shown.");
                return;
            case 25:
                PrivacyMomentInterceptNoticeActivity privacyMomentInterceptNoticeActivity = (PrivacyMomentInterceptNoticeActivity) this.target;
                privacyMomentInterceptNoticeActivity.setSuppressed(false);
                return;
            case 26:
                PrivacyMomentDialogs.showExitDialogWithCallback((android.content.ContextWrapper) this.target, null);
                return;
            case 27:
                AutoCleanService autoCleanService = (AutoCleanService) this.target;
                // The high-temperature flag skips both the counter update and the scan.
                if (autoCleanService.highTemperature) {
                    HwLog2.warnLog("AutoCleanService", "Current temperature is high, should not start deep scan.");
                    return;
                }
                SharedPreferences sharedPreferences = SystemUtils.appContext.getSharedPreferences("space_auto_deep_scan", Context.MODE_MULTI_PROCESS);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The counter key is the current date, formatted as yyyyMMdd with the English
                // locale, followed by "_scan_count", so each day gets its own counter.
                String countKey = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(Calendar.getInstance().getTime()) + "_scan_count";
                // A new day starts with an empty preference file
                if (sharedPreferences.getInt(countKey, -1) == -1) {
                    HwLog2.infoLog("EvmeLixSPUtils", "no scan yet, clear the preference");
                    // Clearing also removes earlier days' counters and last_scan_time, which is
                    // written again below.
                    if (!editor.clear().commit()) {
                        HwLog2.errorLog("EvmeLixSPUtils", "saveScanCount(): clear fail!");
                    }
                }
                // On the first run of a day the clear leaves the default 0 to be read, so 1 is
                // stored; the next run that day reads 1 and stores 2.
                editor.putInt(countKey, sharedPreferences.getInt(countKey, 0) + 1);
                if (!editor.commit()) {
                    HwLog2.errorLog("EvmeLixSPUtils", "saveScanCount(): save fail");
                }
                // A separate editor records the current time as last_scan_time after the count has
                // been committed.
                SharedPreferences.Editor timeEditor = SystemUtils.appContext.getSharedPreferences("space_auto_deep_scan", Context.MODE_MULTI_PROCESS).edit();
                timeEditor.putLong("last_scan_time", System.currentTimeMillis());
                if (!timeEditor.commit()) {
                    HwLog2.infoLog("EvmeLixSPUtils", "saveLastScanTime(): save fail!");
                }
                // The scan starts only after both preference writes. Failed commits are logged but
                // never stop it.
                HwLog2.infoMessages("AutoCleanService", "start auto deep scan result:", autoCleanService.startAutoDeepScan());
                return;
            case 28:
                MoveTaskUtil moveTaskUtil = (MoveTaskUtil) this.target;
                moveTaskUtil.registerObserver();
                return;
            // Job 28 and this default both only register an observer, on MoveTaskUtil and on
            // MoveTask; every id outside 0 to 28 lands here.
            default:
                MoveTask moveTask = (MoveTask) this.target;
                moveTask.registerObserver();
                return;
        }
    }
}
