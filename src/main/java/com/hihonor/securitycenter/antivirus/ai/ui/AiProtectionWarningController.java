/*
 * Shows a system-alert warning for an app flagged by AI protection and turns the user's choice
 * into one outcome code: 1 uninstalled, 2 kept, 3 moved to the risk control center. The
 * constructor reads the app and the needReport flag from a Bundle; showVirusAppWarningDialog
 * filters the case, reports it to the risk control center and shows the first dialog. Its buttons
 * start an uninstall, end the flow, or open a second risk-control dialog, and each dialog outcome
 * reaches mHandler, which toasts for codes 1 and 3, calls the notify callback, stores the code in
 * the app info and uploads it when reporting is on.
 */
package com.hihonor.securitycenter.antivirus.ai.ui;

import app.helper.LogUtil;
import app.helper.SystemHelper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.graphics.Color;
import android.view.WindowManager;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.admin.DevicePolicyManagerEx;
import com.hihonor.android.content.pm.IPackageDeleteObserverEx;
import com.hihonor.android.content.pm.PackageManagerEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.securitycenter.antivirus.ai.AiProtectionConfig;
import com.hihonor.securitycenter.antivirus.ai.AiProtectionUtils;
import com.hihonor.securitycenter.antivirus.ai.AiProtectionWarningService;
import com.hihonor.securitycenter.antivirus.ai.ArtificialIntelligenceManager;
import com.hihonor.securitycenter.antivirus.ai.MaliciousAppInfo;
import com.hihonor.securitycenter.antivirus.utils.HwLog;
import com.hihonor.securitycenter.antivirus.utils.ProcessUtils;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.stat.StatParams;

import stat.client.NorleLor;

public class AiProtectionWarningController {
    /**
     * Outcome codes handled by mHandler; the same numbers are stored with setUserResp and sent as
     * the OP stat value.
     */
    private static final int MSG_MOVED_TO_SECURITY_CENTER = 3;
    private static final int MSG_SELECT_KEEP = 2;
    private static final int MSG_UNINSTALL_FINISH = 1;
    private static final String TAG = "AiProtectionWarningController";
    private final AiProtectionWarningService.AiProtectionNotifyCallback mAiNotifyCallback;
    private final Context mContext;
    /**
     * Stays null when the package name is empty; checkIfShowVirusWarningDialog then returns before
     * anything can use it.
     */
    private Handler mHandler;
    private MaliciousAppInfo mVirusPkgInfo;
    /**
     * Set only after the first dialog is shown; dismissDialog closes it if it is still showing.
     */
    private AlertDialog mWarningDialog;
    /**
     * Checkbox state, read at the moment a result goes out, by notifyCallback and by stat event
     * 6002.
     */
    private boolean mNoNeedRemind = false;
    /**
     * Read from the Bundle key needReport, false when absent; gates both stat events and the
     * upload of the app info.
     */
    private boolean mNeedReport = false;

