package applock.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.hihonor.systemmanager.R;

import applock.util.AppLockLogger;

/**
 * FaceViewController class
 */
public class FaceViewController extends AbstractFaceViewController {
    private static final String TAG = "FaceViewController";

    /**
     * Creates FaceViewController with context reference, authType and Biometric screen
     * background.
     *
     * @param activity         The activity.
     * @param authType            The authentication type.
     * @param isDarkBackground Whether in biometric screen Background.
     */
    public FaceViewController(@NonNull Activity activity, int authType, boolean isDarkBackground) {
        super(activity, authType, isDarkBackground);
    }

    /**
     * Returns the title resource ID.
     *
     * @return The title resource ID.
     */
    @StringRes
    @Override
    public int getTitleRes() {
        return R.string.applock_face_access_applock_title;
    }

    @StringRes
    @Override
    public int getSubtitleRes() {
        return R.string.applock_access_title_with_face;
    }

    /**
     * Returns the inner biometric layout ID.
     *
     * @return The layout resource ID.
     */
    @Override
    public final int getAuthLayoutId() {
        return R.id.app_lock_face_auth_layout;
    }

    /**
     * Overrides the implementation in subclasses to initialize extra views.
     *
     * @param layoutView Root view of the finger view layout.
     */
    @Override
    public final void initExtraViews(@NonNull View layoutView) {
        super.initExtraViews(layoutView);
        // setupBottomLayout with false does not depend on isBound. applyTitleMargin does, and
        // bindAndInitViews sets isBound only after this hook returns, so the margin call is posted.
        setupBottomLayout(biometricView, false);

        final View biometricRoot = biometricView;
        biometricRoot.post(() -> applyTitleMargin(R.id.applock_usepassword_bottom_layout, biometricRoot));
    }

    /**
     * @return Always false.
     */
    @Override
    public final boolean isShowing() {
        return false;
    }

    /**
     * @return The auth state.
     */
    @Override
    public int getAuthState() {
        return 256;
    }

    /**
     * Gets the lockout error plural string resource.
     *
     * @return The lockout error plural string resource.
     */
    @PluralsRes
    @Override
    public int getLockoutPluralRes() {
        return R.plurals.applock_face_error_locked_new;
    }

    /**
     * Returns the fingerprint error plural for the given error code.
     */
    @PluralsRes
    @Override
    public final int getFingerprintErrorPlural(int errorCount) {
        final @PluralsRes int resId;
        // An error count of 4 selects the not-clean mismatch tip; any other count uses the generic
        // retry plural.
        if (errorCount == 4) {
            resId = R.plurals.applock_title_hint_finger_mismatch_notclean_tips;
        } else {
            resId = R.plurals.applock_fingerprint_error_try_more;
        }
        return resId;
    }

    /**
     * Applies the biometric view layout after a configuration change.
     *
     * @param newConfig      The new configuration for applock.
     * @param configChanges  The new window mode.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig, int configChanges) {
        super.onConfigurationChanged(newConfig, configChanges);
        // Runs even when unbound, since applyTitleMargin checks binding itself.
        applyTitleMargin(R.id.applock_usepassword_bottom_layout, biometricView);
    }

    /**
     * Resets the face view to its default state.
     *
     * @param isAuthStart Selects the face view state.
     */
    @Override
    public final void setFingerprintEnabled(boolean isAuthStart) {
        AppLockLogger.logInfo(TAG, "setDefaultBiometricView");
        if (!checkBound(TAG, "setDefaultBiometricView")) {
            return;
        }
        super.setFingerprintEnabled(isAuthStart);
        cancelCountDown();
        updateHintText(R.string.applock_face_hint_recognizing, null, false,
                isBiometricViewVisible());
        // The result image is hidden and the face view shown before its state is set.
        imageResultView.setVisibility(View.INVISIBLE);
        faceView.setVisibility(View.VISIBLE);
        final int faceState = !isAuthStart ? 1 : 4;
        faceView.startAnimation(faceState, null, true);
        faceAuthActive = isAuthStart;
        stateTracker.reset();
    }
}
