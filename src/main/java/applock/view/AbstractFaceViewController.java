/*
 * Runs the face-recognition part of the app-lock screen. It looks up the face views, sizes them
 * against screen height, and reacts to face and fingerprint results by switching between the
 * animated face view and a static result image while rewriting the hint text. A face success
 * stores the auth reference and plays the success animation, whose reset callback reports that
 * success to the reference's fragment. A face failure plays the error animation, whose finish
 * callback shows the lockout-aware hint. The handlers share faceAuthActive, the pending countdown
 * timer and the clickable state of the retry views, and most return early unless checkBound
 * passes.
 */
package applock.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;

import com.hihonor.android.facerecognition.FaceManager;
import com.hihonor.android.facerecognition.FaceManagerFactory;
import com.hihonor.android.widget.ImageView;
import com.hihonor.securitycenter.applock.password.AuthLaunchLockedAppActivity;
import com.hihonor.securitycenter.applock.view.faceanimation.FaceView;
import com.hihonor.systemmanager.R;

import app.accessibility.AccessibilityHelper;
import app.applock3.AuthClickListener;
import app.applock3.BiometricAuthRef;
import app.helper.SystemHelper;
import applock.util.AppLockLogger;
import applock.util.BiometricBindUtils;
import applock.util.BiometricIdBindUtils;
import auth.AuthEvent;
import auth.AuthType;
import ui.FaceAuthClickListener;

public abstract class AbstractFaceViewController extends AbstractViewController {
    public FaceView faceView;
    public View faceContentView;
    public View faceLayout;
    public ImageView imageResultView;
    public View retryHotArea;
    public View contentTopMarginView;
    public View toolbarHotArea;
    /**
     * Set by attachCallback and stays null until a face success arrives; the success animation's
     * reset callback reports through it.
     */
    public BiometricAuthRef currentAuthResult = null;
    /**
     * Returned by isFaceEnabled. It becomes true when an animation finishes or when attachCallback
     * or onStop starts one, and false on animation reset, on onStart and on fingerprint lockout.
     */
    public boolean faceAuthActive = false;
    /**
     * Recomputed in attachCallback from the recognized face id; the success hint is shown only
     * when it is true.
     */
    public boolean boundToAppLock = false;
    /**
     * Used only by attachCallback's success animation: its finish shows the success hint, and its
     * reset hands the stored auth reference back to its fragment.
     */
    public final FaceView.AnimationCallback faceViewCallback = new FaceView.AnimationCallback() {
        @Override
        public void onAnimationFinished() {
            AbstractFaceViewController.this.faceAuthActive = true;
            if (AbstractFaceViewController.this.boundToAppLock) {
                AbstractFaceViewController abstractFaceViewController = AbstractFaceViewController.this;
                abstractFaceViewController.updateHintText(R.string.applock_face_recognize_success, null, false, true);
                return;
            }
            AppLockLogger.logError("AbstractFaceViewController", "The face id doesn't bind appLock");
        }

        @Override
        public void onAnimationReset() {
            AbstractFaceViewController.this.faceAuthActive = false;
            BiometricAuthRef authRef = AbstractFaceViewController.this.currentAuthResult;
            if (authRef != null) {
                // Skipped when no success was stored, so a reset before any face success reports
                // nothing.
                authRef.fragment.doAuthInputSuccess(authRef.action, "0");
            }
        }
    };
    /**
     * Used by onStop's failure animation; its finish swaps in the lockout-aware face hint.
     */
    public final FaceView.AnimationCallback faceErrorCallback = new FaceView.AnimationCallback() {
        @Override
        public void onAnimationFinished() {
            AbstractFaceViewController.this.faceAuthActive = true;
            AbstractFaceViewController.this.showFaceErrorHint();
        }

        @Override
        public void onAnimationReset() {
            AbstractFaceViewController.this.faceAuthActive = false;
        }
    };

    @Nullable
    public LockoutCountDownTimer countDownTimer = null;

    /**
     * One-shot timer of 3 seconds with 1 second ticks that are ignored; it restores the
     * tap-to-retry face hint after a fingerprint failure hint.
     */
    public final class LockoutCountDownTimer extends CountDownTimer {
        @Override
        public final void onTick(long millisUntilFinished) {
        }

        public LockoutCountDownTimer() {
            super(3000L, 1000L);
        }

