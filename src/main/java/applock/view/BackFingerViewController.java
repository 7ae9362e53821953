package applock.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import applock.util.AppLockLogger;
import auth.AuthEvent;

import com.hihonor.systemmanager.R;

/**
 * BackFingerViewController class
 */
public final class BackFingerViewController extends FingerprintViewController {
    private static final String TAG = "BackFingerViewController";

    /**
     * Creates BackFingerViewController with context reference, authType and biometric
     * screen Background.
     *
     * @param activity         The activity.
     * @param authType            The authentication type.
     * @param isDarkBackground Whether in biometric screen Background
     */
    public BackFingerViewController(@NonNull Activity activity, int authType,
            boolean isDarkBackground) {
        super(activity, authType, isDarkBackground);
    }

    /**
     * Returns the fingerprint scan hint view id.
     *
     * @return The fingerprint scan hint view id.
     */
    @IdRes
    @Override
    public final int getFingerScanHintId() {
        return R.id.app_lock_background_finger_scan_hint;
    }

    @Override
    public final int getAuthLayoutId() {
        return R.id.app_lock_background_finger_auth_layout;
    }

    @Override
    public final void initExtraViews(@NonNull View rootView) {
        super.initExtraViews(rootView);
        // Looks up the same id as getAuthLayoutId. setupBottomLayout acts only on a ViewGroup, so
        // a failed lookup does nothing.
        LinearLayout rootFingerScanLayout = this.rootView.findViewById(
                R.id
                        .app_lock_background_finger_auth_layout);
        setupBottomLayout(rootFingerScanLayout, false);
    }

    /**
     * @return The auth state
     */
    @Override
    public final int getAuthState() {
        return 1;
    }

    @IdRes
    @Override
    public final void initOptionalViews() {
        // leave blank
    }

    /**
     * Shows the default back fingerprint hint and image.
     *
     * @param isAuthStart Not used by this controller.
     */
    @Override
    public final void setFingerprintEnabled(boolean isAuthStart) {
        AppLockLogger.logInfo(TAG, "setDefaultBiometricView");
        if (!checkBound(TAG, "setDefaultBiometricView")) {
            return;
        }
        // The hint is announced only while the biometric view is visible.
        updateHintText(R.string.applock_fingerprint_press_background_hint, null, false,
                isBiometricViewVisible());
        fingerImage.setImageResource(R.drawable.ic_applock_fingerprint_back);
    }

    /**
     * Processes a fingerprint authentication event.
     *
     * @param info   An {@link AuthEvent.BiometricInfo}.
     */
    @Override
    public final void setCallback(AuthEvent.BiometricInfo info) {
        // Only the success path is handled here. Ids not bound to app lock are logged and leave
        // the view unchanged.
        onFingerprintSuccess(info);
    }
}
