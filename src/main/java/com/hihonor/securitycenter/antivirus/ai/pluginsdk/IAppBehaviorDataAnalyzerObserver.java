/*
 * Callback through which behavior analysis delivers BehaviorResultEntity events.
 */
package com.hihonor.securitycenter.antivirus.ai.pluginsdk;

import com.hihonor.securitycenter.antivirus.BehaviorResultEntity;

public interface IAppBehaviorDataAnalyzerObserver {
    void onBehaviorEvent(BehaviorResultEntity behaviorResultEntity);
}
