/*
 * Tracks two things in one ReceiverState: whether the network-stats-updated broadcast receiver is
 * registered, and whether a package is configured. The constructor registers the receiver at once
 * with the given context. onPackageSet and onPackageLost move between the plain and WITH_PACKAGE
 * variants, and onPackageSet registers the receiver if it was unregistered. register and
 * unregister check the current state to skip redundant calls, so callers must call them before
 * updating state, as ReceiverStateManager does.
 */
package network.receiver;

import android.content.Context;
import android.content.IntentFilter;

import app.helper.LogUtil;
import app.log.HwLog2;
import com.hihonor.component.broadcast.BroadcastController;
import com.hihonor.systemmanager.cyvemex.traffic.netnotify.NetworkStatsUpdateReceiver;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkReceiverStateMachine {
    public final IntentFilter filter;
    public final BroadcastController.BroadcastNotifier receiver;
    /**
     * Changed both here and directly by ReceiverStateManager's screen handlers. It starts
     * UNREGISTERED and becomes REGISTERED once the constructor's registration call returns.
     */
    public ReceiverState state;

    public NetworkReceiverStateMachine(Context context, NetworkStatsUpdateReceiver receiver) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.receiver = receiver;
        this.filter = new IntentFilter("com.android.server.action.NETWORK_STATS_UPDATED");
        this.state = ReceiverState.UNREGISTERED;
        BroadcastController.registerWithDefaults(BroadcastController.InstanceHolder.INSTANCE, context, this.filter, receiver, 16);
        this.state = ReceiverState.REGISTERED;
        HwLog2.infoLog("NetworkReceiverStateMachine", "NetworkStatsUpdated receiver init, ReceiverState.REGISTERED");
    }

    /**
     * Drops only the package flag and leaves registration as it is: UNREGISTERED_WITH_PACKAGE
     * becomes UNREGISTERED, and REGISTERED_WITH_PACKAGE becomes REGISTERED.
     */
    public final void onPackageLost() {
        HwLog2.infoLog("NetworkReceiverStateMachine", LogUtil.newBuilder("onPackageLost ReceiverState.").append(this.state).toString());
        ReceiverState receiverState = this.state;
        if (receiverState == ReceiverState.UNREGISTERED_WITH_PACKAGE) {
            this.state = ReceiverState.UNREGISTERED;
        } else if (receiverState == ReceiverState.REGISTERED_WITH_PACKAGE) {
            this.state = ReceiverState.REGISTERED;
        } else {
            HwLog2.infoLog("NetworkReceiverStateMachine", "Package was not set.");
        }
    }

    public final void onPackageSet() {
        HwLog2.infoLog("NetworkReceiverStateMachine", LogUtil.newBuilder("onPackageSet ReceiverState.").append(this.state).toString());
        ReceiverState receiverState = this.state;
        if (receiverState == ReceiverState.UNREGISTERED) {
            // register runs while state is still UNREGISTERED. Setting the state first would make
            // register return early, and the receiver would never be added.
            register();
            this.state = ReceiverState.REGISTERED_WITH_PACKAGE;
        } else if (receiverState == ReceiverState.REGISTERED) {
            this.state = ReceiverState.REGISTERED_WITH_PACKAGE;
        } else {
            HwLog2.infoLog("NetworkReceiverStateMachine", "Package had been set.");
        }
    }

    /**
     * Checks the current state but does not change it; the caller sets the new state afterwards.
     * Unlike the constructor, this passes a null context.
     */
    public final void register() {
        if (this.state == ReceiverState.REGISTERED_WITH_PACKAGE || this.state == ReceiverState.REGISTERED) {
            return;
        }
        HwLog2.infoLog("NetworkReceiverStateMachine", "register NetworkStatsUpdated receiver.");
        BroadcastController.registerWithDefaults(BroadcastController.InstanceHolder.INSTANCE, null, this.filter, this.receiver, 17);
    }

    public final void unregister() {
        if (this.state == ReceiverState.UNREGISTERED_WITH_PACKAGE || this.state == ReceiverState.UNREGISTERED) {
            return;
        }
        HwLog2.infoLog("NetworkReceiverStateMachine", "unregister NetworkStatsUpdated receiver.");
        // An IllegalArgumentException means the receiver was not registered. It is logged and
        // swallowed so the caller's state change still goes ahead.
        try {
            BroadcastController.unregisterApp(BroadcastController.InstanceHolder.INSTANCE, this.receiver);
        } catch (IllegalArgumentException e) {
            HwLog2.errorLog("NetworkReceiverStateMachine", "NetworkStatsUpdated receiver was not registered.");
        }
    }
}
