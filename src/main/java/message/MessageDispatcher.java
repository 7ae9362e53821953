package message;

import statemachine.StateMachine;

/**
 * Sends a message to a state machine from its owner (the fragment's lifecycle and focus events).
 */
public final class MessageDispatcher {
    private MessageDispatcher() {
    }

    /**
     * what with arg1; mask bit 2 sends 0 instead of arg1, as in StateMachine.postMessage.
     */
    public static void sendMessage(StateMachine machine, int what, int arg1, int mask) {
        StateMachine.postMessage(machine, what, arg1, mask);
    }
}
