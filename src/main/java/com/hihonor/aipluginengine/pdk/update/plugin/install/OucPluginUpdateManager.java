/*
 * Turns the agent's callback-based plugin queries into blocking calls and exposes install and
 * uninstall requests with simple flags. Each query creates a zero-permit semaphore and hands the
 * agent a binder callback. It then waits up to sixty seconds for that callback to release the
 * permit. The result map is filled on the callback thread and read by the waiting caller, so both
 * sides synchronise on it. The caller returns a copy of the map. Install and uninstall calls
 * return at once, and progress is reported only through the listener they are given.
 */
package com.hihonor.aipluginengine.pdk.update.plugin.install;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;
import com.hihonor.android.app.pluginmanager.CloudPluginDetailInfo;
import com.hihonor.android.app.pluginmanager.CloudPluginInfo;
import com.hihonor.android.app.pluginmanager.IPluginQueryCallback;
import com.hihonor.android.app.pluginmanager.IPluginQueryDetailCallback;
import com.hihonor.android.app.pluginmanager.IPluginUpdateStateListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 插件查询、安装与卸载管理
 */
public class OucPluginUpdateManager {

    private static final String LOG_TAG = "OucPluginUpdateManager";

    /**
     * 查询超时时间
     */
    private static final long MAX_QUERY_WAIT_TIME_MILLIS = 60000L;

    private final Context context;

    public OucPluginUpdateManager(Context context) {
        this.context = context;
    }

    /**
     * Returns true when any of name, changelog SHA-256 or changelog URL is empty, or when the
     * version code is negative. For example, versionCode -1 or an empty changelog URL marks the
     * entry invalid.
     */
    private boolean invalidCloudPluginDetailInfo(CloudPluginDetailInfo detailInfo) {
        return TextUtils.isEmpty(detailInfo.getPluginName())
                || TextUtils.isEmpty(detailInfo.getChangelogSha256())
                || TextUtils.isEmpty(detailInfo.getChangelogUrl())
                || detailInfo.getVersionCode() < 0;
    }

