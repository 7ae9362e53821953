package app.authui;

/**
 * A host screen of the app-lock check that wants to hear how it ended: the way that unlocked
 * (8/128 password, 16 fingerprint, 32 face) and whether the unlock succeeded here.
 */
public interface AuthResultHandler {
    void onAuthResult(int unlockType, boolean success);
}
