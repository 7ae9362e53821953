/*
 * Declares queries and reports over app behavior data: control list entries by package, monitored
 * packages by type, risk levels and path ids, feedback reporting, fraud registration and an urgent
 * virus BW list update returned as a map.
 */
package com.hihonor.securitycenter.antivirus.ai.pluginsdk;

import com.hihonor.securitycenter.antivirus.AppControlListEntity;
import com.hihonor.securitycenter.antivirus.FeedbackInfo;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public interface IAppBehaviorData {
    public static final int PASS_CODE = 0;

    void doAppFraudRegister(boolean isRegister);

    String getGroupId(String key);

    /**
     * Without an override every text yields 0, the same value as PASS_CODE.
     */
    default int identifyText(String text) {
        return 0;
    }

    Optional<AppControlListEntity> queryAppListControlEntityByPackName(String packageName);

    List<AppControlListEntity> queryControlEntityListByPkg(Set<String> packageNames);

    List<String> queryMonitorPkgByType(int type);

    int queryMonitorTngRiskLevelByPackName(String packageName);

    String queryPathIdByRiskLevel(int isSuspect, String riskLevel);

    void reportFeedBackData(FeedbackInfo feedbackInfo);

    void reportFeedBackData(List<FeedbackInfo> list);

    Map<String, String> updateVirusBWListUrgently();
}
