/*
 * Receives behaviour results from the analysis plugin and forwards each non-null result to the
 * risk dialog controller singleton, which shows tips for it.
 */
package com.hihonor.securitycenter.antivirus.behavior;

import com.hihonor.securitycenter.antivirus.BehaviorResultEntity;
import com.hihonor.securitycenter.antivirus.ai.pluginsdk.IAppBehaviorDataAnalyzerObserver;
import com.hihonor.securitycenter.antivirus.behavior.ui.AppBehaviorRiskDialogController;

import app.log2.Logger2;

public class AppBehaviorDataAnalyzerObserver implements IAppBehaviorDataAnalyzerObserver {
    private static final String TAG = "AppBehaviorDataAnalyzerObserver";

    @Override
    public void onBehaviorEvent(BehaviorResultEntity behaviorEntity) {
        Logger2.logInfo(TAG, "begin onBehaviorEvent");
        // A null entity is logged and dropped, so the controller never receives null.
        if (behaviorEntity == null) {
            Logger2.logError(TAG, "behaviorEntity is null");
            return;
        }
        Logger2.logInfo(TAG, "behaviorEntity = " + behaviorEntity);
        AppBehaviorRiskDialogController.getInstance().showBehaviorAppTips(behaviorEntity);
    }
}
