/*
 * Declares the AI antivirus plugin, an IPlugin that hands out its antivirus and app behavior
 * extensions, turns AI protection on and off, registers malware observers and takes scan results
 * to sync into its cache.
 */
package com.hihonor.securitycenter.antivirus.ai.pluginsdk;

import com.hihonor.android.app.pluginmanager.IPlugin;
import com.hihonor.android.security.inspection.IMalwareObserver;
import com.hihonor.securitycenter.antivirus.ScanResultEntity;

import java.util.List;

public interface IAiAntivirusPlugin extends IPlugin {
    void checkBindStatus();

    String getAiStatisticsData();

    IAntivirusPluginEx getAntivirusPluginEx();

    IAppBehaviorPluginEx getAppBehaviorPluginEx();

    void init();

    boolean isServiceEnabledByUser();

    void registerMalwareObserver(IMalwareObserver iMalwareObserver);

    void startAiProtection();

    void stopAiProtection();

    void syncCacheFromAg(List<ScanResultEntity> list);

    void unregisterMalwareObserver(IMalwareObserver iMalwareObserver);
}
