/*
 * Wraps the TMS Wi-Fi detection manager as an IWifiSecureEngine. init must obtain the manager
 * before startDetect does anything. startDetect runs the DNS and phishing check, and the inner
 * listener turns the TMS result code into the shared WifiDetectResult before passing it to the
 * plugin listener. destroy frees the manager and clears the field, so a later init creates a new
 * one.
 */
package com.hihonor.securitycenter.wifisecure.engine;

import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import com.hihonor.library.sdk.tmsdk.TMSdkEngine;
import app.log2.Logger2;

import com.hihonor.securitycenter.wifisecure.pluginsdk.IPluginWifiDetectListener;
import com.hihonor.securitycenter.wifisecure.pluginsdk.IWifiSecureEngine;
import com.hihonor.securitycenter.wifisecure.pluginsdk.WifiDetectResult;
import com.hihonor.securitycentersdk.SecurityCenterContext;
import com.hihonor.securitycentersdk.proxy.SelroTroOperator;

import tmsdk.bg.creator.ManagerCreatorB;
import tmsdk.bg.module.wifidetect.IWifiDetectListener;
import tmsdk.bg.module.wifidetect.WifiDetectManager;

public class TmsWifiSecureEngine implements IWifiSecureEngine {
    private static final int INIT_SUCCESS_CODE = 0;
    private static final String TAG = "TmsWifiSecureEngine";
    private WifiDetectManager mWifiDetectManager;
    /**
     * One result object is reused for every detection, and only its DNS and phishing fields are
     * set here. A listener that keeps the reference will see later results written into it.
     */
    private WifiDetectResult mWifiDetectResult = new WifiDetectResult();

    @Override
    public boolean init() {
        // Runs on every init call, including repeat calls and calls where TMS is unavailable.
        BrainUtils.initSelroTro(SystemUtils.getAppContext());
        // Without an initialized TMS SDK no manager is created, and init reports failure.
        if (!TMSdkEngine.getHasInit()) {
            Logger2.logWarning(TAG, "initTmsWifiDetectManager: TMS is not supported after initSDK");
            return false;
        }
        // A repeat call returns true without running the manager's init again.
        if (this.mWifiDetectManager != null) {
            Logger2.logDebug(TAG, "already init, ignore it");
            return true;
        }
        this.mWifiDetectManager = ManagerCreatorB.getManager(WifiDetectManager.class);
        if (this.mWifiDetectManager == null) {
            Logger2.logError(TAG, "mWifiDetectManager is null");
            return false;
        } else if (this.mWifiDetectManager.init() >= 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void startDetect(IPluginWifiDetectListener iPluginWifiDetectListener) {
        // Read once into a local. With no manager or no listener, the call returns and the
        // listener is never called.
        WifiDetectManager wifiDetectManager = this.mWifiDetectManager;
        if (wifiDetectManager == null || iPluginWifiDetectListener == null) {
            return;
        }
        // Wraps the plugin listener so the TMS callback is translated before it is forwarded.
        wifiDetectManager.detectDnsAndPhishing(new TmsWifiDetectListener(iPluginWifiDetectListener), 0L);
    }

    @Override
    public void destroy() {
        if (this.mWifiDetectManager == null) {
            return;
        }
        this.mWifiDetectManager.free();
        // Cleared after free, so startDetect becomes a no-op and the next init fetches a fresh
        // manager.
        this.mWifiDetectManager = null;
    }

    /**
     * Maps each TMS code to WifiDetectResult constants: 16 sets both fields to the network-error
     * value 7 and 17 sets both to the no-fake value 1. 18 sets DNS_FAKE with phishing no-fake, 19
     * sets PHISHING_FAKE with DNS no-fake, and anything else sets both to ERROR (15).
     */
    public class TmsWifiDetectListener implements IWifiDetectListener {
        /**
         * Receives the translated result for the detection this wrapper was created for.
         */
        private IPluginWifiDetectListener mPluginWifiDetectListener;

        public TmsWifiDetectListener(IPluginWifiDetectListener iPluginWifiDetectListener) {
            this.mPluginWifiDetectListener = iPluginWifiDetectListener;
        }

        /**
         * Codes 18 and 19 set one field to its fake value and the other to the no-fake value.
         * The listener always receives the same shared instance.
         */
        public void onResult(int resultCode) {
            switch (resultCode) {
                case 16:
                    TmsWifiSecureEngine.this.mWifiDetectResult.setDnsResult(WifiDetectResult.DNS_NETWORK_ERROR);
                    TmsWifiSecureEngine.this.mWifiDetectResult.setPhishingResult(WifiDetectResult.PHISHING_NETWORK_ERROR);
                    break;
                case 17:
                    TmsWifiSecureEngine.this.mWifiDetectResult.setDnsResult(WifiDetectResult.DNS_NO_FAKE);
                    TmsWifiSecureEngine.this.mWifiDetectResult.setPhishingResult(WifiDetectResult.PHISHING_NO_FAKE);
                    break;
                case 18:
                    TmsWifiSecureEngine.this.mWifiDetectResult.setDnsResult(WifiDetectResult.DNS_FAKE);
                    TmsWifiSecureEngine.this.mWifiDetectResult.setPhishingResult(WifiDetectResult.PHISHING_NO_FAKE);
                    break;
                case 19:
                    TmsWifiSecureEngine.this.mWifiDetectResult.setDnsResult(WifiDetectResult.DNS_NO_FAKE);
                    TmsWifiSecureEngine.this.mWifiDetectResult.setPhishingResult(WifiDetectResult.PHISHING_FAKE);
                    break;
                default:
                    TmsWifiSecureEngine.this.mWifiDetectResult.setDnsResult(WifiDetectResult.ERROR);
                    TmsWifiSecureEngine.this.mWifiDetectResult.setPhishingResult(WifiDetectResult.ERROR);
                    break;
            }
            // Called for every code, including unrecognized ones, so the plugin always gets a
            // result once TMS calls back.
            this.mPluginWifiDetectListener.onResult(TmsWifiSecureEngine.this.mWifiDetectResult);
        }
    }
}
