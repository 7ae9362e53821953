/*
 * Declares the antivirus engine extension: a Bundle-in, Bundle-out call by name, virus library
 * update through a Handler and its cancel, configuration from an XML element, engine support
 * checks and scan observer registration.
 */
package com.hihonor.securitycenter.antivirus.ai.pluginsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import org.w3c.dom.Element;

public interface IAntivirusPluginEx {
    Bundle call(String name, Bundle bundle);

    void cancelUpdateVirusLib();

    void init(Context context);

    boolean isSupportTargetEngine(String providerName);

    void processForAntivirusConfig(Context context, Element element);

    void registerAntivirusScanObserver(IAntivirusScanObserver iAntivirusScanObserver);

    void registerPluginAutoUpdate(boolean isAutoUpdate);

    void updateVirusLib(Handler handler);
}
