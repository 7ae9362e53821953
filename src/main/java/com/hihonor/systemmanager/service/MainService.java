package com.hihonor.systemmanager.service;

import android.app.AppOpsManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.hihonor.notificationmanager.service.SendNotificationService;
import com.hihonor.systemmanager.cyvemex.traffic.netnotify.TrafficChangeNotifier;
import com.hihonor.systemmanager.preventmode.PreventModeController;

import app.autodetect.AutoDetectReceiver;
import app.concurrent.HsmExecutor;
import app.helper.AuthorizeManager;
import app.helper.SystemHelper;
import app.log.HwLog2;
import app.monitor2.DailyAlarmScheduler;
import app.notice.EnhanceServiceNotification;
import app.notice.ModuleAuthorizer;
import app.service.startup.AppOpsChangeListener;
import app.service.startup.InitNetHashMapService;
import app.service.startup.NotificationUpgradeTask;
import app.service.startup.RecoverOldClubPreferenceTask;
import app.service.startup.SettingsChangeListener;
import autoclean.AutoCleanServer;
import service.lifecycle.ServiceCallbacks;

import java.util.ArrayList;

/**
 * Host of the service process. The Application starts it by name in the :service process with
 * the pid in "process_id". It creates the ServiceCallbacks of the features, runs their init once,
 * and hands them every start command, configuration change and the destroy.
 */
public final class MainService extends Service {
    private static final String TAG = "MainService";

    /**
     * Pid of the service process that started this host; 0 until the first start command.
     */
    public static int serviceFlag;

    public final ArrayList<ServiceCallbacks> callbacks = new ArrayList<>();

    /**
     * Registered while the privacy policy is not yet accepted; SettingsChangeListener type 0 calls
     * onUserAgreed and unregisters it on agreement.
     */
    public final SettingsChangeListener authorizeCallback = new SettingsChangeListener(0, this);

    public AppOpsChangeListener opChangeListener;

    @Override
    public void onCreate() {
        super.onCreate();
        HwLog2.infoLog(TAG, "onCreate");
        Context context = getApplicationContext();
        callbacks.add(new CleanMemoryService());
        callbacks.add(new PreventModeController(context));
        callbacks.add(new TrafficChangeNotifier(context));
        callbacks.add(new AutoDetectReceiver(context));
        callbacks.add(new AutoCleanServer(context));
        callbacks.add(new EnhanceServiceNotification(context));
        callbacks.add(new ModuleAuthorizer());
        callbacks.add(new InitNetHashMapService(context));
        callbacks.add(new SendNotificationService(context));
        callbacks.add(new DailyAlarmScheduler(context));
        for (ServiceCallbacks callback : callbacks) {
            callback.init();
        }
        HsmExecutor.INSTANCE.executeTask("migratePreference", new RecoverOldClubPreferenceTask(null));
        HsmExecutor.INSTANCE.executeTask("notificationUpgrade", new NotificationUpgradeTask(null));

        Object appOps = getSystemService(Context.APP_OPS_SERVICE);
        if (appOps instanceof AppOpsManager) {
            opChangeListener = new AppOpsChangeListener(this);
            ((AppOpsManager) appOps).startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, null, opChangeListener);
        }

        // The policy counts as agreed where it is not asked for, as in ActivityWithPrivacy.
        if (SystemHelper.isNotOptb156() || AuthorizeManager.getInstance().getPolicyStatus()) {
            onUserAgreed();
        } else {
            AuthorizeManager.getInstance().registerNetworkObserver(authorizeCallback);
        }
    }

    /**
     * Runs once the user has accepted the privacy policy: the enhance-service notice is checked
     * again, which cancels it now that the policy is accepted.
     */
    public void onUserAgreed() {
        HwLog2.infoLog(TAG, "onUserAgreed");
        for (ServiceCallbacks callback : callbacks) {
            if (callback instanceof EnhanceServiceNotification) {
                ((EnhanceServiceNotification) callback).checkAndNotify();
            }
        }
    }

    /**
     * An app's overlay (add-view) permission changed; the change is only recorded in the log.
     */
    public static void handleOpChanged(MainService service, String packageName) {
        HwLog2.infoLog(TAG, "op changed, pkg: " + packageName);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            serviceFlag = intent.getIntExtra("process_id", serviceFlag);
        }
        for (ServiceCallbacks callback : callbacks) {
            callback.onStartCommand(intent, flags, startId);
        }
        // Sticky: the host stays up and is restarted with a null intent after being killed.
        return START_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (ServiceCallbacks callback : callbacks) {
            callback.onConfigurationChange(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        HwLog2.infoLog(TAG, "onDestroy");
        AuthorizeManager.getInstance().unregisterNetworkObserver(authorizeCallback);
        Object appOps = getSystemService(Context.APP_OPS_SERVICE);
        if (appOps instanceof AppOpsManager && opChangeListener != null) {
            ((AppOpsManager) appOps).stopWatchingMode(opChangeListener);
        }
        for (ServiceCallbacks callback : callbacks) {
            callback.onDestroy();
        }
        callbacks.clear();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
