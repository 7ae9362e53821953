/*
 * Singleton front for the antivirus engine interface obtained from AiAntivirusPlugin. Each public
 * method first calls isInitAntivirusPluginSuccess, which fetches the interface again while it is
 * still null, then forwards the call and turns any Exception or Error into a log line plus a
 * neutral result (null, false or nothing). init registers one scan observer before starting the
 * engine, and isSupportTargetEngine is what the logo managers use to decide which engine logos to
 * hide.
 */
package com.hihonor.securitycenter.antivirus.plugin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.hihonor.securitycenter.antivirus.ai.pluginsdk.IAntivirusPluginEx;

import org.w3c.dom.Element;

import app.log2.Logger2;

public class AntivirusPluginHelper {
    private static final String TAG = "AntivirusPluginHelper";

    /**
     * 风险病毒库升级间隔(5天).
     */
    private static final long INTERVAL_OF_RISK_VIRUS_LIB_UPDATE = 1000 * 60 * 60 * 24 * 5;

    private AntivirusScanObserver mScanObserver;
    private IAntivirusPluginEx mAntivirusPluginEx;

    private AntivirusPluginHelper() {
        // May be null when the AI plugin is absent; later calls retry through
        // isInitAntivirusPluginSuccess.
        mAntivirusPluginEx =
                AiAntivirusPlugin.getInstance().getAntivirusPluginEx();
    }

    public static AntivirusPluginHelper getInstance() {
        // The holder class is loaded on the first call here, so the instance is built lazily and
        // thread-safely by class initialisation.
        return SingletonHolder.INSTANCE;
    }

    /**
     * Retries the fetch on every call while the interface is still null, so the helper starts
     * working as soon as the plugin becomes available.
     */
    private boolean isInitAntivirusPluginSuccess() {
        if (mAntivirusPluginEx != null) {
            return true;
        } else {
            mAntivirusPluginEx =
                    AiAntivirusPlugin.getInstance()
                            .getAntivirusPluginEx();
            return mAntivirusPluginEx != null;
        }
    }

    public Bundle call(String name, Bundle bundles) {
        try {
            if (isInitAntivirusPluginSuccess()) {
                return mAntivirusPluginEx.call(name, bundles);
            }
        } catch (Exception exception) {
            Logger2.logError(TAG, "call: Non-business scene exception.");
        } catch (Error er) {
            Logger2.logError(TAG, "call: Non-business scene error.");
        }
        // Null covers both a missing plugin and a failed call.
        return null;
    }

    public void cancelUpdateVirusLib() {
        try {
            if (isInitAntivirusPluginSuccess()) {
                mAntivirusPluginEx.cancelUpdateVirusLib();
            }
        } catch (Exception exception) {
            Logger2.logError(TAG, "cancelUpdateVirusLib: Non-business scene exception.");
        } catch (Error er) {
            Logger2.logError(TAG, "cancelUpdateVirusLib: Non-business scene error.");
        }
    }

    public void init(Context context) {
        Logger2.logDebug(TAG, "startAntivirusService");
        // A null context is only logged; the method continues and passes it on to the plugin's
        // init.
        if (context == null) {
            Logger2.logInfo(TAG, "startAntivirusService params is null.");
        }
        try {
            if (isInitAntivirusPluginSuccess()) {
                // The observer is registered once for the lifetime of this singleton; repeated
                // init calls re-run the plugin's init but do not register a second observer.
                if (mScanObserver == null) {
                    mScanObserver = new AntivirusScanObserver();
                    mAntivirusPluginEx.registerAntivirusScanObserver(mScanObserver);
                }
                mAntivirusPluginEx.init(context);
            }
        } catch (Exception exception) {
            Logger2.logError(TAG, "startAntivirusService: Non-business scene exception.");
        } catch (Error er) {
            Logger2.logError(TAG, "startAntivirusService: Non-business scene error.");
        }
    }

    public boolean isSupportTargetEngine(String providerName) {
        try {
            // Short-circuits to false when no plugin interface can be obtained, which makes the
            // logo managers hide that engine's logo.
            return isInitAntivirusPluginSuccess() && mAntivirusPluginEx
                    .isSupportTargetEngine(providerName);
        } catch (Exception exception) {
            Logger2.logError(TAG, "isSupportTargetEngine: Non-business scene exception.");
        } catch (Error er) {
            Logger2.logError(TAG, "isSupportTargetEngine: Non-business scene error.");
        }
        return false;
    }

    public void processForAntivirusConfig(Context context,
            Element antivirusElement) {
        try {
            if (isInitAntivirusPluginSuccess()) {
                mAntivirusPluginEx.processForAntivirusConfig(context, antivirusElement);
            }
        } catch (Exception exception) {
            Logger2.logError(TAG, "processForAntivirusConfig: Non-business scene exception.");
        } catch (Error er) {
            Logger2.logError(TAG, "processForAntivirusConfig: Non-business scene error.");
        }
    }

    public void registerPluginAutoUpdate(boolean isAutoUpdate) {
        try {
            if (isInitAntivirusPluginSuccess()) {
                mAntivirusPluginEx.registerPluginAutoUpdate(isAutoUpdate);
            }
        } catch (Exception exception) {
            // Failures here are logged under the label setNetworkSwitch, not
            // registerPluginAutoUpdate.
            Logger2.logError(TAG, "setNetworkSwitch: Non-business scene exception.");
        } catch (Error er) {
            Logger2.logError(TAG, "setNetworkSwitch: Non-business scene error.");
        }
    }

    public void updateVirusLib(Handler callbackHandler) {
        try {
            if (isInitAntivirusPluginSuccess()) {
                // The handler is passed through as given; without a plugin interface nothing is
                // forwarded and nothing is sent back to it.
                mAntivirusPluginEx.updateVirusLib(callbackHandler);
            }
        } catch (Exception exception) {
            Logger2.logError(TAG, "updateVirusLib: Non-business scene exception.");
        } catch (Error er) {
            Logger2.logError(TAG, "updateVirusLib: Non-business scene error.");
        }
    }

    /**
     * Holds the single instance; its static field is created when this class is first used, in
     * getInstance.
     */
    public static final class SingletonHolder {
        public static final AntivirusPluginHelper INSTANCE = new AntivirusPluginHelper();

        private SingletonHolder() {
        }
    }
}
