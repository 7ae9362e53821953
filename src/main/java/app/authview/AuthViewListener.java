/*
 * Show, hide, visibility, progress and biometric callback hooks that every auth view implements;
 * bindLayout requires a non-null click listener.
 */
package app.authview;

import androidx.annotation.NonNull;

import app.applock3.AuthClickListener;
import auth.AuthEvent;

public interface AuthViewListener {
    void onHide();
    
    void onShow();
    
    void bindLayout(@NonNull AuthClickListener listener);
    
    void setProgress(int progress);
    
    void setCallback(AuthEvent.BiometricInfo callback);

    /**
     * The force flag lets a caller apply the visibility even when an implementation would
     * otherwise skip it.
     */
    void setVisible(boolean visible, boolean force);
    
    boolean isVisible();
}
