/*
 * Receives a task reset, and a per-AuthType result with an elapsed-time tracker.
 */
package task2;

import auth.AuthType;
import auth.AuthenticatorClient;

public interface TaskStateCallback {
    void onReset();

    void onResult(AuthType type, AuthenticatorClient.TimeoutTimer.ElapsedTracker tracker);
}
