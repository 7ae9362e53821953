/*
 * Each start intent adds one dialog. Single-app warnings go to VirusNotifyDialog or, for a
 * restricted app that was started, to MaliciousTipsDialog, and both report back through the one
 * shared mCallback. The multi-app notice is a plain AlertDialog drawn as an application overlay.
 * Every dialog shown raises mOpenDialogs, and each way out (the callback, a button through
 * handleClickEvent, or a cancel) calls onDialogClosed, which stops the service when the count
 * reaches zero. The callback stores "don't remind" as a zero count in RiskNotifyControl and can
 * open the system uninstall screen.
 */
package com.hihonor.securitycenter.antivirus.securitythreats.ui;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.WindowManager;

import app.dispatch.DialogClickListener;
import app.risk.RiskNotifyControl;
import appinfo.AppInfoHelper;

import com.hihonor.securitycenter.antivirus.ui.AntiVirusActivity;
import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.systemmanager.R;

/**
 * Shows the risk warnings of background scans over whatever is on screen: one app's warning
 * (action VIRUS_NOTIFY, extras package_name, risk_type, path_id, risk_proess_start_up, FREE_SCAN),
 * the tips of a restricted app that was started, or the notice that several risky apps were found
 * (action MULTI_VIRUS_NOTIFY), which leads to the virus screen. The service stops once no dialog
 * is left open.
 */
public class VirusNotifyService extends Service {
    public static final String ACTION_VIRUS_NOTIFY = "com.hihonor.systemmanager.action.VIRUS_NOTIFY";
    public static final String ACTION_MULTI_VIRUS_NOTIFY = "com.hihonor.systemmanager.action.MULTI_VIRUS_NOTIFY";
    private static final String TAG = "VirusNotifyService";

    /**
     * Raised when a dialog is shown and lowered by onDialogClosed. When it falls to zero or below,
     * the service stops itself.
     */
    private int mOpenDialogs = 0;

    /**
     * Told how the user answered a warning: whether to remind again and whether to uninstall the
     * app, or that the warning went away unanswered.
     */
    public interface VirusNotifyCallback {
        void onResult(String pkgName, boolean isNeedRemind, boolean isUninstall);

        void onCancel(String pkgName);
    }

    /**
     * One instance serves every warning dialog, and each onResult or onCancel call lowers the
     * open-dialog count by one.
     */
    private final VirusNotifyCallback mCallback = new VirusNotifyCallback() {
        @Override
        public void onResult(String pkgName, boolean isNeedRemind, boolean isUninstall) {
            HwLog.info(TAG, "onResult " + pkgName + ", uninstall " + isUninstall);
            if (isNeedRemind && !TextUtils.isEmpty(pkgName)) {
                // "Don't remind me again" was ticked: no reminder of the app is left
                RiskNotifyControl control = RiskNotifyControl.getInstance(VirusNotifyService.this);
                // The counts are loaded first so the save below writes back the other packages'
                // counts along with this one's zero. AntiVirusTools.isPkgSetNoMoreRemindPkg reads
                // a count of zero or less as no more reminders.
                control.loadNotifyCounts();
                // Locks the shared map the same way isPkgSetNoMoreRemindPkg does, so a reader
                // never sees it part-way through an update.
                synchronized (control.notifyCounts) {
                    control.notifyCounts.put(pkgName, 0);
                }
                control.saveNotifyCounts();
            }
            if (isUninstall && !TextUtils.isEmpty(pkgName)) {
                // ACTION_DELETE with a package: URI opens the system's uninstall confirmation for
                // that app. NEW_TASK is needed because a Service is not an activity context.
                Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", pkgName, null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            onDialogClosed();
        }

        @Override
        public void onCancel(String pkgName) {
            onDialogClosed();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any other action shows nothing. The service then stops only if no
        // dialog is still open, so a stray start does not close warnings that are showing.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_VIRUS_NOTIFY.equals(action)) {
            showVirusDialog(intent.getExtras());
        } else if (ACTION_MULTI_VIRUS_NOTIFY.equals(action)) {
            showMultiVirusDialog();
        } else if (mOpenDialogs <= 0) {
            stopSelf();
        }
        // START_NOT_STICKY means that if the process is killed, the system does not restart the
        // service without a new intent.
        return START_NOT_STICKY;
    }

    private void showVirusDialog(Bundle extras) {
        if (extras == null) {
            HwLog.error(TAG, "showVirusDialog: no extras");
            return;
        }
        String pkgName = extras.getString("package_name");
        // Counted before either branch so that the callback's onDialogClosed balances it. A
        // missing extras bundle returns above without counting.
        mOpenDialogs++;
        // When risk_proess_start_up is set, the tips dialog is shown instead of the scan warning.
        if (extras.getBoolean("risk_proess_start_up", false)) {
            MaliciousTipsDialog.getInstance(this).showTipsDialog(pkgName, mCallback);
            return;
        }
        // setProcessStartUp(false) is used because the start-up case has already returned above.
        // Both risk_type and FREE_SCAN read as 0 when absent.
        new VirusNotifyDialog.Builder()
                .setContext(this)
                .setThemeResId(0)
                .setPackageName(pkgName)
                .setPackageInfo(AppInfoHelper.getInstance().getAppInfo(pkgName))
                .setRiskType(extras.getInt("risk_type"))
                .setPathId(extras.getString("path_id"))
                .setProcessStartUp(false)
                .setScanType(extras.getInt("FREE_SCAN", 0))
                .setCallback(mCallback)
                .build()
                .show();
    }

    private void showMultiVirusDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.virus_multi_notify_message)
                .setPositiveButton(R.string.virus_multi_notify_view, new DialogClickListener(1, this, this))
                .setNegativeButton(android.R.string.cancel, new DialogClickListener(1, this, this))
                .setOnCancelListener(dialogInterface -> onDialogClosed())
                .create();
        // A service has no activity window, so the dialog's window is given the
        // application-overlay type to appear over other apps. The window is checked for null
        // before it is used.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        // Raised only once the dialog is built. The cancel listener (back key or touch outside) or
        // either button lowers it once.
        mOpenDialogs++;
        dialog.show();
    }

    /**
     * The multi-app notice's buttons: the positive one opens the virus screen.
     */
    public static void handleDialogClick(VirusNotifyService service, Context context, DialogInterface dialog,
            int which) {
        // NEW_TASK is required because the context may be the service rather than an activity.
        if (which == DialogInterface.BUTTON_POSITIVE && context != null) {
            Intent intent = new Intent(context, AntiVirusActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        handleClickEvent(service, dialog, which);
    }

    public static void handleClickEvent(VirusNotifyService service, DialogInterface dialog, int which) {
        // dismiss() does not fire the cancel listener set in showMultiVirusDialog, so the count is
        // lowered here once, not twice.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (service != null) {
            service.onDialogClosed();
        }
    }

    /**
     * Example: two open warnings give mOpenDialogs 2. The first answer leaves 1 and the service
     * keeps running; the second reaches 0 and stopSelf is called.
     */
    private void onDialogClosed() {
        mOpenDialogs--;
        if (mOpenDialogs <= 0) {
            stopSelf();
        }
    }
}
