/*
 * Shows AI malware warning dialogs for start requests sent by AiProtectionUtils.notifyVirusToUi,
 * with at most one dialog per package at a time. mClientCount counts accepted starts that are
 * still pending. Each one is settled by stopSelfIfNeeded: straight away when no dialog can be
 * shown, or later from the dialog callback. The service stops when the count reaches zero, and
 * when onResult gets dontNotAlert true it sends a finish broadcast.
 */
package com.hihonor.securitycenter.antivirus.ai;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.hihonor.securitycenter.antivirus.ai.ui.AiProtectionWarningController;
import com.hihonor.securitycenter.antivirus.utils.HwLog;

import java.util.HashSet;

public class AiProtectionWarningService extends Service {
    private static final String TAG = "AiProtectionWarningService";
    private int mClientCount = 0;
    /**
     * Packages whose dialog is currently open. A second request for one of them is dropped until
     * onResult removes it.
     */
    private HashSet<String> mPkgInfoSet = new HashSet<>(16);
    /**
     * The controller calls this when its dialog ends. It removes the package first so a new
     * request can show again, then releases one client count.
     */
    private AiProtectionNotifyCallback mAINotifyCallback = new AiProtectionNotifyCallback() {
        @Override
        public void onResult(String pkgName, boolean dontNotAlert, int type) {
            AiProtectionWarningService.this.mPkgInfoSet.remove(pkgName);
            if (dontNotAlert && !TextUtils.isEmpty(pkgName)) {
                HwLog.info(AiProtectionWarningService.TAG, "don't notify " + pkgName + ", type =" + type);
                AiProtectionWarningService.this.notifyFinishToService(AiProtectionWarningService.this.getApplicationContext(), pkgName, type);
            }
            AiProtectionWarningService.this.stopSelfIfNeeded();
        }
    };

    public interface AiProtectionNotifyCallback {
        void onResult(String pkgName, boolean dontNotAlert, int type);
    }

    private void notifyFinishToService(Context context, String pkgName, int type) {
        HwLog.info(TAG, "notifyFinishToService pkg=" + pkgName);
        Intent intent = new Intent("com.hihonor.systemmanager.action.AI_VIRUS_NOTIFY_FINISH");
        Bundle bundle = new Bundle();
        bundle.putString("package_name", pkgName);
        bundle.putInt("virus_level", type);
        intent.putExtras(bundle);
        // Only receivers that hold the ACCESS_INTERFACE permission get this broadcast.
        context.sendBroadcast(intent, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
    }

    private void stopSelfIfNeeded() {
        synchronized (this) {
            this.mClientCount--;
            HwLog.info(TAG, "dialog service stop, client count:" + this.mClientCount);
            // Using <= rather than == means a count that has gone below zero still stops the
            // service.
            if (this.mClientCount <= 0) {
                stopSelf();
            }
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Requests that are unsupported or arrive with the switch off are not counted, so they
        // stop the service only when no dialog is pending.
        if (!AiProtectionUtils.isSupport()) {
            synchronized (this) {
                if (this.mClientCount <= 0) {
                    stopSelf();
                }
            }
            // 2 is Service.START_NOT_STICKY: if the service is killed, the system does not restart
            // it to redeliver these requests.
            return 2;
        } else if (AiProtectionSharedPreUtils.getAiProtectionControlSwitchFlag(getApplicationContext())) {
            synchronized (this) {
                this.mClientCount++;
                HwLog.info(TAG, "Dialog service start, client count:" + this.mClientCount);
            }
            // From here on, every path that does not show a dialog calls stopSelfIfNeeded to undo
            // the increment above.
            if (intent == null) {
                stopSelfIfNeeded();
                return 2;
            } else if ("com.hihonor.systemmanager.action.VIRUS_AI_NOTIFY".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    stopSelfIfNeeded();
                    return 2;
                }
                MaliciousAppInfo appInfo = new MaliciousAppInfo(getApplicationContext(), bundle);
                String pkgName = appInfo.getPkgName();
                if (!TextUtils.isEmpty(pkgName) && !this.mPkgInfoSet.contains(pkgName)) {
                    this.mPkgInfoSet.add(pkgName);
                    // The count stays raised here; mAINotifyCallback releases it when the dialog
                    // finishes.
                    new AiProtectionWarningController(getApplicationContext(), bundle, this.mAINotifyCallback).showVirusAppWarningDialog();
                    return 2;
                }
                HwLog.info(TAG, "mPkgInfoSet contains the pkg");
                stopSelfIfNeeded();
                return 2;
            } else {
                stopSelfIfNeeded();
                return 2;
            }
        } else {
            HwLog.info(TAG, "aiProtection switch is off, don't notify");
            synchronized (this) {
                if (this.mClientCount <= 0) {
                    stopSelf();
                }
            }
            return 2;
        }
    }
}
