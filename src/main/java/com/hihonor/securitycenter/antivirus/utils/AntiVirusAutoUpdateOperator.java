/*
 * Runs virus library updates for an external update framework through ISecUpdateOperator.
 * setAutoUpdateStatus stores the network policy and toggles all-network updating and AI real-time
 * protection; on some builds it also registers or unregisters auto update. startUpdate checks
 * connectivity and launches the plugin update on a worker thread, bound to a ManualUpdateHandler
 * that wraps the caller's callback. It also arms a 60-second timeout as message 12. The handler
 * turns plugin messages into onSuccess or onFail, and stopUpdate cancels the timeout and, unless
 * the last run finished normally, the plugin update. mHandler and mIsNormalUpdateComplete are
 * shared by all these calls.
 */
package com.hihonor.securitycenter.antivirus.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import app.context2.SystemUtils;

import app.helper.SystemHelper;

import com.hihonor.securitycenter.antivirus.ai.AiProtectionSharedPreUtils;
import com.hihonor.securitycenter.antivirus.ai.AiProtectionUtils;
import com.hihonor.securitycenter.antivirus.ai.ArtificialIntelligenceManager;
import com.hihonor.securitycenter.antivirus.plugin.AntivirusPluginHelper;
import com.hihonor.securitycentersdk.api.autoupdate.ISecUpdateCallback;
import com.hihonor.securitycentersdk.api.autoupdate.ISecUpdateOperator;

public class AntiVirusAutoUpdateOperator implements ISecUpdateOperator {
    public static final String OPERATOR_NAME = "ANTI_VIRUS";
    private static final String TAG = "AntiVirusAutoUpdateOperator";
    /**
     * Timeout in milliseconds, 60 seconds.
     */
    private static final int UPDATE_TIMEOUT = 60000;
    private AntivirusPluginHelper mAntivirusPluginEx;
    private Context mContext;
    private ManualUpdateHandler mHandler;
    /**
     * Set true only by message 9 and cleared by message 5 and stopUpdate. It lets stopUpdate skip
     * cancelling after a normal finish.
     */
    private boolean mIsNormalUpdateComplete = false;

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread
     * calling startUpdate. A thread without a Looper throws there.
     */
    public class ManualUpdateHandler extends Handler {
        public ISecUpdateCallback callback;

        public ManualUpdateHandler(ISecUpdateCallback iSecUpdateCallback) {
            this.callback = iSecUpdateCallback;
        }

        @Override
        public void handleMessage(Message message) {
            // Messages 1 and 8 break to the shared tail that cancels and reports failure. Messages
            // 4 and 9 report success, and 12 cancels and fails. Message 3, message 5 and unknown
            // codes report nothing. Each success or failure path except 12 removes the pending
            // message 12 first, so the timeout cannot deliver a second result.
            switch (message.what) {
                case 1:
                    HwLog.info(AntiVirusAutoUpdateOperator.TAG, "MSG_CHECK_VIRUS_LIB_ERROR");
                    removeMessages(12);
                    break;
                case 3:
                    HwLog.info(AntiVirusAutoUpdateOperator.TAG, "MSG_CHECK_VIRUS_LIB_FINISH");
                    return;
                case 5:
                    HwLog.info(AntiVirusAutoUpdateOperator.TAG, "MSG_UPDATE_VIRUS_LIB_START");
                    AntiVirusAutoUpdateOperator.this.mIsNormalUpdateComplete = false;
                    return;
                case 4:
                    HwLog.info(AntiVirusAutoUpdateOperator.TAG, "MSG_DISMISS_DIALOG");
                    // Message 4 cancels the plugin update yet reports success.
                    AntiVirusAutoUpdateOperator.this.mAntivirusPluginEx.cancelUpdateVirusLib();
                    removeMessages(12);
                    this.callback.onSuccess();
                    return;
                case 12:
                    HwLog.info(AntiVirusAutoUpdateOperator.TAG, "MSG_HANDLE_UPDATE_TIME_OUT");
                    AntiVirusAutoUpdateOperator.this.mAntivirusPluginEx.cancelUpdateVirusLib();
                    this.callback.onFail();
                    return;
                case 9:
                    HwLog.info(AntiVirusAutoUpdateOperator.TAG, "MSG_UPDATE_VIRUS_LIB_FINISH");
                    AntiVirusAutoUpdateOperator.this.mIsNormalUpdateComplete = true;
                    // The manual update timestamp is recorded only on a normal finish.
                    AntiVirusTools.setManualUpdateStamp(AntiVirusAutoUpdateOperator.this.mContext, System.currentTimeMillis());
                    removeMessages(12);
                    this.callback.onSuccess();
                    return;
                case 8:
                    HwLog.info(AntiVirusAutoUpdateOperator.TAG, "MSG_UPDATE_VIRUS_LIB_ERROR");
                    removeMessages(12);
                    break;
                default:
                    return;
            }
            // Shared failure tail, reached only from cases 1 and 8.
            AntiVirusAutoUpdateOperator.this.mAntivirusPluginEx.cancelUpdateVirusLib();
            this.callback.onFail();
        }
    }

    /**
     * Keeps the plugin helper singleton and the process application context for the life of the
     * operator.
     */
    public AntiVirusAutoUpdateOperator() {
        this.mAntivirusPluginEx = AntivirusPluginHelper.getInstance();
        this.mContext = SystemUtils.appContext.getApplicationContext();
    }

