package statemachine;

import android.os.Message;

/**
 * One state of a StateMachine. handleMessage returns false for a message the state does not know.
 */
public interface State {
    void onEnter();

    void onExit();

    boolean handleMessage(Message msg);
}
