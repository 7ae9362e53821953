/*
 * Turns power and screen broadcasts into messages on the server's timer handler: power connected
 * sends 5, power disconnected sends 6 and screen off sends 8, and the handler acts on them. Each
 * action is first logged lazily. If the handler is null, the broadcast is dropped with a warning.
 * Any other action, including a null one, only produces an info log, and only when info logging is
 * on.
 */
package autoclean;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.hihonor.component.broadcast.BroadcastController;

import java.util.Objects;

import app.log.HwLog2;

import kotlin.jvm.internal.Intrinsics;

public final class PowerScreenReceiver implements BroadcastController.BroadcastNotifier {

    public final AutoCleanServer server;

    public PowerScreenReceiver(AutoCleanServer autoCleanServer) {
        this.server = autoCleanServer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        String action = intent.getAction();
        ActionLogMessage actionLogMessage = new ActionLogMessage(action);
        String mTag = "AutoCleanFragmentReceiveServer";
        HwLog2.infoMaskedLazy(mTag, actionLogMessage);
        Handler handler = this.server.timerHandler;
        if (handler == null) {
            HwLog2.warnLog(mTag, "helpHandler is null");
            return;
        }
        // Each branch first compares hash codes as a cheap filter, then uses Objects.equals on the
        // full action string, so a different string with the same hash does not match.
        // String.valueOf turns a null action into "null", which matches none of the three.
        if (String.valueOf(action).hashCode() == 1019184907) {
            String ACTION_POWER_CONNECTED = "android.intent.action.ACTION_POWER_CONNECTED";
            if (Objects.equals(action, ACTION_POWER_CONNECTED)) {
                Handler timerHandler = this.server.timerHandler;
                if (timerHandler != null) {
                    timerHandler.sendEmptyMessage(5);
                }
                return;
            }
        }
        if (String.valueOf(action).hashCode() == -1886648615) {
            String ACTION_POWER_DISCONNECTED = "android.intent.action.ACTION_POWER_DISCONNECTED";
            if (Objects.equals(action, ACTION_POWER_DISCONNECTED)) {
                Handler timerHandler = this.server.timerHandler;
                if (timerHandler != null) {
                    timerHandler.sendEmptyMessage(6);
                }
                return;
            }
        }
        if (String.valueOf(action).hashCode() == -2128145023) {
            String ACTION_SCREEN_OFF = "android.intent.action.SCREEN_OFF";
            if (Objects.equals(action, ACTION_SCREEN_OFF)) {
                Handler timerHandler = this.server.timerHandler;
                if (timerHandler != null) {
                    timerHandler.sendEmptyMessage(8);
                }
                return;
            }
        }
        // Reached for any action not matched above; it goes straight to android.util.Log with
        // HwLog2's tag, and only when HwLog2's info flag is set.
        boolean isLoggable = HwLog2.infoEnabled;
        if (isLoggable) {
            String UNEXPCTED_MESSAGE = "AutoCleanFragmentReceiveServer:unexpected message";
            String tag = HwLog2.logTag;
            Log.i(tag, UNEXPCTED_MESSAGE);
        }
    }
}
