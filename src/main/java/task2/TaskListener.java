package task2;

import auth.AuthEvent;
import auth.AuthType;

/**
 * Each callback says which AuthType it concerns.
 */
public interface TaskListener {
    void onFinish2(AuthType type);

    void onStart2(AuthType type);

    void onProgress(AuthType type, int progress);

    void onAttach(AuthEvent.BiometricInfo info);
}
