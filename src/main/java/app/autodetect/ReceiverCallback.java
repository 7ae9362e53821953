package app.autodetect;

import android.content.Context;
import android.content.Intent;

import com.hihonor.component.broadcast.BroadcastController;

import zi.h_2;

public final class ReceiverCallback implements BroadcastController.BroadcastNotifier {

    public final AutoDetectReceiver owner;

    public ReceiverCallback(AutoDetectReceiver owner) {
        this.owner = owner;
    }

    /**
     * Every registered action leads to the same check, and the intent's action is never examined.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        h_2.e(context, "context");
        h_2.e(intent, "intent");
        AutoDetectReceiver.checkToStartDetectService(owner, context);
    }
}
