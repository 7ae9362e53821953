package applock.view;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.hihonor.systemmanager.R;

/**
 * FaceAndFingerViewController class
 */
public final class FaceAndFingerViewController extends FaceViewController {
    /**
     * Creates FaceAndFingerViewController with context reference, authType and biometric
     * screen Background.
     *
     * @param activity         The activity.
     * @param authType            The authentication type.
     * @param isDarkBackground Whether in biometric screen Background.
     */
    public FaceAndFingerViewController(@NonNull Activity activity, int authType,
            boolean isDarkBackground) {
        super(activity, authType, isDarkBackground);
    }

    /**
     * Returns the title resource id.
     *
     * @return The title resource id.
     */
    @StringRes
    @Override
    public final int getTitleRes() {
        return R.string.applock_face_and_print_access_applock_title;
    }

    @StringRes
    @Override
    public final int getSubtitleRes() {
        return R.string.applock_access_title_with_face_finger;
    }

    /**
     * @return Returns The auth state
     */
    @Override
    public final int getAuthState() {
        // Power fingerprint support takes precedence over front navigation. The system property
        // may be read again on every call.
        if (isPowerFpSupported()) {
            return 264;
        }
        return frontFingerNavi ? 258 : 257;
    }

    /**
     * Gets the lockout error plural string resource.
     *
     * @return The lockout error plural string resource.
     */
    @PluralsRes
    @Override
    public final int getLockoutPluralRes() {
        return R.plurals.applock_face_and_finger_error_locked_new;
    }
}
