/*
 * Keeps one process-wide handle to the platform PluginUpdateManager and forwards query, install
 * and uninstall requests to it. The single instance is created lazily on the first getInstance
 * call. That first call initialises PluginManager and switches off silent automatic plugin
 * updates. If creation fails, the handle stays null. Each forwarding method then logs and returns
 * without invoking the platform or the callback it was given.
 */
package com.hihonor.aipluginengine.pdk.update.plugin.install;

import android.content.Context;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;
import com.hihonor.android.app.pluginmanager.IPluginQueryCallback;
import com.hihonor.android.app.pluginmanager.IPluginQueryDetailCallback;
import com.hihonor.android.app.pluginmanager.IPluginUpdateStateListener;
import com.hihonor.android.app.pluginmanager.PluginManager;
import com.hihonor.android.app.pluginmanager.PluginUpdateManager;

import java.util.List;

/**
 * 插件更新基础接口，提供关闭静默更新、插件查询、启动下载安装及卸载插件接口
 */
public class OucPluginUpdateAgent {

    private static final String LOG_TAG = "OucPluginUpdateAgent";

    /**
     * Volatile so the reference published inside the synchronized block is seen whole by other
     * threads.
     */
    private static volatile OucPluginUpdateAgent oucPluginUpdateAgent;

    private PluginUpdateManager pluginClientImpl;

    /**
     * A null context or a failed PluginManager.init leaves pluginClientImpl null for the life of
     * the singleton, because getInstance never builds a second instance.
     */
    private OucPluginUpdateAgent(Context context) {
        if (context == null){
            RunLog.e(LOG_TAG, "context is null when new instance");
            return;
        }
        boolean isInitSuccess = PluginManager.init(context);
        if (!isInitSuccess) {
            RunLog.e(LOG_TAG, "init PluginManager failed");
            return;
        }
        pluginClientImpl = PluginUpdateManager.getInstance(context);
        if(pluginClientImpl != null) {
            // 关闭插件静默自动更新
            RunLog.d(LOG_TAG, "set close silent update plugin");
            // Runs once, at singleton creation, so automatic silent updates stay off for every
            // later request in this process.
            pluginClientImpl.registerAutoUpdate(false);
        }
    }

    /**
     * Only the first call's context is used. Later calls get the existing instance even when they
     * pass a different context, including after a failed initialisation.
     */
    public static OucPluginUpdateAgent getInstance(Context context) {
        synchronized (OucPluginUpdateAgent.class) {
            if (oucPluginUpdateAgent == null) {
                oucPluginUpdateAgent = new OucPluginUpdateAgent(context);
            }
            return oucPluginUpdateAgent;
        }
    }

    /**
     * When the handle is missing, the callback is never invoked. Callers that block on it wait
     * until their own timeout.
     */
    public void queryPluginBasicInfoByName(List<String> pluginNames, IPluginQueryCallback callback) {
        if (pluginClientImpl == null){
            RunLog.e(LOG_TAG, "pluginClientImpl is null when queryPluginBasicInfoByName");
            return;
        }
        pluginClientImpl.queryPluginBasicInfoByName(pluginNames, callback);
    }

    public void queryPluginDetailInfoByName(List<String> pluginNames, IPluginQueryDetailCallback callback) {
        if (pluginClientImpl == null){
            RunLog.e(LOG_TAG, "pluginClientImpl is null when queryPluginDetailInfoByName");
            return;
        }
        pluginClientImpl.queryPluginDetailInfo(pluginNames, callback);
    }

    /**
     * startMode is passed through to the platform unchanged. The values used come from
     * OucPluginUpdateManager.
     */
    public void startDownLoadInstall(List<String> pluginNames, int startMode, IPluginUpdateStateListener pluginUpdateStateListener) {
        if (pluginClientImpl == null){
            RunLog.e(LOG_TAG, "pluginClientImpl is null when startDownLoadInstall");
            return;
        }
        pluginClientImpl.startInstall(pluginNames, startMode, pluginUpdateStateListener);
    }

    public void startUninstall(List<String> pluginNames, int startMode, IPluginUpdateStateListener pluginUpdateStateListener) {
        if (pluginClientImpl == null){
            RunLog.e(LOG_TAG, "pluginClientImpl is null when startUninstall");
            return;
        }
        pluginClientImpl.uninstall(pluginNames, startMode, pluginUpdateStateListener);
    }
}
