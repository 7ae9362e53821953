/*
 * Serves a binder interface and also acts as a service lifecycle component. Over that interface,
 * permitted callers add and remove ITrafficChangeListener callbacks in a shared, lock-guarded
 * list. init builds a ReceiverStateManager around a NetworkReceiverStateMachine that receives a
 * NetworkStatsUpdateReceiver holding this object. It then registers screen, user-unlock and SIM
 * broadcasts plus a content observer. onDestroy undoes those registrations, and does nothing if
 * init never ran.
 */
package com.hihonor.systemmanager.cyvemex.traffic.netnotify;

import network.receiver.NetworkReceiverStateMachine;
import network.receiver.ReceiverState;
import network.receiver.ReceiverStateManager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.hihonor.component.broadcast.BroadcastController;

import java.util.ArrayList;

import provider.ProviderContract;

import app.context2.SystemUtils;

import app.log.HwLog2;

import service.lifecycle.ServiceCallbacks;

public final class TrafficChangeNotifier extends INatNetworkPolicyBinder.Stub implements ServiceCallbacks {
    public final Context context;
    public final Object lock;

    /**
     * Guarded by lock because binder calls can arrive on several threads. Registering the same
     * listener twice adds two entries, and each unregister call removes one of them.
     */
    public final ArrayList<ITrafficChangeListener> listeners;

    /**
     * Null until init runs; onDestroy relies on that to skip teardown.
     */
    public ReceiverStateManager receiverManager;

    public TrafficChangeNotifier(Context context) {
        super();
        this.context = context;
        this.lock = new Object();
        this.listeners = new ArrayList<>();
    }

    @Override
    public final void onConfigurationChange(Configuration configuration) {
    }

    @Override
    public final void onStartCommand(Intent intent, int flags, int startId) {
    }

    @Override
    public final void init() {
        ReceiverStateManager receiverStateManager = new ReceiverStateManager(this.context, new NetworkReceiverStateMachine(this.context, new NetworkStatsUpdateReceiver(this)));
        this.receiverManager = receiverStateManager;
        BroadcastController broadcastController = BroadcastController.Holder.INSTANCE;
        String[] actions = {"android.intent.action.SCREEN_ON", "android.intent.action.SCREEN_OFF", "android.intent.action.USER_UNLOCKED"};
        BroadcastController.registerForActions(broadcastController, null, actions, null, receiverStateManager.screenStateReceiver, 17);
        BroadcastController.registerForAction(broadcastController, null, "android.intent.action.SIM_STATE_CHANGED", null, receiverStateManager.simStateReceiver, 17);
        // The observed URI is the provider's content URI with the path segment "2" appended.
        // Passing false means changes under descendant URIs are not reported.
        SystemUtils.appContext.getContentResolver().registerContentObserver(ProviderContract.Companion.getContentUri().buildUpon().appendPath("2").build(), false, receiverStateManager.packageDbObserver);
        // If a package is already recorded at init, the state machine is told right away instead
        // of waiting for the observer to fire.
        if (receiverStateManager.hasPackage()) {
            receiverStateManager.stateMachine.onPackageSet();
        }
        HwLog2.infoLog("ReceiverStateManager", "init finished.");
    }

    @Override
    public final void onDestroy() {
        // A null manager means init never ran, so there is nothing to unregister.
        ReceiverStateManager receiverStateManager = this.receiverManager;
        if (receiverStateManager != null) {
            HwLog2.infoLog("ReceiverStateManager", "onDestroy");
            BroadcastController broadcastController = BroadcastController.Holder.INSTANCE;
            BroadcastController.unregister(broadcastController, receiverStateManager.screenStateReceiver);
            BroadcastController.unregister(broadcastController, receiverStateManager.simStateReceiver);
            SystemUtils.appContext.getContentResolver().unregisterContentObserver(receiverStateManager.packageDbObserver);
            NetworkReceiverStateMachine networkReceiverStateMachine = receiverStateManager.stateMachine;
            HwLog2.infoLog("NetworkReceiverStateMachine", "onDestroy ReceiverState." + networkReceiverStateMachine.state);
            ReceiverState receiverState = networkReceiverStateMachine.state;
            // Only the two registered states have a stats receiver to remove; any other state just
            // logs.
            switch (receiverState) {
                case REGISTERED:
                case REGISTERED_WITH_PACKAGE:
                    networkReceiverStateMachine.unregister();
                    break;
                default:
                    HwLog2.infoLog("NetworkReceiverStateMachine", "NetworkStatsUpdated was not registered.");
                    break;
            }
        }
    }

    @Override
    public final void registerTrafficChangeListener(ITrafficChangeListener listener) {
        // enforceCallingOrSelfPermission throws SecurityException for callers without the
        // permission, before the list is touched.
        this.context.enforceCallingOrSelfPermission("com.hihonor.systemmanager.permission.ACCESS_INTERFACE", null);
        synchronized (this.lock) {
            this.listeners.add(listener);
        }
    }

    @Override
    public final void unRegisterTrafficChangeListener(ITrafficChangeListener listener) {
        this.context.enforceCallingOrSelfPermission("com.hihonor.systemmanager.permission.ACCESS_INTERFACE", null);
        synchronized (this.lock) {
            for (int i = 0; i < this.listeners.size(); i++) {
                // Matches by binder identity, since each call can deliver a different Proxy
                // wrapper for the same remote binder. Only the first match is removed, and an
                // unknown listener leaves the list unchanged.
                if (this.listeners.get(i).asBinder() == listener.asBinder()) {
                    this.listeners.remove(i);
                    break;
                }
            }
        }
    }

    @Override
    public final void advisePersistThreshold(long lThresholdBytes) {
        // Applies the same permission check as registration; beyond that check, nothing else
        // happens with the threshold here.
        this.context.enforceCallingOrSelfPermission("com.hihonor.systemmanager.permission.ACCESS_INTERFACE", null);
    }
}
