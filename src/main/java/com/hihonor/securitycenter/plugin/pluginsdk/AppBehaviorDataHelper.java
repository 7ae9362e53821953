/*
 * Holds, in one process-wide instance, the behaviour-data interface that a plugin supplies, and
 * passes every call on to it. Each method reads the volatile field once into a local and either
 * forwards the call or returns an empty default: "", 0, an empty Optional, list or map, or for the
 * void methods nothing at all. setAppBehaviorData may run at any time, and passing null detaches
 * the plugin again.
 */
package com.hihonor.securitycenter.plugin.pluginsdk;

import com.hihonor.securitycenter.antivirus.AppControlListEntity;
import com.hihonor.securitycenter.antivirus.FeedbackInfo;
import com.hihonor.securitycenter.antivirus.ai.pluginsdk.IAppBehaviorData;
import com.hihonor.securitycenter.antivirus.utils.HwLog;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * The app's way to the behaviour data of the app-behaviour plugin: the plugin hands in its
 * IAppBehaviorData when it loads, and every call goes on to it. While no plugin has handed one in,
 * queries find nothing and feedback is dropped.
 */
public final class AppBehaviorDataHelper implements IAppBehaviorData {
    private static final String TAG = "AppBehaviorDataHelper";

    /**
     * volatile, so a plugin set on one thread is seen by calls made on other threads; it is null
     * until setAppBehaviorData is called.
     */
    private volatile IAppBehaviorData mData;

    private AppBehaviorDataHelper() {
    }

    /**
     * The instance is created when getInstance first loads Holder, and the JVM performs that class
     * initialisation only once, even with several threads.
     */
    public static AppBehaviorDataHelper getInstance() {
        return Holder.INSTANCE;
    }

    public void setAppBehaviorData(IAppBehaviorData data) {
        mData = data;
    }

    @Override
    public void doAppFraudRegister(boolean isRegister) {
        // Copying the field once means that a concurrent setAppBehaviorData(null) between the
        // check and the call cannot lead to a call on null.
        IAppBehaviorData data = mData;
        if (data != null) {
            data.doAppFraudRegister(isRegister);
        }
    }

    @Override
    public String getGroupId(String key) {
        IAppBehaviorData data = mData;
        return data == null ? "" : data.getGroupId(key);
    }

    @Override
    public Optional<AppControlListEntity> queryAppListControlEntityByPackName(String packageName) {
        IAppBehaviorData data = mData;
        return data == null ? Optional.empty() : data.queryAppListControlEntityByPackName(packageName);
    }

    @Override
    public List<AppControlListEntity> queryControlEntityListByPkg(Set<String> packageNames) {
        IAppBehaviorData data = mData;
        return data == null ? Collections.emptyList() : data.queryControlEntityListByPkg(packageNames);
    }

    @Override
    public List<String> queryMonitorPkgByType(int type) {
        IAppBehaviorData data = mData;
        return data == null ? Collections.emptyList() : data.queryMonitorPkgByType(type);
    }

    @Override
    public int queryMonitorTngRiskLevelByPackName(String packageName) {
        IAppBehaviorData data = mData;
        // Without a plugin the risk level is 0.
        return data == null ? 0 : data.queryMonitorTngRiskLevelByPackName(packageName);
    }

    @Override
    public String queryPathIdByRiskLevel(int isSuspect, String riskLevel) {
        IAppBehaviorData data = mData;
        return data == null ? "" : data.queryPathIdByRiskLevel(isSuspect, riskLevel);
    }

    @Override
    public void reportFeedBackData(FeedbackInfo feedbackInfo) {
        IAppBehaviorData data = mData;
        if (data == null) {
            // Only the single-item variant logs the dropped feedback; the list variant drops it
            // without a log.
            HwLog.info(TAG, "no behaviour plugin, feedback dropped");
            return;
        }
        data.reportFeedBackData(feedbackInfo);
    }

    @Override
    public void reportFeedBackData(List<FeedbackInfo> list) {
        IAppBehaviorData data = mData;
        if (data != null) {
            data.reportFeedBackData(list);
        }
    }

    @Override
    public Map<String, String> updateVirusBWListUrgently() {
        IAppBehaviorData data = mData;
        // Collections.emptyMap is immutable, so callers must not add to the map returned without a
        // plugin.
        return data == null ? Collections.emptyMap() : data.updateVirusBWListUrgently();
    }

    private static final class Holder {
        private static final AppBehaviorDataHelper INSTANCE = new AppBehaviorDataHelper();
    }
}
