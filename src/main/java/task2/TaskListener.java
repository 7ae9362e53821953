/*
 * Receives per-AuthType events for cancel, failure and progress, plus attached biometric
 * information.
 */
package task2;

import auth.AuthEvent;
import auth.AuthType;

public interface TaskListener {
    void onAuthenticateCanceled(AuthType type);

    void onAuthenticateFailed(AuthType type);

    void onProgress(AuthType type, int progress);

    void onAttach(AuthEvent.BiometricInfo info);
}
