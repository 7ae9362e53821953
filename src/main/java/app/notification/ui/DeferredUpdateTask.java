/*
 * A Runnable that defers one of three updates chosen by type. Type 0 sets a mode label on a text
 * view, type 1 forwards a screen event to a callback, and any other type narrows a title view's
 * maximum width. target and argument are cast per type, so each must match the type given to the
 * constructor.
 */
package app.notification.ui;

import android.widget.TextView;

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import entry.HarassmentEntry;
import keyguard.KeyguardNotifier;
import kotlin.jvm.internal.Intrinsics;

public final class DeferredUpdateTask implements Runnable {
    public final Object argument;
    public final int type;
    public final Object target;

    public final int value;

    public DeferredUpdateTask(int value, int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
        this.value = value;
    }

    /**
     * Fixes type to 1, so the screen-event path is taken.
     */
    public DeferredUpdateTask(KeyguardNotifier keyguardNotifier, int value, KeyguardNotifier.ScreenCallback screenCallback) {
        this.type = 1;
        this.target = keyguardNotifier;
        this.value = value;
        this.argument = screenCallback;
    }

    public final void run() {
        switch (type) {
            case 0: {
                LockScreenPreference owner = (LockScreenPreference) this.target;
                TextView view = (HwTextView) this.argument;
                int value = this.value;
                // value indexes owner.userStates, so it must be within that array's bounds.
                view.setText(LockScreenPreference.MODE_TEXT_RES.get(owner.userStates[value].mode));
                return;
            }
            case 1: {
                KeyguardNotifier keyguardNotifier = (KeyguardNotifier) this.target;
                int value = this.value;
                KeyguardNotifier.ScreenCallback screenCallback = (KeyguardNotifier.ScreenCallback) this.argument;
                Object lock = KeyguardNotifier.LOCK;
                keyguardNotifier.getClass();
                // Only 512 and 1024 are acted on; any other value is dropped.
                if (value != 512) {
                    if (value == 1024) {
                        screenCallback.onScreenOff();
                        return;
                    }
                    return;
                }
                screenCallback.onScreenOn();
                return;
            }
            default: {
                HarassmentEntry harassmentEntry = (HarassmentEntry) this.target;
                Integer maxWidth = (Integer) this.argument;
                int offset = this.value;
                Intrinsics.checkNotNullParameter(harassmentEntry, "this$0");
                TextView textView = harassmentEntry.titleView;
                if (textView != null) {
                    // For example, a maximum of 600 and an offset of 48 give a width of 552.
                    // Nothing happens when the title view is null.
                    textView.setMaxWidth(maxWidth.intValue() - offset);
                }
                return;
            }
        }
    }
}
