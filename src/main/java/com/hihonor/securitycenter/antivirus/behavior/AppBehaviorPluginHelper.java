/*
 * Keeps one process-wide helper that connects the app behaviour plugin, obtained from the
 * antivirus plugin, registers a result observer with it and starts its initialization. init first
 * makes sure the plugin extension is available, looking it up again if the earlier lookup returned
 * null. It then registers the observer once, initializes the plugin, and queues a background task
 * that refreshes behaviour data and then processes path ids.
 */
package com.hihonor.securitycenter.antivirus.behavior;

import android.content.Context;

import com.hihonor.securitycenter.antivirus.ai.pluginsdk.IAppBehaviorPluginEx;
import com.hihonor.securitycenter.antivirus.behavior.db.BehaviorUpdateNotify;
import com.hihonor.securitycenter.antivirus.plugin.AiAntivirusPlugin;

import concurrent.SerialExecutor;

import app.log2.Logger2;

public class AppBehaviorPluginHelper {
    private static final String APP_BEHAVIOR_INIT_TASK_NAME = "app_behavior_init_task_name";
    private static final String TAG = "AppBehaviorPluginHelper";
    private AppBehaviorDataAnalyzerObserver mBehaviorObserver;
    /**
     * Looked up when the singleton is created; it may be null at that point, and the availability
     * check fetches it again.
     */
    private IAppBehaviorPluginEx mAppBehaviorPluginEx = AiAntivirusPlugin.getInstance().getAppBehaviorPluginEx();

    private AppBehaviorPluginHelper() {
    }

    /**
     * The nested holder delays creating the instance until getInstance first reads INSTANCE, and
     * class initialization makes that creation happen only once.
     */
    public static final class SingletonHolder {
        public static final AppBehaviorPluginHelper INSTANCE = new AppBehaviorPluginHelper();

        private SingletonHolder() {
        }
    }

    public static AppBehaviorPluginHelper getInstance() {
        Logger2.logInfo(TAG, "Behavior-test: getInstance");
        return SingletonHolder.INSTANCE;
    }

    private boolean isInitAppBehaviorPluginSuccess() {
        Logger2.logInfo(TAG, "Behavior-test: isInitAppBehaviorPluginSuccess");
        if (this.mAppBehaviorPluginEx == null) {
            Logger2.logInfo(TAG, "Behavior-test: mAppBehaviorPluginEx is null");
            this.mAppBehaviorPluginEx = AiAntivirusPlugin.getInstance().getAppBehaviorPluginEx();
            if (this.mAppBehaviorPluginEx != null) {
                return true;
            }
            return false;
        }
        Logger2.logInfo(TAG, "Behavior-test: mAppBehaviorPluginEx is not null, return true");
        return true;
    }

    /**
     * The task runs updateAllBehavior before processForInit; any exception or error thrown out of
     * execute is logged instead of propagating.
     */
    private void processPathIdForInit() {
        Logger2.logInfo(TAG, "processPathIdForInit");
        try {
            new SerialExecutor().execute(
                    () -> {
                        BehaviorUpdateNotify.getInstance().updateAllBehavior();
                        PathIdProcessor.getInstance().processForInit();
                    }
            );
        } catch (Exception unused) {
            Logger2.logError(TAG, "executorTaskExecute occur exception, task name is app_behavior_init_task_name");
        } catch (Error unused) {
            Logger2.logError(TAG, "executorTaskExecute occur error, task name is app_behavior_init_task_name");
        }
    }

    public void init(Context context) {
        Logger2.logInfo(TAG, "Behavior-test: init");
        // A null context is only logged; init still goes on and passes it to the plugin.
        if (context == null) {
            Logger2.logInfo(TAG, "Behavior-test: init context params is null.");
        }
        try {
            if (isInitAppBehaviorPluginSuccess()) {
                // The observer is created and registered only on the first successful call, so
                // repeated calls register no duplicates, while plugin init and the background task
                // run on every call.
                if (this.mBehaviorObserver == null) {
                    Logger2.logInfo(TAG, "Behavior-test: mBehaviorObserver is null");
                    this.mBehaviorObserver = new AppBehaviorDataAnalyzerObserver();
                    this.mAppBehaviorPluginEx.registerAppBehaviorDataObserver(this.mBehaviorObserver);
                }
                this.mAppBehaviorPluginEx.init(context);
                processPathIdForInit();
            }
        } catch (Exception unused) {
            Logger2.logError(TAG, "startAntivirusService: Non-business scene exception.");
        } catch (Error unused) {
            Logger2.logError(TAG, "startAntivirusService: Non-business scene error.");
        }
    }
}
