package app.state;

import androidx.annotation.NonNull;

/**
 * Holds one state name, volatile so that writes made through StateMachine.transition are seen
 * across threads; reset returns it to no_init.
 */
public final class StateHolder {
    public volatile String state;

    public StateHolder(@NonNull String state) {
        this.state = state;
    }

    public final void reset() {
        state = "no_init";
    }
}
