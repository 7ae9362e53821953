package states;

import android.os.Message;

import statemachine.State;

/**
 * A state that does nothing on enter and exit and handles no message; subclasses override what
 * they need.
 */
public abstract class AbstractState implements State {
    @Override
    public void onEnter() {
    }

    @Override
    public void onExit() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
