package statemachine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.log.HwLog2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A small state machine on a looper. Messages go to the current state on the handler's thread; a
 * state moves the machine on by setting destState, and the move (onExit, then the new state's
 * onEnter) happens right after the message that set it. The handler exists only after the
 * subclass has started the machine, so messages sent before that are dropped. Message -1 quits.
 */
public abstract class StateMachine {
    public static final int MSG_QUIT = -1;

    public final String name;
    public final Looper looper;
    public final AtomicBoolean running = new AtomicBoolean(false);
    public Handler handler;
    public State currentState;
    public State destState;
    public String stateName;

    public StateMachine(String name, Looper looper) {
        this.name = name;
        this.looper = looper;
    }

    /**
     * Sets the state entered on start; it is entered by the subclass's start.
     */
    public final void setInitialState(State state) {
        this.currentState = state;
        this.stateName = state.getClass().getSimpleName();
    }

    public final void sendMessage(int what) {
        send(Message.obtain(null, what), 0L);
    }

    public final void sendDelayed(int what, long delayMillis) {
        send(Message.obtain(null, what), delayMillis);
    }

    public final void sendMessageDelayed(int what, long delayMillis) {
        sendDelayed(what, delayMillis);
    }

    public final void sendMessageWithObject(int what, int arg1, int arg2, Object obj) {
        send(Message.obtain(null, what, arg1, arg2, obj), 0L);
    }

    /**
     * Sends what with arg1; mask bit 2 drops arg1 (0 is sent), as the callers' default arguments
     * do. Bits 4 and 8 stand for arg2 and obj, which are always left empty here.
     */
    public static void postMessage(StateMachine machine, int what, int arg1, int mask) {
        int realArg1 = (mask & 2) != 0 ? 0 : arg1;
        machine.send(Message.obtain(null, what, realArg1, 0), 0L);
    }

    private void send(Message msg, long delayMillis) {
        Handler h = this.handler;
        if (h == null) {
            HwLog2.warnLog(name, "not started, drop message " + msg.what);
            return;
        }
        h.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * Runs one message through the current state and then makes the move it asked for.
     */
    public final void dispatch(Message msg) {
        if (msg.what == MSG_QUIT) {
            Handler h = this.handler;
            if (h != null) {
                h.removeCallbacksAndMessages(null);
            }
            return;
        }
        State state = this.currentState;
        if (state == null) {
            return;
        }
        if (!state.handleMessage(msg)) {
            HwLog2.infoLog(name, "unhandled message " + msg.what + " in " + stateName);
        }
        State nextState = this.destState;
        this.destState = null;
        if (nextState != null && nextState != state) {
            state.onExit();
            this.currentState = nextState;
            this.stateName = nextState.getClass().getSimpleName();
            HwLog2.infoLog(name, "move to " + stateName);
            nextState.onEnter();
        }
    }

    public static class StateHandler extends Handler {
        public final StateMachine machine;

        public StateHandler(Looper looper, StateMachine machine) {
            super(looper);
            this.machine = machine;
        }

        @Override
        public void handleMessage(Message msg) {
            machine.dispatch(msg);
        }
    }
}
