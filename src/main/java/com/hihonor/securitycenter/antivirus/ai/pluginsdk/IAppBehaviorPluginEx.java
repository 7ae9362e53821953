/*
 * Declares the app behavior extension: initialization with a Context and registration of a
 * behavior data observer.
 */
package com.hihonor.securitycenter.antivirus.ai.pluginsdk;

import android.content.Context;

public interface IAppBehaviorPluginEx {
    void init(Context context);

    void registerAppBehaviorDataObserver(IAppBehaviorDataAnalyzerObserver iAppBehaviorDataAnalyzerObserver);
}
