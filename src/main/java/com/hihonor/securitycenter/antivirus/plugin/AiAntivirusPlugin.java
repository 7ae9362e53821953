/*
 * Wraps the optional AI protection plugin named "aiprotection" behind a lazily created singleton.
 * The constructor tries to load the plugin, and every public method calls getAiAntivirusPlugin
 * again first, so a plugin that appears after construction is loaded on the next call. Each method
 * forwards to the plugin only when it is loaded and catches exceptions, logging them and returning
 * a neutral default (nothing, "", false or null) instead of failing the caller.
 * AntivirusPluginHelper gets its engine interface from here through getAntivirusPluginEx.
 */
package com.hihonor.securitycenter.antivirus.plugin;

import com.hihonor.android.security.inspection.IMalwareObserver;
import com.hihonor.securitycenter.antivirus.ScanResultEntity;
import com.hihonor.securitycenter.antivirus.ai.pluginsdk.IAiAntivirusPlugin;
import com.hihonor.securitycenter.antivirus.ai.pluginsdk.IAntivirusPluginEx;
import com.hihonor.securitycenter.antivirus.ai.pluginsdk.IAppBehaviorPluginEx;

import app.log2.Logger2;
import app.plugin.PluginUtils;

import java.util.List;

public class AiAntivirusPlugin {
    /**
     * AI病毒查杀插件名称.
     */
    private static final String AI_ANTIVIRUS_PLUGIN_NAME = "aiprotection";
    private static final String TAG = "AiAntivirusPlugin";
    /**
     * LOCK guards the first creation; the volatile instance makes the double-checked locking in
     * getInstance publish a fully built object to other threads.
     */
    private static final Object LOCK = new Object();
    private static volatile AiAntivirusPlugin sInstance = null;
    /**
     * Cached plugin; stays null while the plugin is absent or loading returned null.
     */
    private IAiAntivirusPlugin mAiProtectionPlugin = null;

    private AiAntivirusPlugin() {
        mAiProtectionPlugin = getAiAntivirusPlugin();
    }

