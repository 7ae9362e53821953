/*
 * Sets the contract for an app-lock authentication view: showing and dismissing it, layout,
 * fingerprint hints and face hooks, all read from one integer auth state. The default flag methods
 * test bits of getAuthState, so every implementation must keep that state in step with what the
 * view shows. Static helpers work out the in-screen fingerprint logo geometry. They read the logo
 * radius through reflection on FingerprintManagerEx and scale it by a ratio of display heights.
 * They read the sensor centre from the hardware position rectangle.
 */
package app.authview;

import applock.util.AppLockLogger;
import app.applock3.AuthClickListener;
import app.ui.ScreenUtils2;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.android.hardware.fingerprint.FingerprintManagerEx;
import com.hihonor.securitycenter.applock.view.faceanimation.FaceView;
import com.hihonor.systemmanager.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public interface AuthViewController extends AuthViewListener, AuthViewCallbacks {
    
    /**
     * Face unlock is off unless an implementation overrides this.
     */
    default boolean isFaceEnabled() {
        return false;
    }

    /**
     * Whether the controller moves with the system single-hand mode. A compact layout already is
     * the one-hand form, so only full layouts follow the mode.
     */
    default boolean supportsSingleHandMode() {
        return !isCompactLayout();
    }
    
    void dismiss();
    
    boolean isShowing();
    
    int getAuthState();
    
    void reset();
    
    void onResume();
    
    FaceView getFaceView();
    
    /**
     * The second argument is the prior value of the odd-named camera group setting, so an
     * implementation can compare it with newConfig.
     */
    void onConfigurationChanged(Configuration newConfig, int oldHwCircle5mmCameraGroup);
    
    /**
     * callingPackage may be null, while both listeners are required; the auth click listener is
     * the one bindLayout also receives.
     */
    void showAuthView(@Nullable String callingPackage, @NonNull AuthClickListener listener
            , @NonNull View.OnClickListener cancelBtnListener);
    
    View getLogoView();
    
    default boolean isUnlockEnabled() {
        // Both bits of the mask must be set, not just one: a state of 0x104 or 0x1FF gives true,
        // while 0x004 or 0x100 gives false.
        return (getAuthState() & 0x104) == 0x104;
    }
    
    /**
     * Returns a pixel diameter: the platform radius doubled and scaled by getPixelScale, else a
     * dimension resource; -1 serves as the "no radius" sentinel.
     */
    static int getInScreenLogoSize(@NonNull Context context) {
        int inScreenLogoRadius = -1;
        try {
            final Method getFingerLogoRadius = FingerprintManagerEx.class.
                    getDeclaredMethod("getFingerLogoRadius");
            // Passing null as the receiver works only because the looked-up method is called as a
            // static one.
            Object result = getFingerLogoRadius.invoke(null);
            if (result instanceof Integer) {
                // A result of any other type leaves the sentinel in place and so falls through to
                // the resource default.
                inScreenLogoRadius = (int) result;
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            AppLockLogger.logError("AuthViewController"
                    , "getInScreenFingerLogoRadius method exception");
        }
        AppLockLogger.logInfo("AuthViewController"
                , "getInScreenLogoSize inScreenLogoRadius = " + inScreenLogoRadius);
        // Reached when reflection failed or the radius was not an Integer.
        if (inScreenLogoRadius == -1) {
            AppLockLogger.logInfo("AuthViewController"
                    , "invalid radius from fingerprint manager use default");
                return context.getResources().getDimensionPixelSize(R.dimen.applock_in_screen_finger_logo_size);
        } else {
            // The float product is truncated toward zero: radius 60 with scale 1.5 gives 180, and
            // scale 1.33 gives 159.
            return (int) (getPixelScale(context) * inScreenLogoRadius * 2);
        }
    }

    /**
     * The scale is display 1's height over the default display's height; with heights 1600 and
     * 2400 it is 2400 / 1600 = 1.5.
     */
    static float getPixelScale(@NonNull Context context) {
        int defaultDisplayHeight = ScreenUtils2.getDisplayDimension(
                context, Display.DEFAULT_DISPLAY, true);
        int baseDisplayHeight =
                ScreenUtils2.getDisplayDimension(context, 1, true);
        AppLockLogger.logInfo("AuthViewController"
                , "getPixelScale defaultDisplayHeight = " + defaultDisplayHeight
                        + " baseDisplayHeight = " + baseDisplayHeight);
        return (float) baseDisplayHeight / defaultDisplayHeight;
    }

    void setFingerprintEnabled(boolean isAttemptFingerprint);

    /** Shows or hides, and enables or dims, the "use fingerprint" entry. */
    void setUseFingerprintVisibility(boolean isVisible, boolean isEnable);

    /** Whether the compact (column) layout is used, as in multi-window or one-hand mode. */
    boolean isCompactLayout();

    /** Lays the views out again for the current window. */
    void applyLayout();

    /** Whether the views are bound (bindAndInitViews ran). */
    boolean isBound();

    /** The fingerprint is locked out: the hint gives the time left. */
    void onFingerprintAuthLockout();

    /** A wrong finger: the hint gives the attempts left. */
    void onFingerprintAuthFailHint();
    
    /**
     * Midpoint of the four-value hardware rectangle: {100, 200, 300, 400} gives {200, 300}. Any
     * other array length, or null, leaves {0, 0}.
     */
    static int[] getInScreenCenterPosition() {
        int[] hardwareCenterPositions = FingerprintManagerEx.getHardwarePosition();
        int[] centerPositions = new int[2];
        if (hardwareCenterPositions != null
                && hardwareCenterPositions.length == 4) {
            // The right shift halves the sum; with non-negative coordinates it matches integer
            // division by two.
            centerPositions[0] = (hardwareCenterPositions[0]
                    + hardwareCenterPositions[2]) >> 1;
            centerPositions[1] = (hardwareCenterPositions[1]
                    + hardwareCenterPositions[3]) >> 1;
            AppLockLogger.logInfo("AuthViewController"
                    , "getInScreenCenterPosition centerPositions LEFT_INDEX = " + centerPositions[0]
                            + " TOP_INDEX = " + centerPositions[1]);
        }
        return centerPositions;
    }
    
    default boolean shouldShowLogo() {
        // Needs only bit 0x4, so any state for which isUnlockEnabled is true also shows the logo.
        return (getAuthState() & 0x4) != 0;
    }
}
