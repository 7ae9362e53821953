/*
 * Lets many notifiers share one FullBroadcastReceiver, which is created lazily, registered with
 * Android per action or per filter, and hands each broadcast to the notifiers stored for its
 * action. The receivers map, from action to a set of notifiers, is the shared state: register,
 * registerFilter and unregister change it only while holding lock, and the receiver walks a set
 * under the same lock. The static helpers read a mask to swap in the app context, the default
 * permission and RECEIVER_EXPORTED before calling the instance methods. unregister drops a
 * notifier from every action and unregisters the shared receiver only when that leaves every set
 * empty.
 */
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
 * Callers reach one shared instance through InstanceHolder and the classes that alias it, so
 * registrations from different places land in the same map.
 */
public final class BroadcastController {
    static final String TAG = "BroadcastController";
    /**
     * Time in milliseconds of the last NETWORK_STATS_UPDATED broadcast that FullBroadcastReceiver
     * let through; it starts at 0.
     */
    public long lastHandleTime;
    /**
     * Guards receivers together with the registration calls tied to it; FullBroadcastReceiver also
     * takes it while it walks a notifier set.
     */
    public final Object lock = new Object();
    /**
     * Default throttle window in milliseconds for NETWORK_STATS_UPDATED, used when the stored
     * preference has no value.
     */
    public final long minHandleInterval = 5000L;
    /**
     * The one receiver instance passed to every registerReceiver and unregisterReceiver call here;
     * it is built on first use and keeps a reference back to this controller.
     */
    public final Lazy receiverLazy = LazyKt.lazy(() -> new FullBroadcastReceiver(this));
    /**
     * Entries stay in the map after their set becomes empty, and an empty set is what makes
     * register call registerReceiver again.
     */
    public final ArrayMap<String, ArraySet<BroadcastNotifier>> receivers = new ArrayMap<>();

    /**
     * Told of each broadcast of the actions it is registered for; the hub calls onReceive on a
     * worker thread. Notifiers implement onReceive, or onBroadcast, which onReceive hands on to.
     */
    public interface BroadcastNotifier {
        default void onReceive(Context context, Intent intent) {
            onBroadcast(context, intent);
        }

        default void onBroadcast(Context context, Intent intent) {
        }
    }

    /**
     * Returns the same object as InstanceHolder.holder.
     */
    public static final class Companion {
        public static BroadcastController getInstance() {
            return InstanceHolder.holder;
        }
    }

    /**
     * The JVM creates holder when this class is first initialized, so the controller is built
     * once, on first use of any path to it; INSTANCE is the same object.
     */
    public static final class InstanceHolder {
        public static final BroadcastController holder = new BroadcastController();
        public static final BroadcastController INSTANCE = holder;
    }

    /**
     * The same single instance under the names its callers use.
     */
    public static final class Holder {
        public static final BroadcastController INSTANCE = InstanceHolder.holder;
        public static final BroadcastController instance = InstanceHolder.holder;
    }

    /**
     * DEFAULT is the same shared controller.
     */
    public static final class Mode {
        public static final BroadcastController DEFAULT = InstanceHolder.holder;
    }

    /**
     * Mask bits: 1 replaces context with the app context, 4 replaces permission with the default
     * permission, and 16 passes RECEIVER_EXPORTED instead of 0. When a bit is set, the matching
     * argument is ignored.
     */
    public static void registerActionsWithDefaults(BroadcastController broadcastController, Context context, String[] actions, String permission, BroadcastNotifier broadcastNotifier, int mask) {
        if ((mask & 1) != 0) {
            context = SystemUtils.appContext;
        }
        if ((mask & 4) != 0) {
            permission = "com.hihonor.systemmanager.permission.ACCESS_INTERFACE";
        }
        // Example: mask 5 gives the app context, the default permission and flags 0, while mask 0
        // passes the caller's context and permission with flags 0.
        broadcastController.registerActions(context, actions, permission, broadcastNotifier, (mask & 16) != 0 ? Context.RECEIVER_EXPORTED : 0);
    }

    /**
     * Unlike the other two helpers it takes no permission argument: without bit 4 the filter is
     * registered with a null permission, so no permission is required of senders.
     */
    public static void registerFilterWithDefaults(BroadcastController broadcastController, Context context, IntentFilter intentFilter, BroadcastNotifier broadcastNotifier, int mask) {
        if ((mask & 1) != 0) {
            context = SystemUtils.appContext;
        }
        broadcastController.registerFilter(context, intentFilter, (mask & 4) != 0 ? "com.hihonor.systemmanager.permission.ACCESS_INTERFACE" : null, broadcastNotifier, (mask & 16) != 0 ? Context.RECEIVER_EXPORTED : 0);
    }