    public AiProtectionWarningController(Context context, Bundle bundle, AiProtectionWarningService.AiProtectionNotifyCallback aiProtectionNotifyCallback) {
        // Any null argument is rejected before any field is set.
        if (context == null || bundle == null || aiProtectionNotifyCallback == null) {
            throw new IllegalArgumentException("parameters can't be null");
        }
        this.mContext = context;
        this.mNeedReport = bundle.getBoolean("needReport");
        this.mVirusPkgInfo = new MaliciousAppInfo(context, bundle);
        this.mAiNotifyCallback = aiProtectionNotifyCallback;
        // With no package name no Handler is made, so a later showVirusAppWarningDialog can only
        // call the callback or return.
        if (TextUtils.isEmpty(this.mVirusPkgInfo.getPkgName())) {
            HwLog.error(TAG, "pkgInfo's packageName is null");
        } else {
            // Handler() binds to the Looper of the constructing thread, which must have one; every
            // outcome, including the package manager's delete result, is handled on that thread.
            this.mHandler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    String toastText;
                    // Each known code runs the callback first, then stores the same code with
                    // setUserResp, then uploads, so the upload carries the response; unknown codes
                    // are ignored.
                    int what = message.what;
                    if (what != 1) {
                        if (what != 2) {
                            if (what != 3) {
                                return;
                            }
                            toastText = String.format(AiProtectionWarningController.this.mContext.getString(R.string.antivirus_moveto_riskcontrol_center_app), AiProtectionWarningController.this.mVirusPkgInfo.getPkgTitle());
                            Toast.makeText(AiProtectionWarningController.this.mContext, toastText, 3000).show();
                            AiProtectionWarningController.this.notifyCallback();
                            AiProtectionWarningController.this.mVirusPkgInfo.setUserResp(3);
                            AiProtectionWarningController.this.updateVirusInfoIfNeed();
                            return;
                        }
                        // Code 2 (kept) shows no toast.
                        AiProtectionWarningController.this.notifyCallback();
                        AiProtectionWarningController.this.mVirusPkgInfo.setUserResp(2);
                        AiProtectionWarningController.this.updateVirusInfoIfNeed();
                        return;
                    }
                    // Code 1 formats the uninstalled toast with the app title.
                    toastText = String.format(AiProtectionWarningController.this.mContext.getString(R.string.uninstalled_app), AiProtectionWarningController.this.mVirusPkgInfo.getPkgTitle());
                    Toast.makeText(AiProtectionWarningController.this.mContext, toastText, 3000).show();
                    AiProtectionWarningController.this.notifyCallback();
                    AiProtectionWarningController.this.mVirusPkgInfo.setUserResp(1);
                    AiProtectionWarningController.this.updateVirusInfoIfNeed();
                }
            };
        }
    }

    /**
     * Returns true only for a removable app with a package name, a type other than TYPE_SECURE and
     * no existing restriction. Non-removable or already restricted apps end at once through
     * notifyCallback, with no response stored or uploaded.
     */
    private boolean checkIfShowVirusWarningDialog() {
        if (TextUtils.isEmpty(this.mVirusPkgInfo.getPkgName()) || !this.mVirusPkgInfo.getisRemovable()) {
            notifyCallback();
            return false;
        }
        int appMaliciousType = this.mVirusPkgInfo.getAppMaliciousType();
        if (appMaliciousType != AiProtectionConfig.TYPE_SECURE) {
            if (AiProtectionUtils.checkIfRestricted(this.mVirusPkgInfo.getPkgName())) {
                HwLog.info(TAG, LogUtil.newBuilder("this app is already restricted: ").append(this.mVirusPkgInfo.getPkgName()).toString());
                notifyCallback();
                return false;
            }
            return true;
        }
        // For TYPE_SECURE no dialog appears: the app is moved to the risk control center and the
        // flow ends as code 2, the same as keeping it.
        AiProtectionUtils.moveAppToRiskControlCenter(this.mVirusPkgInfo.getPkgName(), appMaliciousType);
        this.mHandler.sendEmptyMessage(2);
        return false;
    }

    /**
     * Builds the first dialog, not cancelable, so only its two buttons end it; maliciousType picks
     * the name and risk text placed in the message.
     */
    private AlertDialog createVirusAppWarningDialog(final int maliciousType) {
        String title = this.mContext.getString(R.string.antivirus_notice_title);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setPositiveButton(R.string.virus_dialog_uninstall, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                HwLog.info(AiProtectionWarningController.TAG, LogUtil.newBuilder("uninstallApp start").append(AiProtectionWarningController.this.mVirusPkgInfo.getPkgName()).toString());
                ProcessUtils.killApplication(AiProtectionWarningController.this.mVirusPkgInfo.getPkgName(), AiProtectionWarningController.this.mContext);
                AiProtectionWarningController.this.uninstallApps(AiProtectionWarningController.this.mContext, AiProtectionWarningController.this.mVirusPkgInfo.getPkgName());
                // This is sent when deletion is requested, not when it completes. Completion
                // arrives later as message 1, or 2 when deletion failed.
                AiProtectionWarningController.this.sendUserResp(1);
            }
        });
        builder.setNegativeButton(R.string.virus_dialog_continus_using, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // When SystemHelper.isNotOptb156() is true, keeping ends with code 2 at once;
                // otherwise a second dialog offers to move the app to the risk control center.
                if (SystemHelper.isNotOptb156()) {
                    AiProtectionWarningController.this.mHandler.sendEmptyMessage(2);
                } else {
                    AiProtectionWarningController aiProtectionWarningController = AiProtectionWarningController.this;
                    aiProtectionWarningController.showVirusAppRiskControlDialog(aiProtectionWarningController.mVirusPkgInfo);
                }
            }
        });
        AlertDialog dialog = builder.create();
        View contentView = LayoutInflater.from(this.mContext).inflate(R.layout.risk_security_center_notify_dialog, (ViewGroup) null);
        dialog.setView(contentView);
        contentView.findViewById(R.id.text_title).setVisibility(View.GONE); // the dialog's own title heads it
        ((HwTextView) contentView.findViewById(R.id.text_message_content)).setText(String.format(this.mContext.getString(R.string.antivirus_notice_message), this.mVirusPkgInfo.getPkgTitle(), AiProtectionUtils.getMaliciousNameByType(this.mContext, maliciousType), AiProtectionUtils.getMaliciousRiskByType(this.mContext, maliciousType)));
        final HwCheckBox hwCheckBox = (HwCheckBox) contentView.findViewById(R.id.virus_checkbox);
        hwCheckBox.setChecked(this.mNoNeedRemind);
        // Clicks go through toggleNoNeedRemind so the flag and the box stay in step.
        hwCheckBox.setOnClickListener(view -> toggleNoNeedRemind(hwCheckBox, view));
        // A system alert window, so the dialog can show outside an activity
        if (dialog.getWindow() != null) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        return dialog;
    }

    /**
     * Does nothing when no dialog was stored or it is already closed.
     */
    private void dismissDialog() {
        Dialog dialog = this.mWarningDialog;
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        this.mWarningDialog.dismiss();
    }

    /**
     * Static entry that forwards to toggleNoNeedRemind on the given controller.
     */
    static void onVirusCheckboxClick(AiProtectionWarningController controller, HwCheckBox hwCheckBox, View view) {
        controller.toggleNoNeedRemind(hwCheckBox, view);
    }

    /**
     * Sets the box from the negated flag, then flips the flag, so both end with the same value;
     * the view argument is not read.
     */
    private void toggleNoNeedRemind(HwCheckBox hwCheckBox, View view) {
        hwCheckBox.setChecked(!this.mNoNeedRemind);
        this.mNoNeedRemind = !this.mNoNeedRemind;
        HwLog.info(TAG, LogUtil.newBuilder("mVirusCheckboxView onClick:").append(this.mNoNeedRemind).toString());
    }

    /**
     * Passes the current package name, no-remind flag and malicious type to the service callback.
     */
    private void notifyCallback() {
        this.mAiNotifyCallback.onResult(this.mVirusPkgInfo.getPkgName(), this.mNoNeedRemind, this.mVirusPkgInfo.getAppMaliciousType());
    }

    /**
     * Sends nothing unless needReport was set; event 6001 carries the response code and 6002 the
     * no-remind flag as "true" or "false".
     */
    private void sendUserResp(int response) {
        if (!this.mNeedReport) {
            return;
        }
        NorleLor.statEventValues(6001, StatParams.constructParams("OP", String.valueOf(response)));
        NorleLor.statEventValues(6002, StatParams.constructParams("OP", String.valueOf(this.mNoNeedRemind)));
    }

    /**
     * Second dialog, reached from the first dialog's keep button; a null app info does nothing. It
     * closes the first dialog before building its own.
     */
    private void showVirusAppRiskControlDialog(final MaliciousAppInfo maliciousAppInfo) {
        HwLog.info(TAG, "showVirusAppRiskControlDialog start");
        if (maliciousAppInfo == null) {
            return;
        }
        dismissDialog();
        final int appMaliciousType = maliciousAppInfo.getAppMaliciousType();
        String pkgTitle = maliciousAppInfo.getPkgTitle();
        String title = this.mContext.getString(R.string.virus_dialog_riskcontrol_title);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext);
        builder.setCancelable(false);
        builder.setTitle(title);
        // getMaliciousRiskMessage yields a string resource id whose format takes the app title.
        builder.setMessage(String.format(this.mContext.getString(AiProtectionUtils.getMaliciousRiskMessage(appMaliciousType)), pkgTitle));
        builder.setPositiveButton(R.string.dialog_move, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Move: stat code 3 is sent at once, then message 3 toasts and finishes the flow.
                AiProtectionUtils.moveAppToRiskControlCenter(maliciousAppInfo.getPkgName(), maliciousAppInfo.getAppMaliciousType());
                AiProtectionWarningController.this.sendUserResp(3);
                Message message = Message.obtain();
                message.what = 3;
                message.obj = maliciousAppInfo.getPkgName();
                AiProtectionWarningController.this.mHandler.sendMessage(message);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Cancel still reports the app to the risk control center, then ends as code 2.
                AiProtectionUtils.reportToRiskControlCenter(maliciousAppInfo.getPkgName(), maliciousAppInfo.getAppMaliciousType());
                AiProtectionWarningController.this.sendUserResp(2);
                AiProtectionWarningController.this.mHandler.sendEmptyMessage(2);
            }
        });
        AlertDialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
    }

    /**
     * Runs after setUserResp in every handler branch, so the uploaded info includes the response.
     */
    private void updateVirusInfoIfNeed() {
        if (this.mNeedReport) {
            ArtificialIntelligenceManager.getInstance().uploadVirusNorleLor(this.mVirusPkgInfo);
        }
    }

    /**
     * Entry point: does nothing unless AiProtectionUtils.isSupport() and the checks pass; the app
     * is reported to the risk control center before the dialog shows, whatever the user later
     * picks.
     */
    public void showVirusAppWarningDialog() {
        HwLog.info(TAG, LogUtil.newBuilder("showVirusAppWarningDialog mVirusPkgInfo =").append(this.mVirusPkgInfo).toString());
        if (!AiProtectionUtils.isSupport() || !checkIfShowVirusWarningDialog()) {
            return;
        }
        int appMaliciousType = this.mVirusPkgInfo.getAppMaliciousType();
        AiProtectionUtils.reportToRiskControlCenter(this.mVirusPkgInfo.getPkgName(), appMaliciousType);
        AlertDialog warningDialog = createVirusAppWarningDialog(appMaliciousType);
        warningDialog.show();
        // Stored so showVirusAppRiskControlDialog can dismiss it.
        this.mWarningDialog = warningDialog;
        // getButton returns the positive button only after show().
        TextView button = warningDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            button.setTextColor(Color.RED);
        }
    }

    /**
     * Removes the app's device admin if it has one, then asks the package manager to delete it;
     * the result arrives later in packageDeleted. A null package name does nothing.
     */
    private void uninstallApps(Context context, String packageName) {
        // "device_policy" is the value of Context.DEVICE_POLICY_SERVICE.
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService("device_policy");
        HwLog.info(TAG, "uninstallApps");
        if (packageName == null) {
            return;
        }
        // Android will not uninstall an app that is an active device administrator, so its admin
        // component is removed first, checked for the current user id.
        if (DevicePolicyManagerEx.packageHasActiveAdmins(devicePolicyManager, packageName, UserHandleEx.getUserId(android.os.Process.myUid()))) {
            try {
                ActivityManagerEx.resumeAppSwitches();
                ComponentName currentComponent = AiProtectionUtils.getCurrentComponent(context, packageName);
                if (currentComponent != null && devicePolicyManager != null) {
                    devicePolicyManager.removeActiveAdmin(currentComponent);
                }
            } catch (RemoteException e) {
                // A failure here is only logged; deletion is still attempted.
                HwLog.error(TAG, LogUtil.newBuilder("remove Active admin has some errors: ").append(e.getMessage()).toString());
            }
        }
        // Flags 0 request a plain delete with no extra options.
        PackageManagerEx.deletePackage(context.getPackageManager(), packageName, new IPackageDeleteObserverEx() {
            public void packageDeleted(String deletedPackage, int returnCode) {
                HwLog.info(AiProtectionWarningController.TAG, "End delete app cache trash, pkg:" + deletedPackage);
                // Message 1 (uninstalled) only when the deletion succeeded, otherwise 2 (kept).
                AiProtectionWarningController.this.mHandler.sendEmptyMessage(returnCode == 1 ? 1 : 2);
            }

            public void packageDeleted(boolean succeeded) {
            }
        }, 0);
    }
}
