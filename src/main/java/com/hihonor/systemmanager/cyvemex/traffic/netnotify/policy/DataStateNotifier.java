package com.hihonor.systemmanager.cyvemex.traffic.netnotify.policy;

import android.content.Context;

import com.hihonor.component.broadcast.BroadcastController;

import app.dispatch.ReceiverDispatcher;

/**
 * Tells a traffic policy when the mobile data connection changes (ANY_DATA_STATE), so it counts
 * the usage up to the change.
 */
public final class DataStateNotifier {
    private final MediaUris policy;
    private final ReceiverDispatcher dispatcher = new ReceiverDispatcher(5, this);

    public DataStateNotifier(MediaUris policy) {
        this.policy = policy;
    }

    public void register(Context context) {
        BroadcastController.registerActions(BroadcastController.Companion.getInstance(), context,
                new String[] {"android.intent.action.ANY_DATA_STATE"}, null, dispatcher, 0);
    }

    public void unregister() {
        BroadcastController.unregister(BroadcastController.Companion.getInstance(), dispatcher);
    }

    public void handleDataStateChange() {
        policy.onDataConnectionChange();
    }
}
