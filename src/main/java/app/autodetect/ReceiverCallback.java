/*
 * Bridges broadcast delivery to the auto detect trigger: every broadcast it receives, whatever its
 * action, runs checkToStartDetectService on its owner with the receiving context. The owner is
 * fixed at construction.
 */
package app.autodetect;

import android.content.Context;
import android.content.Intent;

import com.hihonor.component.broadcast.BroadcastController;

import kotlin.jvm.internal.Intrinsics;

public final class ReceiverCallback implements BroadcastController.BroadcastNotifier {

    public final AutoDetectReceiver owner;

    public ReceiverCallback(AutoDetectReceiver owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // These throw on a null context or intent, so the service check never runs with a missing
        // argument.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        AutoDetectReceiver.checkToStartDetectService(owner, context);
    }
}