    /**
     * Single-action form of registerActionsWithDefaults, with the same mask bits, ending in
     * register.
     */
    public static void registerActionWithDefaults(BroadcastController broadcastController, Context context, String action, String permission, BroadcastNotifier broadcastNotifier, int mask) {
        if ((mask & 1) != 0) {
            context = SystemUtils.appContext;
        }
        if ((mask & 4) != 0) {
            permission = "com.hihonor.systemmanager.permission.ACCESS_INTERFACE";
        }
        broadcastController.register(context, action, permission, broadcastNotifier, (mask & 16) != 0 ? Context.RECEIVER_EXPORTED : 0);
    }

    /*
     * The defaults helpers above under the other names their callers use; the mask has the same
     * meaning in each.
     */
    public static void registerActions(BroadcastController controller, Context context, String[] actions, String permission, BroadcastNotifier notifier, int mask) {
        registerActionsWithDefaults(controller, context, actions, permission, notifier, mask);
    }

    public static void registerActions$default(BroadcastController controller, Context context, String[] actions, String permission, BroadcastNotifier notifier, int mask) {
        registerActionsWithDefaults(controller, context, actions, permission, notifier, mask);
    }

    public static void registerActionsFor(BroadcastController controller, Context context, String[] actions, String permission, BroadcastNotifier notifier, int mask) {
        registerActionsWithDefaults(controller, context, actions, permission, notifier, mask);
    }

    public static void registerForActions(BroadcastController controller, Context context, String[] actions, String permission, BroadcastNotifier notifier, int mask) {
        registerActionsWithDefaults(controller, context, actions, permission, notifier, mask);
    }

    public static void registerActionsDefault(BroadcastController controller, Context context, String[] actions, String permission, BroadcastNotifier notifier, int mask) {
        registerActionsWithDefaults(controller, context, actions, permission, notifier, mask);
    }

    /**
     * The two registerReceiver overloads differ only in taking an array or a single action, and
     * they go to different helpers.
     */
    public static void registerReceiver(BroadcastController controller, Context context, String[] actions, String permission, BroadcastNotifier notifier, int mask) {
        registerActionsWithDefaults(controller, context, actions, permission, notifier, mask);
    }

    public static void registerReceiver(BroadcastController controller, Context context, String action, String permission, BroadcastNotifier notifier, int mask) {
        registerActionWithDefaults(controller, context, action, permission, notifier, mask);
    }

    public static void register(BroadcastController controller, Context context, String action, String permission, BroadcastNotifier notifier, int mask) {
        registerActionWithDefaults(controller, context, action, permission, notifier, mask);
    }

    public static void register$default(BroadcastController controller, Context context, String action, String permission, BroadcastNotifier notifier, int mask) {
        registerActionWithDefaults(controller, context, action, permission, notifier, mask);
    }

    public static void registerForAction(BroadcastController controller, Context context, String action, String permission, BroadcastNotifier notifier, int mask) {
        registerActionWithDefaults(controller, context, action, permission, notifier, mask);
    }

    public static void registerAction(BroadcastController controller, Context context, String action, String permission, BroadcastNotifier notifier, int mask) {
        registerActionWithDefaults(controller, context, action, permission, notifier, mask);
    }

    public static void registerWithDefaults(BroadcastController controller, Context context, String action, String permission, BroadcastNotifier notifier, int mask) {
        registerActionWithDefaults(controller, context, action, permission, notifier, mask);
    }

    public static void registerWithDefaults(BroadcastController controller, Context context, IntentFilter filter, BroadcastNotifier notifier, int mask) {
        registerFilterWithDefaults(controller, context, filter, notifier, mask);
    }

    public static void registerFilter(BroadcastController controller, Context context, IntentFilter filter, BroadcastNotifier notifier, int mask) {
        registerFilterWithDefaults(controller, context, filter, notifier, mask);
    }

    public static void registerFilterStatic(BroadcastController controller, Context context, IntentFilter filter, BroadcastNotifier notifier, int mask) {
        registerFilterWithDefaults(controller, context, filter, notifier, mask);
    }

