package applock.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import app.authview.AuthViewController;
import app.dispatch2.ActionDispatcher;
import app.dispatch3.TaskRunnable;
import app.ui.ScreenUtils2;
import applock.util.AppLockLogger;
import auth.AuthEvent;

import com.hihonor.systemmanager.R;

/**
 * Fingerprint alone, with the sensor under the screen: the scan icon is placed over the sensor,
 * shows a failure icon for a second after a mismatch, and follows the background theme.
 */
public final class InScreenFingerprintViewController extends FingerprintViewController {
    private static final String TAG = "InScreenFingerprintViewController";

    /** Side of the square icon over the sensor, in pixels. */
    public final int iconSize;
    /** Sensor centre, x and y, in pixels. */
    public final int sensorX;
    public final int sensorY;
    public final float scaleFactor;

    /** Puts the normal icon back after a failure. */
    public final TaskRunnable failedIconReset = new TaskRunnable(19, this);

    public InScreenFingerprintViewController(@NonNull Activity activity, int authType,
            boolean isDarkBackground) {
        super(activity, authType, isDarkBackground);
        int[] position = AuthViewController.getInScreenCenterPosition();
        sensorX = position[0];
        sensorY = position[1];
        scaleFactor = AuthViewController.getPixelScale(appContext);
        iconSize = AuthViewController.getInScreenLogoSize(appContext);
    }

    /** Sizes the icon and places it at the margins computed for the sensor position. */
    public static void applyInScreenParams(InScreenFingerprintViewController controller, int[] margins,
            ViewGroup.MarginLayoutParams params) {
        params.height = params.width = controller.iconSize;
        params.setMarginStart(margins[0]);
        params.topMargin = margins[1];
        AppLockLogger.logInfo(TAG, "in-screen icon size = ", params.width);
        controller.fingerImage.setLayoutParams(params);
    }

    /** The normal icon for the current background. */
    public static void updateInScreenImage(InScreenFingerprintViewController controller) {
        controller.fingerImage.setImageResource(controller.isDarkBackground
                ? R.drawable.ic_inscreen_fingerprint_dark_bg
                : R.drawable.ic_inscreen_fingerprint_light_bg);
    }

    @IdRes
    @Override
    public final int getFingerScanHintId() {
        return R.id.app_lock_inscreen_finger_scan_hint;
    }

    @Override
    public final int getAuthLayoutId() {
        return R.id.app_lock_background_finger_auth_layout;
    }

    @Override
    public final void initOptionalViews() {
        // leave blank
    }

    @Override
    public final int getAuthState() {
        return 1;
    }

    @Override
    public final View getLogoView() {
        return fingerImage;
    }

    @Override
    public final void applyLayout() {
        super.applyLayout();
        if (fingerImage == null) {
            return;
        }
        // The top margin is measured below the action bar and the status bar.
        int barHeight = ScreenUtils2.getActionBarHeight(appContext) + statusBarHeight;
        int[] margins = AbstractViewController.computeLogoMargins(barHeight, iconSize, sensorX, sensorY,
                scaleFactor);
        AbstractViewController.findMarginParams(fingerImage).ifPresent(new ActionDispatcher(11, this, margins));
    }

    @Override
    public final void setFingerprintEnabled(boolean isAuthStart) {
        if (!checkBound(TAG, "setFingerprintEnabled")) {
            return;
        }
        updateHintText(R.string.applock_fingerprint_press_background_hint, null, false,
                isBiometricViewVisible());
        updateInScreenImage(this);
    }

    /** A mismatch shows the failure icon; the normal icon returns 1000 ms after the last one. */
    @Override
    public final void onFingerprintAuthFailHint() {
        super.onFingerprintAuthFailHint();
        if (!isBound()) {
            return;
        }
        fingerImage.setImageResource(R.drawable.ic_fingerprint_inscreen_fail_icon);
        fingerImage.removeCallbacks(failedIconReset);
        fingerImage.postDelayed(failedIconReset, 1000L);
    }

    @Override
    public final void setCallback(AuthEvent.BiometricInfo info) {
        onFingerprintSuccess(info);
    }
}