    /**
     * Runs updateVirusLib on a new named thread, with progress returned through mHandler.
     * startUpdate assigns mHandler before calling this.
     */
    private void checkVirusLibVersion() {
        new Thread(() -> {
            HwLog.info(TAG, "checkVirusLibVersion start.");
            this.mAntivirusPluginEx.updateVirusLib(this.mHandler);
        }, "AntiVirus_checkVirusLibVersion").start();
    }

    /**
     * Makes the same call on the caller's thread, using whatever handler the operator currently
     * holds. That handler is null before startUpdate has run.
     */
    public static void runCheckVirusLibVersion(AntiVirusAutoUpdateOperator operator) {
        HwLog.info(TAG, "checkVirusLibVersion start.");
        operator.mAntivirusPluginEx.updateVirusLib(operator.mHandler);
    }

    /**
     * Does nothing when AI protection is unsupported; otherwise it persists the switch flag as on
     * and starts the manager.
     */
    private void startRealTimeProtection() {
        if (!AiProtectionUtils.isSupport()) {
            return;
        }
        AiProtectionSharedPreUtils.setAiProtectionControlSwitchFlag(this.mContext, true);
        ArtificialIntelligenceManager.getInstance().start();
    }

    /**
     * Mirror of startRealTimeProtection: it persists the flag as off and stops the manager.
     */
    private void stopRealTimeProtection() {
        if (!AiProtectionUtils.isSupport()) {
            return;
        }
        AiProtectionSharedPreUtils.setAiProtectionControlSwitchFlag(this.mContext, false);
        ArtificialIntelligenceManager.getInstance().stop();
    }

    @Override
    public int getAutoUpdateStatus() {
        int networkPolicyValue = AntiVirusTools.getNetworkPolicyValue(this.mContext);
        HwLog.info(TAG, "success to get auto update status: " + networkPolicyValue);
        return networkPolicyValue;
    }

    @Override
    public long getLastUpdateTime() {
        long autoUpdateStamp = AntiVirusTools.getAutoUpdateStamp(this.mContext);
        HwLog.info(TAG, "success to get last update time: " + autoUpdateStamp);
        return autoUpdateStamp;
    }

    @Override
    public String getOperationType() {
        return OPERATOR_NAME;
    }

    @Override
    public void setAutoUpdateStatus(int status) {
        AntiVirusTools.setNetworkPolicyValue(this.mContext, status);
        HwLog.info(TAG, "success to set auto update status: " + status);
        if (status == 1) {
            AntiVirusTools.setAllNetworkUpdate(this.mContext, true);
            startRealTimeProtection();
        }
        if (status == 0) {
            AntiVirusTools.setAllNetworkUpdate(this.mContext, false);
            startRealTimeProtection();
        }
        if (status == 2) {
            AntiVirusTools.setAllNetworkUpdate(this.mContext, false);
            stopRealTimeProtection();
        }
        // When isNotOptb156 is false, status 2 unregisters auto update. Other statuses register it
        // only if the enhance service is authorized.
        if (!SystemHelper.isNotOptb156()) {
            if (status == 2) {
                AntiVirusTools.registerAutoUpdate(this.mContext, false);
            } else if (AntiVirusTools.isEnhanceServiceAuthorized()) {
                AntiVirusTools.registerAutoUpdate(this.mContext, true);
            } else {
                HwLog.info(TAG, "The plug-in update status does not need to be changed.");
            }
        }
    }

    @Override
    public void startUpdate(ISecUpdateCallback iSecUpdateCallback) {
        if (iSecUpdateCallback == null) {
            HwLog.error(TAG, "the callback is null");
            return;
        }
        this.mHandler = new ManualUpdateHandler(iSecUpdateCallback);
        // Proceeds when Wi-Fi is connected, or when the policy is 1 and any active network is
        // connected. Example: policy 0 on mobile data only returns without invoking the callback.
        boolean isAllNetworkPolicy = AntiVirusTools.getNetworkPolicyValue(this.mContext) == 1;
        Context context = this.mContext;
        boolean isWifiConnected = false;
        ConnectivityManager connectivityManager;
        NetworkInfo networkInfo;
        boolean isNetworkConnected = context != null
                && (connectivityManager = (ConnectivityManager) context.getSystemService("connectivity")) != null
                && (networkInfo = connectivityManager.getActiveNetworkInfo()) != null
                && networkInfo.isConnected();
        Context operatorContext = this.mContext;
        if (operatorContext != null) {
            ConnectivityManager wifiConnectivityManager = (ConnectivityManager) operatorContext.getSystemService("connectivity");
            NetworkInfo wifiInfo = wifiConnectivityManager != null ? wifiConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
            if (wifiInfo != null && wifiInfo.isConnected()) {
                isWifiConnected = true;
            }
        }
        if ((!isAllNetworkPolicy || !isNetworkConnected) && !isWifiConnected) {
            return;
        }
        checkVirusLibVersion();
        this.mHandler.removeMessages(12);
        // If no success or failure message arrives within 60000 ms, message 12 cancels the update
        // and calls onFail.
        this.mHandler.sendEmptyMessageDelayed(12, 60000);
    }

    @Override
    public void stopUpdate() {
        Handler handler = this.mHandler;
        if (handler != null) {
            handler.removeMessages(12);
        }
        if (!this.mIsNormalUpdateComplete && this.mAntivirusPluginEx != null) {
            this.mAntivirusPluginEx.cancelUpdateVirusLib();
        }
        this.mIsNormalUpdateComplete = false;
    }
}
