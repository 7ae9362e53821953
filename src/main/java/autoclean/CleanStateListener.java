/*
 * Receives CleanState changes; reason is the flag's key, such as "isCharging" or
 * "isThirtyMinutes".
 */
package autoclean;

public interface CleanStateListener {

    void onSetSuccess(String reason);

    void onCancel(String reason);
}
