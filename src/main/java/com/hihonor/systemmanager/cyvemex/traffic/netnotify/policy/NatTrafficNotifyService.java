package com.hihonor.systemmanager.cyvemex.traffic.netnotify.policy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.hihonor.android.os.ServiceManagerEx;
import com.hihonor.systemmanager.comm.simcard.HsmSubscriptionManager;

import app.log.HwLog2;

/**
 * Counts the mobile data of the cards and raises the plan notices: one policy per card
 * (TrafficStatsCalculator) on a dual-SIM device, the default data card's (TrafficNotifyDelegate)
 * otherwise. It follows the data connection, and publishes its binder under
 * "com.hihonor.systemmanager.cyvemex.netnotify.policy.NatTrafficNotifyService" for the usage
 * figures the user sets.
 */
public final class NatTrafficNotifyService extends Service {
    public static final String SERVICE_NAME = "com.hihonor.systemmanager.cyvemex.netnotify.policy.NatTrafficNotifyService";
    private static final String TAG = "NatTrafficNotifyService";

    private MediaUris policy;
    private DataStateNotifier dataStateNotifier;

    private final INatTrafficNotifyBinder.Stub binder = new INatTrafficNotifyBinder.Stub() {
        @Override
        public void updateBytesFromUser(String imsi, int type, long bytes) {
            MediaUris current = policy;
            if (current != null && imsi != null) {
                current.updateBytesFromUser(imsi, type, bytes);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        policy = HsmSubscriptionManager.isMultiSimEnabled() ? new TrafficStatsCalculator() : new TrafficNotifyDelegate();
        dataStateNotifier = new DataStateNotifier(policy);
        dataStateNotifier.register(this);
        try {
            ServiceManagerEx.addService(SERVICE_NAME, binder);
        } catch (SecurityException e) {
            // Only a system process may publish to the service registry; binding still works.
            HwLog2.warnLog(TAG, "binder not published: " + e.getMessage());
        }
        HwLog2.infoLog(TAG, "started with " + policy.getClass().getSimpleName());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        dataStateNotifier.unregister();
        policy.destroy();
        super.onDestroy();
    }
}
