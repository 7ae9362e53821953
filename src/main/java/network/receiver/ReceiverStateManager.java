/*
 * Drives NetworkReceiverStateMachine from outside events: changes to the package database, screen
 * on/off and user-unlock broadcasts, and SIM state broadcasts. Each handler asks hasPackage
 * whether any current subscription has an adjust setting, then reports onPackageSet or
 * onPackageLost. Screen events register the stats receiver when the screen turns on and unregister
 * it when it turns off, unless a package is set. The three listeners are exposed as fields.
 * hasPackage reads the settings table until it finds it non-empty, then caches that result in
 * settingsChecked.
 */
package network.receiver;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Looper;

import app.brain.util.BrainUtils;
import app.database.migration.CyveMexDb;
import app.helper2.CyveMexServiceHolder;
import app.log.HwLog2;
import com.hihonor.component.broadcast.BroadcastController;
import com.hihonor.systemmanager.comm.simcard.HsmSubscriptionManager;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ReceiverStateManager {
    /**
     * Becomes true the first time the settinginfo table has any rows. After that, hasPackage skips
     * the table count and checks only the subscriptions.
     */
    public boolean settingsChecked;

    public final NetworkReceiverStateMachine stateMachine;

    /**
     * The handler on the main looper delivers onChange on the main thread. Every change re-runs
     * hasPackage and forwards the result; repeated notifications land in the state machine's
     * "already set" or "not set" branches and are only logged.
     */
    public final ContentObserver packageDbObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            HwLog2.infoLog("ReceiverStateManager", "packageDbChangeObserver receive.");
            ReceiverStateManager receiverStateManager = ReceiverStateManager.this;
            boolean hasPackage = receiverStateManager.hasPackage();
            if (hasPackage) {
                receiverStateManager.stateMachine.onPackageSet();
            } else {
                receiverStateManager.stateMachine.onPackageLost();
            }
        }
    };

    public final BroadcastController.BroadcastNotifier screenStateReceiver = new BroadcastController.BroadcastNotifier() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(intent, "intent");
            HwLog2.infoLog("ReceiverStateManager", "screenStateReceiver receive.");
            String action = intent.getAction();
            boolean handled = false;
            if (action != null) {
                // Switches on the action's hashCode and then confirms with equals, since different
                // strings can share a hash. handled stays false for a null or unmatched action.
                switch (action.hashCode()) {
                    case -2128145023:
                        if (action.equals("android.intent.action.SCREEN_OFF")) {
                            NetworkReceiverStateMachine machine = ReceiverStateManager.this.stateMachine;
                            HwLog2.infoLog("NetworkReceiverStateMachine", "onScreenOff ReceiverState." + machine.state);
                            switch (machine.state) {
                                case REGISTERED:
                                    // unregister must run before state is set to UNREGISTERED,
                                    // because it returns early once the state already reads
                                    // unregistered. With a package set, the receiver stays
                                    // registered while the screen is off.
                                    machine.unregister();
                                    machine.state = ReceiverState.UNREGISTERED;
                                    break;
                                case REGISTERED_WITH_PACKAGE:
                                    HwLog2.infoLog("NetworkReceiverStateMachine", "User has set package, do nothing.");
                                    break;
                                default:
                                    HwLog2.warnLog("NetworkReceiverStateMachine", "Receiver was not registered when screen off.");
                                    break;
                            }
                            handled = true;
                        }
                        break;
                    case -1454123155:
                        if (action.equals("android.intent.action.SCREEN_ON")) {
                            NetworkReceiverStateMachine machine = ReceiverStateManager.this.stateMachine;
                            HwLog2.infoLog("NetworkReceiverStateMachine", "onScreenOn ReceiverState." + machine.state);
                            switch (machine.state) {
                                case UNREGISTERED:
                                    // register is called before the state changes for the same
                                    // reason: it skips registration when the state already reads
                                    // REGISTERED. Both unregistered variants re-register and keep
                                    // their package flag.
                                    machine.register();
                                    machine.state = ReceiverState.REGISTERED;
                                    break;
                                case UNREGISTERED_WITH_PACKAGE:
                                    machine.register();
                                    machine.state = ReceiverState.REGISTERED_WITH_PACKAGE;
                                    break;
                                default:
                                    HwLog2.infoLog("NetworkReceiverStateMachine",
                                            "NetworkStatsUpdated was registered, do nothing.");
                                    break;
                            }
                            handled = true;
                        }
                        break;
                    case 833559602:
                        if (action.equals("android.intent.action.USER_UNLOCKED")) {
                            ReceiverStateManager receiverStateManager = ReceiverStateManager.this;
                            // After unlock, only a positive result is forwarded; a missing package
                            // does not trigger onPackageLost here.
                            if (receiverStateManager.hasPackage()) {
                                receiverStateManager.stateMachine.onPackageSet();
                            }
                            handled = true;
                        }
                        break;
                    default:
                        break;
                }
            }
            if (handled) {
                return;
            }
            HwLog2.warnLog("ReceiverStateManager", "Unable to respond to an intent from screenStateReceiver.");
        }
    };

    public final BroadcastController.BroadcastNotifier simStateReceiver = new BroadcastController.BroadcastNotifier() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(intent, "intent");
            HwLog2.infoLog("ReceiverStateManager", "SimStateReceiver receive.");
            // The SIM state comes from the "ss" extra, defaulting to null. A null or any other
            // value falls through to the debug log.
            String simState = BrainUtils.getStringValueOrDefault(intent, "ss", null);
            if (Intrinsics.areEqual(simState, "ABSENT")) {
                ReceiverStateManager receiverStateManager = ReceiverStateManager.this;
                HwLog2.infoLog("ReceiverStateManager", "handleSimRemoved.");
                // On SIM removal, the package is reported lost only if no remaining subscription
                // still has an adjust setting. For example, with two SIMs where the other one
                // still has a setting, nothing changes.
                if (!receiverStateManager.hasPackage()) {
                    receiverStateManager.stateMachine.onPackageLost();
                }
            } else if (Intrinsics.areEqual(simState, "IMSI")) {
                ReceiverStateManager receiverStateManager = ReceiverStateManager.this;
                HwLog2.infoLog("ReceiverStateManager", "handleImsiLoaded.");
                // An IMSI-loaded event re-runs hasPackage and, if any subscription now has an
                // adjust setting, reports the package as set.
                if (receiverStateManager.hasPackage()) {
                    receiverStateManager.stateMachine.onPackageSet();
                }
            } else {
                HwLog2.debugLog("ReceiverStateManager", "do nothing.");
            }
        }
    };

    /**
     * The context is only null-checked, not stored.
     */
    public ReceiverStateManager(Context context, NetworkReceiverStateMachine networkReceiverStateMachine) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.stateMachine = networkReceiverStateMachine;
    }

    /**
     * Returns false at once while the settinginfo table is empty, without looking at
     * subscriptions. Otherwise it returns true for the first subscription whose IMSI has an adjust
     * setting, and false with a warning if none does or there are no subscriptions.
     */
    public final boolean hasPackage() {
        if (!this.settingsChecked) {
            int i = CyveMexDb.zero;
            // An empty settings table means no package has been configured yet.
            if (DatabaseUtils.queryNumEntries(CyveMexDb.DatabaseHolder.db.getReadableDatabase(), "settinginfo") == 0) {
                return false;
            }
            this.settingsChecked = true;
        }
        for (HsmSubscriptionManager.HsmSubInfo info : HsmSubscriptionManager.getAllSubscriptionInfoList()) {
            if (CyveMexServiceHolder.hasAdjustSetting(info.getImsi())) {
                return true;
            }
        }
        HwLog2.warnLog("ReceiverStateManager", "hasPackage returns false.");
        return false;
    }
}
