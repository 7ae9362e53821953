/*
 * Checks and applies state changes against two static tables of allowed moves. One table is for
 * the authentication flow, which starts at no_init, and the other is for tasks, which start at
 * init. The static block fills both tables through addTransitions before any use. transition reads
 * the holder's current state, looks up its allowed targets and writes the new state only when the
 * move is listed.
 */
package app.state;

import java.util.HashMap;
import java.util.HashSet;

public final class StateMachine {
    public static final HashMap<String, HashSet<String>> transitions = new HashMap<>();
    public static final HashMap<String, HashSet<String>> taskTransitions = new HashMap<>();

    static {
        addTransitions(transitions, "no_init", new String[]{"idle"});
        addTransitions(transitions, "idle", new String[]{"cancelling", "authenticating"});
        addTransitions(transitions, "authenticating",
                new String[]{"cancelling", "authenticated", "lockout", "canceled"});
        addTransitions(transitions, "authenticated", new String[]{"idle", "lockout", "authenticating"});
        addTransitions(transitions, "cancelling", new String[]{"canceled"});
        addTransitions(transitions, "canceled", new String[]{"authenticating", "idle", "no_init"});
        addTransitions(transitions, "lockout", new String[]{"idle", "authenticating", "no_init"});
        addTransitions(taskTransitions, "init", new String[]{"wait", "running", "canceled"});
        addTransitions(taskTransitions, "running", new String[]{"finished", "canceled"});
        addTransitions(taskTransitions, "wait", new String[]{"running", "canceled"});
        addTransitions(taskTransitions, "canceled", new String[]{"canceled"});
        addTransitions(taskTransitions, "finished", new String[]{"canceled"});
    }

    /**
     * Merges into any set already stored for fromState, so a second call for the same state adds
     * targets instead of replacing them. Duplicate targets collapse in the set.
     */
    public static void addTransitions(HashMap<String, HashSet<String>> allowedStateTransfers,
                                             String fromState, String[] toStates) {
        HashSet<String> customStateSet = allowedStateTransfers.get(fromState);
        if (customStateSet == null) {
            customStateSet = new HashSet<>(toStates.length);
            allowedStateTransfers.put(fromState, customStateSet);
        }

        for (int i = 0; i < toStates.length; i++) {
            customStateSet.add(toStates[i]);
        }

    }

    public static boolean transition(HashMap<String, HashSet<String>> allowedStateTransfers,
                                     StateHolder stateHolder, String next) {
        // The current state must be non-null, because equals is called on it.
        String state = stateHolder.state;
        // Allow transition when the next state equal to the current state.
        if (state.equals(next)) {
            return true;
        }

        // A state missing from the table, such as a task state checked against the authentication
        // table, allows no move except to itself. Example: idle to authenticated is refused
        // because idle lists only cancelling and authenticating, so the holder keeps idle.
        HashSet<String> customStateSet = allowedStateTransfers.get(state);
        if (customStateSet != null) {
            if (customStateSet.contains(next)) {
                stateHolder.state = next;
                return true;
            }
        }

        return false;
    }
}