    /**
     * Returns a map keyed by plugin name. The map is empty for null or empty input, a negative
     * status, an empty reply, a reply that does not cover exactly the requested names, a timeout
     * or an interrupt.
     */
    public Map<String, CloudPluginInfo> queryPluginBasicInfo(List<String> pluginNames) {
        Map<String, CloudPluginInfo> result = new HashMap<>();
        if (pluginNames == null || pluginNames.isEmpty()) {
            RunLog.w(LOG_TAG, "pluginNames is empty when queryPluginBasicInfo");
            return result;
        }
        try {
            // Zero permits means tryAcquire below blocks until one of the callback branches calls
            // release.
            Semaphore lock = new Semaphore(0, true);
            OucPluginUpdateAgent.getInstance(context).queryPluginBasicInfoByName(pluginNames,
                    new IPluginQueryCallback.Stub() {
                        @Override
                        public void onStatus(int requestId, int status, String msg) {
                            // Status 0 only logs. The permit is released later by onResult.
                            if (status == 0) {
                                RunLog.i(LOG_TAG, "queryPluginBasicInfo, plugin query success");
                                return;
                            }
                            // A negative status wakes the caller at once with the still-empty map.
                            // A positive status only logs and keeps the caller waiting.
                            if (status < 0) {
                                RunLog.e(LOG_TAG, "queryPluginBasicInfo, plugin query failed");
                                lock.release();
                            } else {
                                RunLog.d(LOG_TAG, "queryPluginBasicInfo, status:" + status);
                            }
                        }

                        @Override
                        public void onResult(int requestId, List<CloudPluginInfo> cloudPluginInfoList) {
                            RunLog.d(LOG_TAG, "on result queryPluginBasicInfo: " + requestId);
                            if (cloudPluginInfoList == null || cloudPluginInfoList.isEmpty()) {
                                RunLog.e(LOG_TAG, "onResult, invalid cloudPluginInfoList");
                                lock.release();
                                return;
                            }
                            // Guards the map against the caller copying it while this callback
                            // thread is writing.
                            synchronized (result) {
                            cloudPluginInfoList.forEach(cloudPlugin -> {
                                // Entries with the same plugin name overwrite each other, so only
                                // the last one for a name is kept.
                                CloudPluginInfo cloudPluginInfo = result.put(cloudPlugin.getPluginName(), cloudPlugin);
                            });
                            // 确保所有上报的插件都有信息返回，否则清空result
                            if (pluginNames.size() != result.size()
                                    || !pluginNames.stream().allMatch(result::containsKey)) {
                                RunLog.e(LOG_TAG, "onResult, data is not matched");
                                result.clear();
                            }
                            }
                            lock.release();
                        }
                    });
            // The boolean result is not checked. After a timeout, the method falls through and
            // copies whatever the map holds at that moment.
            lock.tryAcquire(MAX_QUERY_WAIT_TIME_MILLIS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            RunLog.e(LOG_TAG, "queryPluginBasicInfo InterruptedException", e);
        }

        // Copying under the lock gives the caller a snapshot, so a late callback that clears or
        // fills the map afterwards cannot change the returned value.
        synchronized (result) {
            return new HashMap<>(result);
        }
    }

    /**
     * Same blocking pattern and the same empty-map cases as queryPluginBasicInfo. In addition,
     * each entry must pass invalidCloudPluginDetailInfo.
     */
    public Map<String, CloudPluginDetailInfo> queryPluginDetailInfo(List<String> pluginNames) {
        Map<String, CloudPluginDetailInfo> result = new HashMap<>();
        if (pluginNames == null || pluginNames.isEmpty()) {
            RunLog.w(LOG_TAG, "pluginNames is empty when queryPluginDetailInfo");
            return result;
        }
        try {
            Semaphore lock = new Semaphore(0, true);
            OucPluginUpdateAgent.getInstance(context).queryPluginDetailInfoByName(pluginNames,
                    new IPluginQueryDetailCallback.Stub() {
                        @Override
                        public void onStatus(int requestId, int status, String msg) {
                            RunLog.d(LOG_TAG, "query detail status " + status);
                            // Unlike the basic query, status 0 and positive statuses are treated
                            // alike: they only log, and the wait continues until onResult.
                            if (status < 0) {
                                RunLog.e(LOG_TAG, "queryPluginDetailInfo, plugin query failed: " + status);
                                lock.release();
                            }
                        }

                        @Override
                        public void onResult(int requestId, List<CloudPluginDetailInfo> cloudPluginDetailInfoList) {
                            RunLog.d(LOG_TAG, "on result queryPluginDetailInfo: " + requestId);
                            if (cloudPluginDetailInfoList == null || cloudPluginDetailInfoList.isEmpty()) {
                                RunLog.e(LOG_TAG, "onResult, invalid detailInfoList");
                                lock.release();
                                return;
                            }
                            synchronized (result) {
                            for (CloudPluginDetailInfo detailInfo : cloudPluginDetailInfoList) {
                                if (invalidCloudPluginDetailInfo(detailInfo)) {
                                    RunLog.w(LOG_TAG,
                                            "onResult, check detail info failed: " + detailInfo.getPluginName());
                                    // Stops adding the remaining entries at the first invalid one.
                                    // Because that plugin then has no entry, the match check below
                                    // normally empties the map. For example, requested [a, b] with
                                    // b lacking a changelog URL leaves {a}, and 1 against 2 clears
                                    // it.
                                    break;
                                }
                                result.put(detailInfo.getPluginName(), detailInfo);
                            }
                            // 确保所有上报的插件都有信息返回，否则清空result
                            if (pluginNames.size() != result.size()
                                    || !pluginNames.stream().allMatch(result::containsKey)) {
                                RunLog.e(LOG_TAG, "onResult, detailInfo data is not matched");
                                result.clear();
                            }
                            }
                            lock.release();
                        }
                    });
            lock.tryAcquire(MAX_QUERY_WAIT_TIME_MILLIS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            RunLog.e(LOG_TAG, "queryPluginDetailInfo InterruptedException", e);
        }

        synchronized (result) {
            return new HashMap<>(result);
        }
    }

    /**
     * wifiOnly selects startMode 1, otherwise 3. The kill-process variants below use 0 and 2
     * instead.
     */
    public void startInstall(String pluginName, IPluginUpdateStateListener pluginUpdateStateListener,
                             boolean wifiOnly) {
        // The name is wrapped in a one-element immutable list so that it goes through the same
        // agent method as the list overload.
        OucPluginUpdateAgent.getInstance(context).startDownLoadInstall(Collections.singletonList(pluginName),
                wifiOnly ? 1 : 3, pluginUpdateStateListener);
    }

    public void startInstall(List<String> pluginNames, IPluginUpdateStateListener pluginUpdateStateListener, boolean wifiOnly) {
        OucPluginUpdateAgent.getInstance(context).startDownLoadInstall(pluginNames,
                wifiOnly ? 1 : 3, pluginUpdateStateListener);
    }

    /**
     * Same as startInstall except for the startMode values: 0 when wifiOnly is set, 2 otherwise.
     */
    public void startInstallAndKillProcess(String pluginName, IPluginUpdateStateListener pluginUpdateStateListener,
                                           boolean wifiOnly) {
        OucPluginUpdateAgent.getInstance(context).startDownLoadInstall(Collections.singletonList(pluginName),
                wifiOnly ? 0 : 2,
                pluginUpdateStateListener);
    }

    public void startInstallAndKillProcess(List<String> pluginNames,
                                           IPluginUpdateStateListener pluginUpdateStateListener, boolean wifiOnly) {
        OucPluginUpdateAgent.getInstance(context).startDownLoadInstall(pluginNames,
                wifiOnly ? 0 : 2, pluginUpdateStateListener);
    }

    /**
     * Uninstall always passes startMode 1. Results arrive only through the listener, which is
     * never called when the agent failed to initialise.
     */
    public void startUninstall(String pluginName, IPluginUpdateStateListener pluginUpdateStateListener) {
        OucPluginUpdateAgent.getInstance(context).startUninstall(Collections.singletonList(pluginName),
                1, pluginUpdateStateListener);
    }

    public void startUninstall(List<String> pluginNames, IPluginUpdateStateListener pluginUpdateStateListener) {
        OucPluginUpdateAgent.getInstance(context).startUninstall(pluginNames,
                1, pluginUpdateStateListener);
    }

}
