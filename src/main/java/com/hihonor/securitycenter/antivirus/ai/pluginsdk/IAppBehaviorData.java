package com.hihonor.securitycenter.antivirus.ai.pluginsdk;

import com.hihonor.securitycenter.antivirus.AppControlListEntity;
import com.hihonor.securitycenter.antivirus.FeedbackInfo;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public interface IAppBehaviorData {
    /**
     * Equals the value the default identifyText returns, so an implementation that keeps the
     * default passes every text.
     */
    public static final int PASS_CODE = 0;

    void doAppFraudRegister(boolean z);

    String getGroupId(String str);

    default int identifyText(String str) {
        return 0;
    }

    Optional<AppControlListEntity> queryAppListControlEntityByPackName(String str);

    List<AppControlListEntity> queryControlEntityListByPkg(Set<String> set);

    List<String> queryMonitorPkgByType(int i);

    int queryMonitorTngRiskLevelByPackName(String str);

    String queryPathIdByRiskLevel(int i, String str);

    void reportFeedBackData(FeedbackInfo feedbackInfo);

    void reportFeedBackData(List<FeedbackInfo> list);

    Map<String, String> updateVirusBWListUrgently();
}
