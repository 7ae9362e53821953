package com.hihonor.component.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.ArrayMap;
import android.util.ArraySet;

import app.context2.SystemUtils;
import app.security.mapper.ResultMapper;

import java.util.Iterator;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Maps each action to its notifiers and routes them all through one lazily created
 * FullBroadcastReceiver. Reads and writes of receivers, and receiver registration, happen under
 * lock.
 */
public final class BroadcastController {
    static final String TAG = "BroadcastController";
    public long lastHandleTime;
    public final Object lock = new Object();
    public final long minHandleInterval = 5000L;
    /**
     * Created on first use and reused afterwards, because unregisterReceiver must receive the same
     * instance that was registered.
     */
    public final Lazy receiver$delegate = LazyKt.lazy(() -> new FullBroadcastReceiver(this));
    public final ArrayMap<String, ArraySet<BroadcastNotifier>> receivers = new ArrayMap<>();

    @FunctionalInterface
    public interface BroadcastNotifier {
        void onBroadcast(Context context, Intent intent);
    }

    public static final class Companion {
        public static BroadcastController getInstance() {
            return InstanceHolder.holder;
        }
    }

    public static final class InstanceHolder {
        public static final BroadcastController holder = new BroadcastController();
    }

    /**
     * Mask bits: 1 replaces context with the app context, 4 replaces permission with the default
     * permission, and 16 passes flag 2 instead of 0. When a bit is set, the matching argument is
     * ignored.
     */
    public static void registerActionsWithDefaults$default(BroadcastController broadcastController, Context context, String[] actions, String permission, BroadcastNotifier broadcastNotifier, int mask) {
        if ((mask & 1) != 0) {
            context = SystemUtils.appContext;
        }
        if ((mask & 4) != 0) {
            permission = "com.hihonor.systemmanager.permission.ACCESS_INTERFACE";
        }
        broadcastController.registerActions(context, actions, permission, broadcastNotifier, (mask & 16) != 0 ? 2 : 0);
    }

    /**
     * Here bit 4 chooses between the default permission and null; the caller supplies no
     * permission of its own.
     */
    public static void registerFilterWithDefaults$default(BroadcastController broadcastController, Context context, IntentFilter intentFilter, BroadcastNotifier broadcastNotifier, int mask) {
        if ((mask & 1) != 0) {
            context = SystemUtils.appContext;
        }
        broadcastController.registerFilter(context, intentFilter, (mask & 4) != 0 ? "com.hihonor.systemmanager.permission.ACCESS_INTERFACE" : null, broadcastNotifier, (mask & 16) != 0 ? 2 : 0);
    }

    public static void registerWithDefaults$default(BroadcastController broadcastController, Context context, String action, String permission, BroadcastNotifier broadcastNotifier, int mask) {
        if ((mask & 1) != 0) {
            context = SystemUtils.appContext;
        }
        if ((mask & 4) != 0) {
            permission = "com.hihonor.systemmanager.permission.ACCESS_INTERFACE";
        }
        broadcastController.register(context, action, permission, broadcastNotifier, (mask & 16) != 0 ? 2 : 0);
    }

    public final void registerAction(String action, BroadcastNotifier notifier) {
        // 21 = 1 | 4 | 16, meaning app context, default permission and flag 2.
        registerWithDefaults$default(this, null, action, null, notifier, 21);
    }

    public final void register(Context context, String action, String permission, BroadcastNotifier notifier, int exported) {
        synchronized (this.lock) {
            ArraySet<BroadcastNotifier> arraySet = this.receivers.computeIfAbsent(action, new ResultMapper(1));
            // The shared receiver is registered once per action
            if (arraySet.isEmpty()) {
                context.registerReceiver((BroadcastReceiver) this.receiver$delegate.getValue(), new IntentFilter(action), permission, null, exported);
            }
            arraySet.add(notifier);
        }
    }

    /**
     * Unlike register, this calls registerReceiver on every invocation, even for actions that
     * already have notifiers. A filter with no actions still registers the receiver but records no
     * notifier.
     */
    public final void registerFilter(Context context, IntentFilter filter, String permission, BroadcastNotifier notifier, int exported) {
        synchronized (this.lock) {
            Iterator<String> it = filter.actionsIterator();
            while (it.hasNext()) {
                String action = it.next();
                this.receivers.computeIfAbsent(action, new ResultMapper(0)).add(notifier);
            }
            context.registerReceiver((BroadcastReceiver) this.receiver$delegate.getValue(), filter, permission, null, exported);
        }
    }

    /**
     * Each action takes the lock separately, so other threads can interleave between actions.
     */
    public final void registerActions(Context context, String[] actions, String permission, BroadcastNotifier notifier, int exported) {
        for (String action : actions) {
            register(context, action, permission, notifier, exported);
        }
    }

    public final void unregister(BroadcastNotifier notifier) {
        unregisterApp(this, notifier);
    }

    public static void unregisterApp(BroadcastController controller, BroadcastNotifier notifier) {
        Context context = SystemUtils.appContext;
        controller.unregister(context, notifier);
    }

    /**
     * Removes the notifier from every action. Emptied sets stay in the map, so a later register
     * for that action sees an empty set and registers the receiver again.
     */
    public final void unregister(Context context, BroadcastNotifier notifier) {
        synchronized (this.lock) {
            Iterator<Map.Entry<String, ArraySet<BroadcastNotifier>>> ite = this.receivers.entrySet().iterator();
            while (ite.hasNext()) {
                ite.next().getValue().remove(notifier);
            }
            // Unregister the shared receiver once no action has notifiers left
            boolean clearRegister = true;
            ite = this.receivers.entrySet().iterator();
            while (ite.hasNext()) {
                if (!ite.next().getValue().isEmpty()) {
                    clearRegister = false;
                    break;
                }
            }
            // With an empty map, clearRegister stays true and unregisterReceiver is still called.
            if (clearRegister) {
                context.unregisterReceiver((BroadcastReceiver) this.receiver$delegate.getValue());
            }
        }
    }
}
