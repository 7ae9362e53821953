/*
 * Turns one security kit call bundle into a statistics event and sends it with event id
 * E_SECURITY_KIT_CALL_INFO via NorleLor.statEventValues. The fields are caller package, API name,
 * a fixed version "1", result code, call time, operator, network type, cost time and appid,
 * formatted by StatParams.constructParams. Network type is "wifi" when a Wi-Fi network is
 * connected and empty otherwise. Cost time is the current time minus the call time stored in the
 * bundle.
 */
package com.hihonor.securitycenter.antivirus.securitynet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.securitycenter.antivirus.utils.AntiVirusTools;
import com.hihonor.securitycenter.antivirus.utils.HwLog;

import app.stat.StatParams;

import stat.client.NorleLor;

/**
 * Security kit data reporter.
 */
public class HwVirusDataReporter {
    private static final String TAG = "HwVirusDataReporter";

    private static final String SEC_KIT_BD_PARA_PKG = "package";

    private static final String SEC_KIT_BD_PARA_API = "apiName";

    private static final String SEC_KIT_BD_PARA_VER = "version";

    private static final String SEC_KIT_BD_PARA_RES = "result";

    private static final String SEC_KIT_BD_PARA_CAL = "callTime";

    private static final String SEC_KIT_BD_PARA_OPR = "operator";

    private static final String SEC_KIT_BD_PARA_NET = "networkType";

    private static final String SEC_KIT_BD_PARA_COS = "costTime";

    private static final String SEC_KIT_BD_PARA_APPID = "appid";

    private static final int E_SECURITY_KIT_CALL_INFO = 60000;

    private static final int SEC_KIT_BD_VAL_DEF_RES = -1;

    private static final String SEC_KIT_BD_VAL_WIFI = "wifi";

    private static final String SEC_KIT_BD_VAL_VER = "1";

    private final Context mContext;

    public HwVirusDataReporter(Context context) {
        mContext = context;
    }

    /**
     * Data reporter.
     *
     * @param sendBundle data
     * @param apiName    api
     */
    public void reportSecurityKitToBd(Bundle sendBundle, String apiName) {
        // Nothing is reported for a null bundle or an empty API name.
        if (sendBundle == null || TextUtils.isEmpty(apiName)) {
            HwLog.error(TAG, "reportSecurityKitToBd :error has occurred, " +
                    "bundle or apiName is null");
            return;
        }
        String operator = AntiVirusTools.getSubscriptionOperatorType(mContext);
        // A null operator becomes "" so every value passed to constructParams is a string.
        if (operator == null) {
            operator = "";
        }
        boolean isWiFi = false;
        // If the context, the service or the Wi-Fi network info is missing, isWiFi stays false and
        // netType stays empty.
        if (mContext != null) {
            ConnectivityManager mConnectivityManager =
                    (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager != null) {
                NetworkInfo mWiFiNetworkInfo = mConnectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mWiFiNetworkInfo != null) {
                    isWiFi = mWiFiNetworkInfo.isConnected();
                }
            }
        }
        String netType = "";
        if (isWiFi) {
            netType = SEC_KIT_BD_VAL_WIFI;
        }
        // Bundle.getLong returns 0 when callTime is absent, so costTime then equals the current
        // epoch milliseconds.
        long callTime = sendBundle.getLong(SEC_KIT_BD_PARA_CAL);
        long divideTime = System.currentTimeMillis();
        // A clock earlier than the call time gives a cost of 0, not a negative value. Example:
        // callTime 1000 with now 1250 gives 250; now 900 gives 0.
        if (divideTime < callTime) {
            divideTime = 0;
        } else {
            divideTime -= callTime;
        }
        // Set to "system_app" only for callers that passed the permission check; otherwise "".
        String appid = sendBundle.getString(SEC_KIT_BD_PARA_APPID,"");

        // Arguments alternate key, value. The result falls back to -1 when the bundle has no
        // result entry.
        String statParams = StatParams.constructParams(SEC_KIT_BD_PARA_PKG,
                sendBundle.getString(SEC_KIT_BD_PARA_PKG,""), SEC_KIT_BD_PARA_API, apiName,
                SEC_KIT_BD_PARA_VER, SEC_KIT_BD_VAL_VER,
                SEC_KIT_BD_PARA_RES, String.valueOf(
                        sendBundle.getInt(SEC_KIT_BD_PARA_RES, SEC_KIT_BD_VAL_DEF_RES)),
                SEC_KIT_BD_PARA_CAL, String.valueOf(callTime),
                SEC_KIT_BD_PARA_OPR, operator,
                SEC_KIT_BD_PARA_NET, netType,
                SEC_KIT_BD_PARA_COS, String.valueOf(divideTime),
                SEC_KIT_BD_PARA_APPID, appid);

        HwLog.info(TAG, "statParam:" + statParams);
        NorleLor.statEventValues(E_SECURITY_KIT_CALL_INFO, statParams);
    }
}
