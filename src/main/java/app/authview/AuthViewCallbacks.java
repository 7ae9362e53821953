/*
 * Lifecycle, state and listener hooks for an auth view; attachCallback pairs a biometric reference
 * with its info callback.
 */
package app.authview;

import app.applock3.BiometricAuthRef;
import auth.AuthEvent;
import ui.FaceAuthClickListener;

public interface AuthViewCallbacks {
    
    void onStart();
    
    void onStop();
    
    void attachCallback(BiometricAuthRef aRef, AuthEvent.BiometricInfo callback);
    
    void setState(int state);
    
    void setListener(FaceAuthClickListener listener);
    
}
