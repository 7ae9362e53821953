package com.hihonor.securitycenter.permission.service.holddialog;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.WindowManager;

import app.log2.Logger2;
import app.permission.util.PermissionUtils;
import app.velsazo.CountDownDialog;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.securitycenter.HwPermissionManager;
import com.hihonor.securitycenter.permission.library.struct.AppInfo;
import com.hihonor.systemmanager.R;

import java.math.BigInteger;

import velsazo.VelsaZoDismissListener;

/**
 * Holds an app's permission request while the user decides: shows a dialog for the app and the
 * permission type given in the start intent, whose "Don't allow" button counts down the timeout.
 * The user's choice, 1 allow or 2 forbid (also on timeout or dismiss), is recorded for the app and
 * reported to the permission service, which releases the held request. One request at a time.
 */
public class HoldDialogShowService extends Service {
    public static final String EXTRA_PACKAGE_NAME = "packageName";
    public static final String EXTRA_PERMISSION_TYPE = "permissionType";
    public static final String EXTRA_TIMEOUT = "timeout";

    private static final String TAG = "HoldDialogShowService";
    private static final int DEFAULT_TIMEOUT_SECONDS = 10;

    /** The dialog on show; VelsaZoDismissListener clears it when the dialog goes. */
    public CountDownDialog dialog;

    /** Set once the pending request has its result, so a dismiss reports no second one. */
    public boolean isResultHandled = true;

    private AppInfo appInfo;

    private BigInteger permissionType;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String packageName = intent == null ? null : intent.getStringExtra(EXTRA_PACKAGE_NAME);
        String type = intent == null ? null : intent.getStringExtra(EXTRA_PERMISSION_TYPE);
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(type)) {
            Logger2.logError(TAG, "no package or permission type to hold");
            stopIfIdle();
            return START_NOT_STICKY;
        }
        BigInteger requestType = PermissionUtils.parseBigInteger(type);
        AppInfo requestApp;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(packageName, 0);
            requestApp = new AppInfo(this, info, true);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError(TAG, "package not found: " + packageName);
            stopIfIdle();
            return START_NOT_STICKY;
        }
        if (dialog != null) {
            // The hold on show keeps its dialog; a second request is refused at once.
            Logger2.logInfo(TAG, "a hold dialog is on show, refuse " + packageName);
            reportResult(requestApp, requestType, 2);
            return START_NOT_STICKY;
        }
        showDialog(requestApp, requestType, intent.getIntExtra(EXTRA_TIMEOUT, DEFAULT_TIMEOUT_SECONDS));
        return START_NOT_STICKY;
    }

    private void showDialog(AppInfo app, BigInteger type, int timeoutSeconds) {
        appInfo = app;
        permissionType = type;
        isResultHandled = false;
        CountDownDialog countDownDialog = new CountDownDialog(this, 0, type);
        countDownDialog.appInfo = app;
        countDownDialog.callback = new CountDownCallback(this);
        countDownDialog.remainingSeconds = timeoutSeconds;
        countDownDialog.setMessage(getString(R.string.hsm_perm_allow_app_access, app.getAppLabel(), getPermissionLabel(type)));
        countDownDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.hold_dialog_allow),
                countDownDialog.new HoldButtonListener(1));
        countDownDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.forbidden_with_number, timeoutSeconds),
                countDownDialog.new HoldButtonListener(2));
        countDownDialog.setCancelable(false);
        countDownDialog.setOnDismissListener(new VelsaZoDismissListener(this));
        if (countDownDialog.getWindow() != null) {
            countDownDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        dialog = countDownDialog;
        countDownDialog.show();
    }

    private CharSequence getPermissionLabel(BigInteger type) {
        String permissionName = PermissionUtils.getPermissionName(type);
        if (permissionName != null) {
            PackageManager pm = getPackageManager();
            try {
                PermissionInfo info = pm.getPermissionInfo(permissionName, 0);
                return info.loadLabel(pm);
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.logError(TAG, "permission not found: " + permissionName);
            }
            return permissionName;
        }
        return String.valueOf(type);
    }

    /**
     * Ends the hold with the button's type (1 allow, 2 forbid; 2 on timeout) and closes the dialog.
     */
    public final void onHoldEnd(int type) {
        if (!isResultHandled) {
            handleResult(type);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Records the result for the held app and reports it; the service stops once nothing is held.
     */
    public final void handleResult(int result) {
        isResultHandled = true;
        Logger2.logInfo(TAG, "hold result " + result + " for " + appInfo.getPkgName() + " type " + permissionType);
        reportResult(appInfo, permissionType, result);
        stopIfIdle();
    }

    private void reportResult(AppInfo app, BigInteger type, int result) {
        PermissionUtils.setHwPermission(this, app.getPkgName(), UserHandleEx.getUserId(app.getAppUid()), type, result);
        HwPermissionManager.getInstance().setUserAuthResult(app.getAppUid(), result, type.longValue());
    }

    private void stopIfIdle() {
        if (dialog == null || isResultHandled) {
            stopSelf();
        }
    }

    /**
     * The dialog's callback: it hands the dialog's end of the hold back to its service.
     */
    public static final class CountDownCallback implements CountDownDialog.VelsaZoCallback {
        public final HoldDialogShowService service;

        public CountDownCallback(HoldDialogShowService service) {
            this.service = service;
        }
    }
}
