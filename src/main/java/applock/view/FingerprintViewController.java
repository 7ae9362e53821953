package applock.view;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.android.widget.ImageView;
import com.hihonor.securitycenter.applock.view.faceanimation.FaceView;
import com.hihonor.systemmanager.R;

import app.applock3.AuthClickListener;
import app.applock3.BiometricAuthRef;
import applock.util.AppLockLogger;
import auth.AuthEvent;
import ui.FaceAuthClickListener;

/**
 * Base of the app-lock views that unlock with a fingerprint sensor outside the screen: the scan
 * image, the scan hint and the lockout countdown. Subclasses give the layout ids and the default
 * hint.
 */
public abstract class FingerprintViewController extends AbstractViewController {
    private static final String TAG = "FingerprintViewController";
    /** Layout mode: the scan image under the title. */
    public static final int DEFAULT_MODE = 0;

    public ImageView fingerImage;
    /** The title area above the scan image. */
    public View topContentLayout;

    public FingerprintViewController(@NonNull Activity activity, int authType, boolean isDarkBackground) {
        super(activity, authType, isDarkBackground);
    }

    /**
     * The title area is dropped in folded or compact (column) layouts.
     */
    public final boolean shouldHideTopContent() {
        return isColumnLayout || isFoldedLayout();
    }

    @Override
    public void initRootViews() {
    }

    @Override
    public void initTitleViews() {
        topContentLayout = biometricView.findViewById(R.id.app_lock_finger_scan_title);
    }

    @Override
    public void initHintViews() {
    }

    @Override
    public int getTitleRes() {
        return R.string.applock_accessapplock_title_with_custompwd;
    }

    @Override
    public int getSubtitleRes() {
        return R.string.applock_fingerprint_press_background_hint;
    }

    @Override
    public void initExtraViews(@NonNull View rootView) {
        fingerImage = biometricView.findViewById(R.id.app_lock_finger_scan_image);
    }

    @Override
    public boolean isShowing() {
        return isBiometricViewVisible();
    }

    /**
     * Fingerprint layouts have no face view.
     */
    @Override
    public FaceView getFaceView() {
        return null;
    }

    @Override
    public View getLogoView() {
        return fingerImage;
    }

    @Override
    public void bindLayout(@NonNull AuthClickListener listener) {
        if (useFingerprintText != null) {
            useFingerprintText.setOnClickListener(listener);
        }
    }

    /**
     * Fingerprint lockout countdown, clamped to at least 1 second; announced only while shown.
     */
    @Override
    public void setProgress(int seconds) {
        if (!checkBound(TAG, "updateFingerprintCountDownText")) {
            return;
        }
        int max = Math.max(seconds, 1);
        Resources resources = getActivityResources();
        String hintText = resources.getQuantityString(R.plurals.applock_try_again_new, max, max);
        updateHintText(0, hintText, true, false);
        if (isBiometricViewVisible()) {
            stateTracker.announceIfDue(appContext, max, hintText);
        }
    }

    /**
     * The lockout ended: the default hint and image come back.
     */
    @Override
    public void setState(int state) {
        if (checkBound(TAG, "setState")) {
            stateTracker.reset();
            setFingerprintEnabled(true);
        }
    }

    @Override
    public void onFingerprintAuthLockout() {
        if (!checkBound(TAG, "onFingerprintAuthLockout")) {
            return;
        }
        int seconds = (int) Math.max(lockManager.getDelay(auth.AuthType.FINGERPRINT) / 1000L, 1L);
        updateHintText(0, getActivityResources().getQuantityString(R.plurals.applock_try_again_new, seconds,
                seconds), true, true);
    }

    @Override
    public void onFingerprintAuthFailHint() {
        if (!checkBound(TAG, "onFingerprintAuthFailHint")) {
            return;
        }
        int remaining = lockManager.getState(auth.AuthType.FINGERPRINT);
        updateHintText(0, getActivityResources().getQuantityString(R.plurals.applock_fingerprint_error_try_more,
                remaining, remaining), true, true);
    }

    @Override
    public void onStart() {
        AppLockLogger.logInfo(TAG, "onStart");
    }

    @Override
    public void onStop() {
        stateTracker.reset();
    }

    /**
     * A fingerprint view has no face result to play: the success goes straight on.
     */
    @Override
    public void attachCallback(@NonNull BiometricAuthRef ref, AuthEvent.BiometricInfo info) {
        setCallback(info);
    }

    /**
     * Fingerprint views have no face view to tap.
     */
    @Override
    public void setListener(@NonNull FaceAuthClickListener listener) {
    }
}
