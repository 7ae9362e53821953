/*
 * Describes one authentication request: its target type, the listener to notify, optional extras,
 * a persistence flag and a mutable state. The state starts at "init" and moves through
 * StateMachine.taskTransitions.
 */
package app.request;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.state.StateHolder;
import app.state.StateMachine;

import applock.util.AppLockLogger;

import auth.AuthType;

import java.security.SecureRandom;

import task2.TaskCallback;
import task2.TaskListener;

public final class Request {
    public static final SecureRandom random = new SecureRandom();

    public final AuthType target;
    public final TaskListener listener;
    public Bundle extras;
    public final int requestId;
    public final boolean persistent;
    public final StateHolder state;

    public Request(@NonNull AuthType target, @NonNull TaskCallback listener, boolean persistent, Bundle extras) {
        this.target = target;
        this.listener = listener;
        this.extras = extras;
        // A random int from SecureRandom that is not checked for uniqueness; it only identifies
        // the request in toString.
        this.requestId = random.nextInt();
        this.persistent = persistent;
        this.state = new StateHolder("init");
    }

    @Override
    public String toString() {
        return "{Type=" +
                this.target +
                ", Id=" +
                this.requestId +
                '}';
    }

    /**
     * The success flag from StateMachine.transition is only logged, never returned to the caller.
     */
    public final void switchState(String nextState) {
        String previousState = this.state.state;
        AppLockLogger.logInfo("Request", this, " switchNextState: (", previousState, ") --> (", nextState,
                ") success:", StateMachine.transition(StateMachine.taskTransitions, this.state, nextState));
    }
}