        @Override
        public final void onFinish() {
            AbstractViewController abstractViewController = AbstractFaceViewController.this;
            // The column layout uses the newer retry string, and the hint is not announced.
            abstractViewController.updateHintText(abstractViewController.isColumnLayout ? R.string.app_lock_face_error_click_retry_new : R.string.app_lock_face_error_click_retry, null, true, false);
        }
    }

    public AbstractFaceViewController(@NonNull Activity activity, int authType, boolean isDarkBackground) {
        super(activity, authType, isDarkBackground);
    }

    /**
     * Makes the result image a square, with width and height both set to size.
     */
    public static void applyImageSize(AbstractFaceViewController abstractFaceViewController, int size, ViewGroup.MarginLayoutParams marginLayoutParams) {
        // Reached from MarginLayoutConsumer mode 2, where size is already capped at 20% of screen
        // height.
        marginLayoutParams.height = size;
        marginLayoutParams.width = size;
        abstractFaceViewController.imageResultView.setLayoutParams(marginLayoutParams);
    }

    @Override
    public void initExtraViews(@NonNull final View rootView) {
        // Every view is looked up in biometricView except the spacer, which is found inside
        // faceContentView. Most other methods use these fields directly, so this must run before
        // layout or event handling.
        this.faceView = (FaceView) this.biometricView.findViewById(R.id.app_face_lock_image);
        this.imageResultView = (ImageView) this.biometricView.findViewById(R.id.app_lock_result_image);
        this.retryHotArea = this.biometricView.findViewById(R.id.face_retry_hotarea);
        this.faceContentView = this.biometricView.findViewById(R.id.applock_face_content_view);
        this.faceLayout = this.biometricView.findViewById(R.id.app_face_lock_layout);
        this.contentTopMarginView = this.faceContentView.findViewById(R.id.applock_face_content_view_margin_top_view);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, int configChanges) {
        super.onConfigurationChanged(newConfig, configChanges);
        // The margins depend on screenHeight and the fold state, so they are recomputed after the
        // base class applies the change, and only when the views are bound.
        if (checkBound("AbstractFaceViewController", "onConfigurationChanged")) {
            updateLayoutMargins();
        }
    }

    @Override
    public void applyLayout() {
        super.applyLayout();
        // Only in the locked-app launch activity with bound views: the toolbar turns transparent,
        // its own toolbar is hidden, and a hot area that accessibility ignores takes its place.
        // Folded mode hides the whole container.
        if (this.hostActivity instanceof AuthLaunchLockedAppActivity) {
            if (this.isBound) {
                this.toolbarContainer.setBackgroundColor(this.activity.getColor(android.R.color.transparent));
                this.toolbarContainer.findViewById(R.id.app_lock_passwd_hwtoolbar).setVisibility(View.INVISIBLE);
                this.toolbarHotArea = this.toolbarContainer.findViewById(R.id.toolbar_hotarea);
                this.toolbarHotArea.setVisibility(View.VISIBLE);
                this.toolbarHotArea.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                View view = this.toolbarContainer;
                view.setVisibility(this.isFoldedMode ? View.GONE : View.VISIBLE);
            }
        }
        // Face views start non-clickable; onStop enables them after a face failure.
        setViewsClickable(false);
        this.biometricView.setClickable(false);
        updateLayoutMargins();
    }