    public static AiAntivirusPlugin getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new AiAntivirusPlugin();
                }
            }
        }

        return sInstance;
    }

    /**
     * 查找AI病毒查杀插件实例.
     *
     * @return AI病毒查杀插件实现类
     */
    private IAiAntivirusPlugin getAiAntivirusPlugin() {
        // A load is tried only while nothing is cached and the plugin exists, so once a plugin is
        // cached later calls reuse it without looking again.
        if (mAiProtectionPlugin == null && PluginUtils.isPluginExist(
                AI_ANTIVIRUS_PLUGIN_NAME)) {
            mAiProtectionPlugin =
                    PluginUtils.loadPlugin(
                            AI_ANTIVIRUS_PLUGIN_NAME, IAiAntivirusPlugin.class, false);
        }
        return mAiProtectionPlugin;
    }

    public void checkBindStatus() {
        Logger2.logInfo(TAG, "checkBindStatus start.");
        try {
            // The getter also stores into the field, so a non-null result guarantees the field
            // used on the next line is set.
            if (getAiAntivirusPlugin() != null) {
                mAiProtectionPlugin.checkBindStatus();
            }
        } catch (Exception exception) {
            Logger2.logError(TAG, "checkBindStatus: Non-business scene exception.");
        }
    }

    public String getAiStatisticsData() {
        Logger2.logInfo(TAG, "getAiStatisticsData start.");
        try {
            if (getAiAntivirusPlugin() != null) {
                return mAiProtectionPlugin.getAiStatisticsData();
            }
        } catch (Exception exception) {
            Logger2.logError(TAG, "getAiStatisticsData: Non-business scene exception.");
        }
        // Reached when the plugin is absent or the call threw, so callers see "" for both cases.
        return "";
    }

    /**
     * 获取查杀插件.
     *
     * @return 插件不存在或者出现异常,返回null;否则返回查杀插件实例
     */
    public IAntivirusPluginEx getAntivirusPluginEx() {
        Logger2.logInfo(TAG, "getAntivirusPluginEx start.");
        try {
            if (getAiAntivirusPlugin() != null) {
                return mAiProtectionPlugin.getAntivirusPluginEx();
            }
        } catch (Exception exception) {
            Logger2.logError(TAG, "getAntivirusPluginEx: Non-business scene exception.");
        } catch (Error er) {
            Logger2.logError(TAG, "getAntivirusPluginEx: Non-business scene error.");
        }
        return null;
    }

    /**
     * 获取应用行为插件.
     *
     * @return 插件不存在或者出现异常,返回null;否则返回应用行为插件实例
     */
    public IAppBehaviorPluginEx getAppBehaviorPluginEx() {
        Logger2.logInfo(TAG, "Behavior-test: getAppBehaviorPluginEx start.");
        try {
            if (getAiAntivirusPlugin() != null) {
                return mAiProtectionPlugin.getAppBehaviorPluginEx();
            }
        } catch (Exception exception) {
            Logger2.logError(TAG, "getAppBehaviorPluginEx: Non-business scene exception.");
        } catch (Error er) {
            Logger2.logError(TAG, "getAppBehaviorPluginEx: Non-business scene error.");
        }
        // Null means the plugin is absent or failed; callers cannot tell which.
        return null;
    }

    public void init() {
        Logger2.logInfo(TAG, "init start.");
        try {
            if (getAiAntivirusPlugin() != null) {
                mAiProtectionPlugin.init();
            }
        } catch (Exception exception) {
            Logger2.logError(TAG, "init: Non-business scene exception.");
        }
    }

    public boolean isServiceEnabledByUser() {
        Logger2.logInfo(TAG, "isServiceEnabledByUser start.");
        try {
            if (getAiAntivirusPlugin() != null) {
                return mAiProtectionPlugin.isServiceEnabledByUser();
            }
        } catch (Exception exception) {
            Logger2.logError(TAG, "isServiceEnabledByUser: Non-business scene exception.");
        }
        // Defaults to false, so an absent or failing plugin reads as a service the user has not
        // enabled.
        return false;
    }

    public void registerMalwareObserver(IMalwareObserver observe) {
        Logger2.logInfo(TAG, "registerMalwareObserver start.");
        try {
            if (getAiAntivirusPlugin() != null) {
                mAiProtectionPlugin.registerMalwareObserver(observe);
            }
        } catch (Exception exception) {
            Logger2.logError(TAG, "registerMalwareObserver: Non-business scene exception.");
        }
    }

    public void startAiProtection() {
        Logger2.logInfo(TAG, "startAiProtection start.");
        try {
            if (getAiAntivirusPlugin() != null) {
                mAiProtectionPlugin.startAiProtection();
            }
        } catch (Exception exception) {
            Logger2.logError(TAG, "startAiProtection: Non-business scene exception.");
        }
    }

    public void stopAiProtection() {
        Logger2.logInfo(TAG, "stopAiProtection start.");
        try {
            if (getAiAntivirusPlugin() != null) {
                mAiProtectionPlugin.stopAiProtection();
            }
        } catch (Exception exception) {
            Logger2.logError(TAG, "stopAiProtection: Non-business scene exception.");
        }
    }

    public void syncCacheFromAg(List<ScanResultEntity> cpy) {
        Logger2.logInfo(TAG, "sync ag guard's cache.");
        try {
            if (getAiAntivirusPlugin() != null) {
                // The list is passed to the plugin as given.
                mAiProtectionPlugin.syncCacheFromAg(cpy);
            }
        } catch (Exception exception) {
            Logger2.logError(TAG, "synccachefromag: Non-business scene exception.");
        }
    }

    public void unRegisterAiObserver(IMalwareObserver observe) {
        Logger2.logInfo(TAG, "unregisterMalwareObserver start.");
        try {
            if (getAiAntivirusPlugin() != null) {
                // Forwards to the plugin's unregisterMalwareObserver; an observer registered while
                // the plugin was absent was never passed on, and the same holds when removing it.
                mAiProtectionPlugin.unregisterMalwareObserver(observe);
            }
        } catch (Exception exception) {
            Logger2.logError(TAG, "unregisterMalwareObserver: Non-business scene exception.");
        }
    }
}