    /**
     * Both static unregister aliases go through unregisterApp, so the app context is always the
     * one that unregisters.
     */
    public static void unregister(BroadcastController controller, BroadcastNotifier notifier) {
        unregisterApp(controller, notifier);
    }

    public static void unregisterReceiver(BroadcastController controller, BroadcastNotifier notifier) {
        unregisterApp(controller, notifier);
    }

    public final void registerAction(String action, BroadcastNotifier notifier) {
        // 21 = 1 | 4 | 16, meaning app context, default permission and RECEIVER_EXPORTED.
        registerActionWithDefaults(this, null, action, null, notifier, 21);
    }

    /**
     * Adds notifier to the set for action under lock. The receiver is registered with Android,
     * with a filter for this action alone, only when that set is empty: on the first registration,
     * or after unregister emptied it. A notifier already in the set is not added twice, as an
     * ArraySet holds each element once.
     */
    public final void register(Context context, String action, String permission, BroadcastNotifier notifier, int exported) {
        synchronized (this.lock) {
            // computeIfAbsent builds a set with the ResultMapper function only when action has no
            // entry yet, and otherwise returns the existing set.
            ArraySet<BroadcastNotifier> arraySet = this.receivers.computeIfAbsent(action, new ResultMapper(1));
            // The shared receiver is registered once per action
            if (arraySet.isEmpty()) {
                context.registerReceiver((BroadcastReceiver) this.receiverLazy.getValue(), new IntentFilter(action), permission, null, exported);
            }
            // Added after the check, so the emptiness test sees the set as it was before this
            // call.
            arraySet.add(notifier);
        }
    }

    /**
     * Records notifier under each action the filter lists, then registers the shared receiver with
     * the whole filter on every call, without the emptiness check that register uses. A filter
     * with no actions adds nothing to the map but is still registered.
     */
    public final void registerFilter(Context context, IntentFilter filter, String permission, BroadcastNotifier notifier, int exported) {
        synchronized (this.lock) {
            Iterator<String> it = filter.actionsIterator();
            while (it.hasNext()) {
                String action = it.next();
                this.receivers.computeIfAbsent(action, new ResultMapper(0)).add(notifier);
            }
            context.registerReceiver((BroadcastReceiver) this.receiverLazy.getValue(), filter, permission, null, exported);
        }
    }

    /**
     * Calls register once per action, so the lock is taken and released for each action and each
     * one gets its own single-action filter; an empty array does nothing.
     */
    public final void registerActions(Context context, String[] actions, String permission, BroadcastNotifier notifier, int exported) {
        for (String action : actions) {
            register(context, action, permission, notifier, exported);
        }
    }

    public final void unregister(BroadcastNotifier notifier) {
        unregisterApp(this, notifier);
    }

    /**
     * Unregisters against SystemUtils.appContext, whatever context the notifier was registered
     * with.
     */
    public static void unregisterApp(BroadcastController controller, BroadcastNotifier notifier) {
        Context context = SystemUtils.appContext;
        controller.unregister(context, notifier);
    }

    /**
     * Removes notifier from every action's set and leaves the sets that are now empty in the map.
     * Example: A on actions X and Y, B on X; unregistering A leaves B under X, so the receiver
     * stays; unregistering B then empties all sets and calls unregisterReceiver; a second
     * unregister of B removes nothing and makes no call. An empty map also makes no call, since
     * removed stays false.
     */
    public final void unregister(Context context, BroadcastNotifier notifier) {
        synchronized (this.lock) {
            boolean removed = false;
            Iterator<Map.Entry<String, ArraySet<BroadcastNotifier>>> ite = this.receivers.entrySet().iterator();
            while (ite.hasNext()) {
                if (ite.next().getValue().remove(notifier)) {
                    removed = true;
                }
            }
            // Unregister the shared receiver once no action has notifiers left
            boolean clearRegister = true;
            // A fresh iterator is needed because the first pass used up the old one.
            ite = this.receivers.entrySet().iterator();
            while (ite.hasNext()) {
                if (!ite.next().getValue().isEmpty()) {
                    clearRegister = false;
                    break;
                }
            }
            // unregisterReceiver is called only when this call removed the last notifier.
            if (clearRegister && removed) {
                context.unregisterReceiver((BroadcastReceiver) this.receiverLazy.getValue());
            }
        }
    }
}
