/*
 * Base fragment that plays and stops a ringtone on a background thread named by the subclass.
 * onCreate starts a HandlerThread and attaches a RingtoneMessageHandler that turns message 100
 * into onPayRing and message 101 into onStopRing on that thread. onStop schedules a stop 200 ms
 * later, and onDestroy clears pending messages and quits the thread. A separate main-looper
 * GenericHandler delivers message 1 to onMessage, which flags the current ringtone URI as invalid
 * and calls onInvalidRingtone.
 */
package app.notification.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import app.applist.SharedPreferencesUtils;
import app.log.HwLog2;
import app.ui3.GenericHandler;

import java.lang.ref.WeakReference;

public abstract class RingtoneFragment extends Fragment implements GenericHandler.HandlerCallback {
    protected static final int HANDLER_MSG_PAY_RING = 100;
    protected static final int HANDLER_MSG_STOP_RING = 101;
    protected static final int HANDLER_MSG_TOO_LONG_INPUT_DELAY = 200;
    /**
     * Bound to the main looper in the constructor and delivers to onMessage, so onInvalidRingtone
     * runs on the main thread.
     */
    public GenericHandler safeHandler;

    /**
     * Started once in onCreate and set to null after quitting in onDestroy.
     */
    public HandlerThread handlerThread;
    /**
     * When set, onMessage uses its string form as the preference key that marks the ringtone
     * invalid.
     */
    public Uri ringtoneUri;
    /**
     * Runs on handlerThread's looper; it stays null when onCreate finds no activity or intent, and
     * then stop requests post nothing.
     */
    public RingtoneMessageHandler messageHandler;

    public RingtoneFragment() {
        this.safeHandler = new GenericHandler(this, Looper.getMainLooper());
    }
    public abstract void onStopRing();
    abstract void onInvalidRingtone();
    public abstract void onPayRing();
    public abstract String getThreadName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }

        // The null checks keep a second onCreate on the same instance from starting another
        // thread.
        if (this.messageHandler == null) {
            if (this.handlerThread == null) {
                this.handlerThread = new HandlerThread(getThreadName());
                this.handlerThread.start();
            }
            // getLooper waits until the thread has prepared its looper and returns null if the
            // thread is not alive, in which case no handler is made.
            Looper idLooper = this.handlerThread.getLooper();
            if (idLooper != null) {
                this.messageHandler = new RingtoneMessageHandler(idLooper, this);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pending play messages are removed and a pending stop is sent at once, then the thread is
        // quit safely, which runs messages already due and drops anything delayed.
        Handler handler = this.messageHandler;
        if (handler != null) {
            handler.removeMessages(HANDLER_MSG_PAY_RING);
            if (handler.hasMessages(HANDLER_MSG_STOP_RING)) {
                handler.removeMessages(HANDLER_MSG_STOP_RING);
                handler.sendEmptyMessage(HANDLER_MSG_STOP_RING);
            }
        }

        HandlerThread handlerThread = this.handlerThread;
        if (handlerThread != null) {
            HwLog2.infoLog("RingtoneFragment", "mHandlerThread hava quit");
            handlerThread.quitSafely();
            this.handlerThread = null;
        }
        if (this.safeHandler != null) {
            // Removing message 1 keeps onInvalidRingtone from running after the fragment is
            // destroyed.
            this.safeHandler.removeMessages(1);
        }
        super.onDestroy();
    }

    @Override
    public final void onStop() {
        stopAnyPlayingRingtone();
        super.onStop();
    }

    public final void stopAnyPlayingRingtone() {
        if (this.messageHandler != null) {
            HwLog2.infoLog("RingtoneFragment", "stopAnyPlayingRingtone");
            // An earlier pending stop is removed first, so repeated calls leave a single stop 200
            // ms after the latest call.
            this.messageHandler.removeMessages(HANDLER_MSG_STOP_RING);
            this.messageHandler.sendEmptyMessageDelayed(
                    HANDLER_MSG_STOP_RING, HANDLER_MSG_TOO_LONG_INPUT_DELAY);
        }
    }

    public static final class RingtoneMessageHandler extends Handler {
        /**
         * A weak reference lets the fragment be collected while messages are queued; messages that
         * arrive after that are dropped with a warning.
         */
        public WeakReference<RingtoneFragment> fragmentRef;

        public RingtoneMessageHandler(Looper looper, RingtoneFragment fragment) {
            super(looper);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(@NonNull Message msg) {
            RingtoneFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                HwLog2.warnLog("RingtoneFragment", "handleMessage: fragment is null");
                return;
            }
            // Other message codes run no callback and are only passed to the base handler.
            switch (msg.what) {
                case HANDLER_MSG_PAY_RING:
                    HwLog2.infoLog("RingtoneFragment", "send payRing");
                    fragment.onPayRing();
                    break;
                case HANDLER_MSG_STOP_RING:
                    HwLog2.infoLog("RingtoneFragment", "send stopRing");
                    fragment.onStopRing();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public final void onMessage(@NonNull Message msg) {
        // Only message 1 is handled; the URI is recorded under the "NOTIFICATION_PREFERENCE" file
        // with the value true before the subclass callback runs.
        if (msg.what == 1) {
            HwLog2.infoLog("RingtoneFragment", "handleMessage isVailedRingtone = false");
            if (this.ringtoneUri != null) {
                SharedPreferencesUtils.setValue(getContext(), "NOTIFICATION_PREFERENCE",
                        ringtoneUri.toString(), Boolean.valueOf(true));
            }
            onInvalidRingtone();
        }
    }
}
