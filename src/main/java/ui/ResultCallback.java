package ui;

import security.lock.PinLength;

public interface ResultCallback {
    /**
     * Delivers the entered password together with its PinLength type.
     */
    void onResult(PinLength type,String password);
}