    @Override
    public void setListener(@NonNull FaceAuthClickListener faceAuthClickListener) {
        // By default the retry area, title, content view and toolbar hot area get the
        // FaceAuthClickListener itself, while the face view and error hint always get its
        // getClickListener(). With a screen reader on, every view gets getClickListener().
        View.OnClickListener listener = faceAuthClickListener;
        if (!checkBound("AbstractFaceViewController", "bindDoubleClickScreenListener")) {
            return;
        }
        this.faceView.setOnClickListener(faceAuthClickListener.getClickListener());
        this.errorHint.setOnClickListener(faceAuthClickListener.getClickListener());
        if (AccessibilityHelper.getInstance(this.appContext).isScreenReaderEnabled()) {
            listener = faceAuthClickListener.getClickListener();
        }
        this.retryHotArea.setOnClickListener(listener);
        this.titleText.setOnClickListener(listener);
        this.faceContentView.setOnClickListener(listener);
        // Non-null only after applyLayout ran in the locked-app launch activity.
        View view = this.toolbarHotArea;
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void setFingerprintEnabled(boolean isAuthStart) {
        // The argument is ignored; the face views are always made non-clickable.
        setViewsClickable(false);
    }

    public final void updateLayoutMargins() {
        // A folded layout keeps its margins. Otherwise the face height and result image size are
        // each capped at 20% of screen height: with screenHeight 2000 the cap is 400, so a 500 px
        // dimension becomes 400 while 300 stays.
        if (isFoldedLayout()) {
            return;
        }
        int toolbarMargin = getDimensionSafely(R.dimen.applock_margin_top_to_toolbar);
        // Mode 3 sets the spacer height to the toolbar margin. Like every consumer here, it runs
        // only when findMarginParams yields params.
        AbstractViewController.findMarginParams(this.contentTopMarginView).ifPresent(new MarginLayoutConsumer(this, toolbarMargin, 3));
        int faceLayoutSize = getDimensionSafely(R.dimen.face_layout_size);
        int guideMarginTop = getDimensionSafely(R.dimen.applock_finger_guide_image_margin_top);
        int faceSize = (int) Math.min(faceLayoutSize, this.screenHeight * 0.2f);
        int imageSize = (int) Math.min(getDimensionSafely(R.dimen.face_img_size), this.screenHeight * 0.2f);
        // Modes 0, 1 and 2 set the face layout top margin, the face view height and the square
        // result image.
        AbstractViewController.findMarginParams(this.faceLayout).ifPresent(new MarginLayoutConsumer(this, guideMarginTop, 0));
        AbstractViewController.findMarginParams(this.faceView).ifPresent(new MarginLayoutConsumer(this, faceSize, 1));
        AbstractViewController.findMarginParams(this.imageResultView).ifPresent(new MarginLayoutConsumer(this, imageSize, 2));
    }

    @Override
    public final FaceView getFaceView() {
        return this.faceView;
    }

    @Override
    public View getLogoView() {
        return null;
    }

    @Override
    public final void initTitleViews() {
    }

    @Override
    public final int getFingerScanHintId() {
        return R.id.app_lock_finger_scan_hint;
    }

    @Override
    public final void initHintViews() {
    }

    /**
     * Subclasses choose this from the remaining attempt count, which onFingerprintAuthFailHint
     * also passes as the plural quantity.
     */
    @PluralsRes
    public abstract int getFingerprintErrorPlural(int errorCount);

    /**
     * Formatted with a failure count and a nested try-again string in both setState and
     * showFaceErrorHint.
     */
    @PluralsRes
    public abstract int getLockoutPluralRes();

    @Override
    public final boolean isFaceEnabled() {
        return this.faceAuthActive;
    }

    @Override
    public final void initRootViews() {
    }

    @Override
    public final void initOptionalViews() {
    }

    public final void initGuideViews() {
    }

    @Override
    public final void bindLayout(@NonNull AuthClickListener authClickListener) {
        // Only the use-fingerprint button gets the listener, and only when the layout has one.
        View view = this.useFingerprintText;
        if (view != null) {
            view.setOnClickListener(authClickListener);
        }
    }

    @Override
    public void onStart() {
        // Stops any pending retry timer, shows the lockout-aware face hint, then disables the face
        // views and face auth.
        if (!checkBound("AbstractFaceViewController", "onFaceAuthLockout")) {
            return;
        }
        cancelCountDown();
        showFaceErrorHint();
        setViewsClickable(false);
        this.faceAuthActive = false;
    }

    @Override
    public final void onStop() {
        // Plays animation type 3 with faceErrorCallback, whose finish shows the face hint, then
        // makes the retry views clickable so a tap can start a new attempt.
        if (!checkBound("AbstractFaceViewController", "onFaceAuthFailed")) {
            return;
        }
        cancelCountDown();
        this.faceView.startAnimation(3, this.faceErrorCallback, true);
        this.faceAuthActive = true;
        setViewsClickable(true);
    }

    public final void cancelCountDown() {
        // The field is not cleared, so later calls cancel the same timer again.
        LockoutCountDownTimer lockoutCountDownTimer = this.countDownTimer;
        if (lockoutCountDownTimer != null) {
            lockoutCountDownTimer.cancel();
        }
    }

    public void setViewsClickable(boolean enabled) {
        // Does nothing until the views are bound; toolbarHotArea is optional and is skipped when
        // null.
        if (!this.isBound) {
            return;
        }
        this.titleText.setClickable(enabled);
        this.errorHint.setClickable(enabled);
        this.faceView.setClickable(enabled);
        this.retryHotArea.setClickable(enabled);
        this.faceContentView.setClickable(enabled);
        View view = this.toolbarHotArea;
        if (view != null) {
            view.setClickable(enabled);
        }
        // With a screen reader on, the face view and retry area leave the accessibility tree while
        // disabled, and when enabled both get the retry string as their content description.
        if (AccessibilityHelper.getInstance(this.appContext).isScreenReaderEnabled()) {
            this.faceView.setImportantForAccessibility(enabled ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            this.retryHotArea.setImportantForAccessibility(enabled ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            if (enabled) {
                String retryDescription = this.appContext.getString(R.string.app_lock_face_error_click_retry_new);
                if (this.faceView != null) {
                    this.faceView.setContentDescription(retryDescription);
                }
                if (this.retryHotArea != null) {
                    this.retryHotArea.setContentDescription(retryDescription);
                }
            }
        }
    }

    @Override
    public void onFingerprintAuthLockout() {
        // Fingerprint lockout hides the face animation behind the prohibit icon, with a white
        // variant on dark backgrounds.
        if (!checkBound("AbstractFaceViewController", "onFingerprintAuthLockout")) {
            return;
        }
        cancelCountDown();
        this.faceView.setVisibility(View.INVISIBLE);
        this.imageResultView.setVisibility(View.VISIBLE);
        this.imageResultView.setImageResource(this.isDarkBackground ? R.drawable.ic_verify_prohibit_white : R.drawable.ic_verify_prohibit);
        Resources activityResources = getActivityResources();
        // The delay is floored at 1000 ms and shown in whole seconds: 30500 ms shows as 30, and
        // 400 ms shows as 1.
        long max = Math.max(this.lockManager.getDelay(AuthType.FINGERPRINT), 1000L);
        updateHintText(0, activityResources.getQuantityString(R.plurals.applock_finger_and_face_error_locked_new, 5, 5, activityResources.getQuantityString(R.plurals.applock_try_again_new, (int) (max / 1000), Integer.valueOf((int) (max / 1000)))), true, false);
        setViewsClickable(false);
        this.faceAuthActive = false;
    }

    @Override
    public final void onFingerprintSuccess(AuthEvent.BiometricInfo biometricInfo) {
        // The base class handles the success first; then the face view is hidden behind the OK
        // icon.
        if (!checkBound("AbstractFaceViewController", "onFingerprintAuthSuccess")) {
            return;
        }
        cancelCountDown();
        super.onFingerprintSuccess(biometricInfo);
        this.faceView.setVisibility(View.INVISIBLE);
        this.imageResultView.setVisibility(View.VISIBLE);
        this.imageResultView.setImageResource(this.isDarkBackground ? R.drawable.ic_touchid_ic_ok_white : R.drawable.ic_touchid_ic_ok);
    }

    @Override
    public void onFingerprintAuthFailHint() {
        // Remaining fingerprint attempts choose both the plural resource and its quantity, so 3
        // remaining formats the subclass plural with 3. A fresh 3 second timer then brings back
        // the retry hint unless another event cancels it first.
        if (checkBound("AbstractFaceViewController", "onFingerprintAuthFailed")) {
            cancelCountDown();
            Resources activityResources = getActivityResources();
            int remaining = this.lockManager.getState(AuthType.FINGERPRINT);
            updateHintText(0, activityResources.getQuantityString(getFingerprintErrorPlural(remaining), remaining, Integer.valueOf(remaining)), true, true);
            // The earlier timer was cancelled above, so only this one can still fire.
            this.countDownTimer = new LockoutCountDownTimer();
            this.countDownTimer.start();
        }
    }

    @Override
    public final void attachCallback(@NonNull BiometricAuthRef biometricAuthRef, AuthEvent.BiometricInfo biometricInfo) {
        // On face success, stores the auth reference for faceViewCallback and records whether this
        // face id is bound for app lock, checked with argument 1. It then starts animation type 2,
        // whose last argument is true only when authType is 1.
        if (!checkBound("AbstractFaceViewController", "onFaceAuthSuccess")) {
            return;
        }
        cancelCountDown();
        this.currentAuthResult = biometricAuthRef;
        this.boundToAppLock = BiometricIdBindUtils.isBiometricIdBound(this.appContext, biometricInfo.biometricId, 1);
        this.faceView.startAnimation(2, this.faceViewCallback, this.authType == 1);
        this.faceAuthActive = true;
    }

    @Override
    public final void setState(int seconds) {
        // Shows the face hint first. Only while the biometric view is visible, it builds the face
        // lockout text and passes it to stateTracker.announceIfDue without displaying it; seconds
        // 0 or below read as 1.
        if (checkBound("AbstractFaceViewController", "updateFaceCountDownText")) {
            cancelCountDown();
            showFaceErrorHint();
            if (isBiometricViewVisible()) {
                int max = Math.max(seconds, 1);
                Resources activityResources = getActivityResources();
                String quantityString = activityResources.getQuantityString(R.plurals.applock_try_again_new, max, Integer.valueOf(max));
                String hintText = activityResources.getQuantityString(getLockoutPluralRes(), 5, 5, quantityString);
                this.stateTracker.announceIfDue(this.appContext, max, hintText);
            }
        }
    }

    @Override
    public final void setProgress(int seconds) {
        // Unlike setState, the combined finger-and-face lockout text always becomes the hint, and
        // it is only announced when the view is visible. For example, seconds -2 shows as 1.
        if (checkBound("AbstractFaceViewController", "updateFingerprintCountDownText")) {
            cancelCountDown();
            int max = Math.max(seconds, 1);
            String quantityString = getActivityResources().getQuantityString(R.plurals.applock_try_again_new, max, Integer.valueOf(max));
            String hintText = getActivityResources().getQuantityString(R.plurals.applock_finger_and_face_error_locked_new, 5, 5, quantityString);
            updateHintText(0, hintText, true, false);
            if (isBiometricViewVisible()) {
                this.stateTracker.announceIfDue(this.appContext, max, hintText);
            }
        }
    }

    /**
     * Chooses the hint from face lockout status and remaining attempts. Status 2 gives a
     * permanent-disable message, worded by whether a fingerprint is bound. Status 0 with attempts
     * left gives tap-to-retry. Any other case gives a timed lockout text.
     */
    public final void showFaceErrorHint() {
        AuthType authType = AuthType.FACE;
        int status = this.lockManager.getStatus(authType);
        int remaining = this.lockManager.getState(authType);
        String tag = "AbstractFaceViewController";
        AppLockLogger.logInfo(tag, " setFaceErrorHintText lockoutType = " + status + ",remainingNum = " + remaining);
        if (status == 2) {
            updateHintText(BiometricBindUtils.isFingerprintBound(this.appContext, true) ? R.string.app_lock_face_finger_error_permanently_disabled : R.string.app_lock_face_error_no_finger_permanently_disabled, null, true, true);
        } else if (status == 0 && remaining > 0) {
            // A column layout or an active screen reader gets the newer retry string.
            updateHintText(this.isColumnLayout ? R.string.app_lock_face_error_click_retry_new : AccessibilityHelper.getInstance(this.appContext).isScreenReaderEnabled() ? R.string.app_lock_face_error_click_retry_new : R.string.app_lock_face_error_click_retry, null, true, true);
        } else {
            Resources activityResources = getActivityResources();
            long max = Math.max(this.lockManager.getDelay(authType), 1000L);
            int maxFailures = 5;
            // The failure count shown is 5, or 3 when no attempts remain, the isNotOptb156 check
            // passes and the face hardware is not 3D. A null FaceManager counts as not 3D.
            if (remaining == 0 && SystemHelper.isNotOptb156()) {
                FaceManager faceManager = FaceManagerFactory.getFaceManager(this.appContext);
                boolean is3D = faceManager != null && faceManager.getFaceRecognitionCapability().is3D;
                AppLockLogger.logInfo(tag, " getOverseaFaceMaximumFailures is3D = " + is3D);
                if (!is3D) {
                    maxFailures = 3;
                }
            }
            // The delay is floored at 1000 ms as above, so 12000 ms reads as 12 seconds.
            updateHintText(0, activityResources.getQuantityString(getLockoutPluralRes(), maxFailures, Integer.valueOf(maxFailures), activityResources.getQuantityString(R.plurals.applock_try_again_new, (int) (max / 1000), Integer.valueOf((int) (max / 1000)))), true, false);
        }
    }
}
