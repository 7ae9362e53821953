/*
 * Turns screen broadcasts into lock and unlock messages for a LockedScreenDecorator's handler,
 * using the decorator's locked flag so that message 1 (screen off) and message 2 (unlocked)
 * alternate. Screen off marks the decorator locked; screen on unlocks it only when the keyguard is
 * not showing, otherwise USER_PRESENT does it later. When the lock screen is disabled, no branch
 * acts.
 */
package app.analyse.traffic;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.hihonor.android.app.KeyguardManagerEx;
import com.hihonor.component.broadcast.BroadcastController;

import app.brain.util.BrainUtils;
import app.context2.SystemUtils;
import app.log.HwLog2;

import kotlin.jvm.internal.Intrinsics;

public final class ScreenStateReceiver implements BroadcastController.BroadcastNotifier {
    public final LockedScreenDecorator decorator;

    public ScreenStateReceiver(LockedScreenDecorator decorator) {
        this.decorator = decorator;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Broadcasts that fail BrainUtils.hasValidAction are logged and dropped before the action
        // is read.
        if (!BrainUtils.hasValidAction(context, intent)) {
            HwLog2.infoLog("LockedScreenDecorator", "review broadcast but context or intent is null");
            return;
        }
        String action = intent.getAction();
        if ("android.intent.action.SCREEN_OFF".equals(action)) {
            HwLog2.infoLog("LockedScreenDecorator", "receive action for screen off");
            // The locked check stops a second SCREEN_OFF from sending another message 1 before an
            // unlock has been sent.
            if (!LockedScreenDecorator.isLocked(this.decorator) && !KeyguardManagerEx.getDefault(context).isLockScreenDisabled()) {
                Handler handler = LockedScreenDecorator.getHandler(this.decorator);
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    if (message != null) {
                        message.what = 1;
                        message.sendToTarget();
                    }
                }
                // The flag is set even when the handler or message is null, so the state follows
                // the screen regardless of delivery.
                LockedScreenDecorator.setLocked(this.decorator, true);
            }
        } else if ("android.intent.action.SCREEN_ON".equals(action)) {
            HwLog2.infoLog("LockedScreenDecorator", "receive action for screen on");
            if (!KeyguardManagerEx.getDefault(context).isLockScreenDisabled() && LockedScreenDecorator.isLocked(this.decorator)) {
                // The keyguard state comes from the app context's KeyguardManager, and a missing
                // service is treated like a locked keyguard, falling through to the log.
                KeyguardManager keyguardManager = SystemUtils.getAppContext().getSystemService(KeyguardManager.class);
                // A screen that turns on behind a still-locked keyguard only logs here; the later
                // USER_PRESENT broadcast clears the lock instead.
                if (keyguardManager != null && !keyguardManager.isKeyguardLocked()) {
                    Handler handler = LockedScreenDecorator.getHandler(this.decorator);
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        if (message != null) {
                            message.what = 2;
                            message.sendToTarget();
                        }
                    }
                    LockedScreenDecorator.setLocked(this.decorator, false);
                    return;
                }
                HwLog2.infoLog("LockedScreenDecorator", "screen on but key guard");
            }
        } else if ("android.intent.action.USER_PRESENT".equals(action)) {
            HwLog2.infoLog("LockedScreenDecorator", "receive action for user present");
            // Handles unlocks that SCREEN_ON skipped; if SCREEN_ON already cleared the flag, this
            // branch does nothing, so message 2 is not sent twice.
            if (!KeyguardManagerEx.getDefault(context).isLockScreenDisabled() && LockedScreenDecorator.isLocked(this.decorator)) {
                Handler handler = LockedScreenDecorator.getHandler(this.decorator);
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    if (message != null) {
                        message.what = 2;
                        message.sendToTarget();
                    }
                }
                LockedScreenDecorator.setLocked(this.decorator, false);
            }
        } else {
            HwLog2.infoLog("LockedScreenDecorator", "no match action!");
        }
    }
}
