/*
 * Listens for Wi-Fi hotspot and tethering broadcasts and keeps a running flag on the shared
 * WifiApStatsHelper singleton. onReceive drops intents that fail the action check and passes the
 * rest to doInBackground through sendToBackground. A hotspot-enabled broadcast sets the flag. A
 * tether broadcast is handled only while the flag is set or the hotspot reports enabled: on
 * success it starts WifiApWatchingService for the owner user, and on error it clears the flag.
 */
package com.hihonor.cyvemex.wifiap;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import app.brain.util.BrainUtils;
import app.log.HwLog2;
import com.hihonor.android.content.ContextEx;
import com.hihonor.android.net.wifi.WifiManagerEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.systemmanager.netassistant.HwConnectivityManager;
import com.hihonor.library.component.HsmBroadcastReceiver;

import java.util.Objects;

/**
 * 热点状态监听
 *
 */
public class WifiApStateReceiver extends HsmBroadcastReceiver {
    private static final String TAG = "WifiApStateReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Rejected intents are dropped here, so no background work is queued for them.
        if (!BrainUtils.hasValidAction(context, intent)) {
            return;
        }
        sendToBackground(context, intent);
    }

    @Override
    public void doInBackground(Context context, Intent intent) {
        if (context == null || intent == null) {
            HwLog2.warnLog(TAG, "doInBackground params is null!");
            return;
        }
        String action = intent.getAction();
        if (Objects.equals(WifiManagerEx.getWifiApStateChangedAction(), action)) {
            // A missing extra falls back to the disabled state, so it can never set the flag;
            // states other than enabled leave the flag as it is.
            int wifiapState =
                    BrainUtils.getIntValueOrDefault(intent, WifiManagerEx.getExtraWifiApState(), WifiManagerEx.getWifiApStateDisabled());
            if (wifiapState == WifiManagerEx.getWifiApStateEnabled()) {
                WifiApStatsHelper.InstanceHolder.INSTANCE.setRunning(true);
                HwLog2.infoLog(TAG, "Wifi ap is enabled.");
            }
        } else if (Objects.equals(HwConnectivityManager.getTetherStateChangedAction(), action)) {
            WifiManager wifiManager = context.getSystemService(WifiManager.class);
            if (wifiManager == null) {
                HwLog2.warnLog(TAG, "Handle tether state change failed with wifi manager is null.");
                return;
            }
            boolean isWifiApEnabled = WifiManagerEx.isWifiApEnabled(wifiManager);
            WifiApStatsHelper statsHelper = WifiApStatsHelper.InstanceHolder.INSTANCE;
            // Skips only when both the flag is clear and the hotspot is off; either one being true
            // lets the tether result through.
            if (!statsHelper.isRunning() && !isWifiApEnabled) {
                HwLog2.infoLog(TAG, "Wifi AP is not enabled, skip.");
                return;
            }
            // Any value other than 1 or 0 falls to the default branch and changes nothing.
            int isTether = WifiApStatsHelper.getTetherState(intent);
            // 1: tether success, 0: tether error
            switch (isTether) {
                case 1:
                    HwLog2.infoLog(TAG, "tether state success");
                    Intent tempIntent = new Intent(context, WifiApWatchingService.class);
                    tempIntent.setAction("com.hihonor.cyvemex.wifiap_startwatching");
                    ContextEx.startServiceAsUser(context, tempIntent, UserHandleEx.OWNER);
                    break;
                case 0:
                    HwLog2.infoLog(TAG, "tether state error");
                    // With the flag cleared, later tether broadcasts are skipped unless the
                    // hotspot itself reports enabled.
                    statsHelper.setRunning(false);
                    break;
                default:
                    break;
            }
        } else {
            HwLog2.infoLog(TAG, "Unknown action, so ignore it.");
        }
    }
}
