package applock.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import com.hihonor.android.widget.ImageView;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.accessibility.AccessibilityHelper;
import app.applock3.AuthClickListener;
import app.authview.AuthViewController;
import app.dispatch2.ActionDispatcher;
import app.dispatch3.TaskRunnable;
import app.feature2.ScreenUtilsKt;
import app.ui.ScreenUtils2;
import applock.util.AppLockLogger;
import ui.FaceAuthClickListener;

/**
 * FaceInScreenFingerViewController class
 */
public final class FaceInScreenFingerViewController extends AbstractFaceViewController {
    private static final String TAG = "FaceInScreenFingerViewController";

    /**
     * Used as index 0 into position and margin arrays, and as the argument to getDisplayDimension.
     */
    public static final int defaultOffset = 0;

    public ImageView fingerprintIcon;

    public HwTextView inScreenHintText;

    public int iconSize;

    /**
     * Decided once in the constructor and read by getAuthLayoutId, so it is fixed before binding.
     */
    public boolean useV2Layout = false;

    /**
     * These hold the x and y of the in-screen fingerprint centre, passed to computeLogoMargins as
     * xPos and yPos.
     */
    public int screenHeightPx;

    public int screenWidthPx;

    public float scaleFactor;

    /**
     * Posted by onHide to run 1000 ms after a failure.
     */
    public TaskRunnable failedIconReset = new TaskRunnable(18, this);

    /**
     * Creates FaceInScreenFingerViewController with context reference, authType and biometric
     * screen Background.
     *
     * @param activity         The activity.
     * @param authType            The authentication type.
     * @param isDarkBackground Whether in biometric screen Background.
     */
    public FaceInScreenFingerViewController(@NonNull Activity activity, int authType,
            boolean isDarkBackground) {
        super(activity, authType, isDarkBackground);
        int[] position = AuthViewController.getInScreenCenterPosition();
        screenWidthPx = position[defaultOffset];
        screenHeightPx = position[1];
        scaleFactor = AuthViewController.getPixelScale(appContext);
        final int iconSizePx = AuthViewController.getInScreenLogoSize(
                appContext);
        iconSize = iconSizePx;
        int displayHeight = ScreenUtils2.getDisplayDimension(appContext,
                defaultOffset, true);
        // The centre y is tested as the finger position, so a centre in the bottom quarter of the
        // display selects the v2 layout.
        boolean closeToBottom = isFingerPosCloseToBottom(screenHeightPx, displayHeight);
        useV2Layout = closeToBottom;
    }

    public static void updateIconLayout(
            FaceInScreenFingerViewController faceInScreenFingerViewController, int[] margins,
            ViewGroup.MarginLayoutParams marginParams) {
        // The icon is square. The first margin is set as a start margin, matching the RTL
        // mirroring in computeLogoMargins.
        marginParams.height = marginParams.width = faceInScreenFingerViewController.iconSize;
        marginParams.setMarginStart(margins[defaultOffset]);
        marginParams.topMargin = margins[1];
        AppLockLogger.logInfo(
                "FaceInScreenFingerViewController",
                "fingerprintViewParams.width = ", marginParams.width,
                ", fingerprintViewParams.height = ", marginParams.height);
        final ImageView targetView = faceInScreenFingerViewController.fingerprintIcon;
        targetView.setLayoutParams(marginParams);
    }

    public static void updateIconResource(FaceInScreenFingerViewController faceViewController) {
        faceViewController.fingerprintIcon.setImageResource(faceViewController.isDarkBackground
                        ? R.drawable.ic_inscreen_fingerprint_dark_bg
                        : R.drawable.ic_inscreen_fingerprint_light_bg
                );
    }

    /**
     * Switches to the PIN view and resets the face view.
     */
    @Override
    public final void dismiss() {
        super.dismiss();
        if (isBound) {
            faceView.resetAnimation();
        }
    }

    /* Gets the title resource ID. */
    @Override
    @StringRes
    public final int getTitleRes() {
        return R.string.applock_face_and_print_access_applock_title;
    }

    /* Gets the subtitle resource ID. */
    @Override
    @StringRes
    public final int getSubtitleRes() {
        return R.string.applock_access_title_with_face_finger;
    }

    /**
     * Returns the inner biometric layout ID.
     *
     * @return The layout ID.
     */
    @Override
    public final int getAuthLayoutId() {
        return useV2Layout
                ? R.id.app_lock_face_screen_finger_auth_layout_v2
                : R.id.app_lock_face_screen_finger_auth_layout;
    }

    /**
     * Overrides the implementation of {@code initExtraViews} in subclasses.
     *
     * @param layoutView Root view of the finger view layout.
     */
    @Override
    public final void initExtraViews(@NonNull View layoutView) {
        super.initExtraViews(layoutView);
        // Replaces the view found in the PIN layout, so later visibility changes apply to the one
        // in the biometric view.
        useFingerprintText = biometricView.findViewById(
                R.id.applock_click_use_fingerprint);
        fingerprintIcon = biometricView.findViewById(
                R.id.app_lock_finger_scan_image);
        inScreenHintText = biometricView.findViewById(
                R.id.app_lock_inscreen_finger_scan_hint);
    }

    /**
     * Applies the layout of the in-screen fingerprint views.
     */
    @Override
    public final void applyLayout() {
        // super.applyLayout recomputes isColumnLayout, which every step below reads.
        super.applyLayout();
        if (inScreenHintText != null) {
            inScreenHintText.setAlpha(isDarkBackground ? 0.5f : 1f);
        }
        setViewsClickable(true);
        updateFingerprintViews(isVisible());
        if (isColumnLayout) {
            applyTitleMargin(R.id.applock_usepassword_bottom_layout, biometricView);
        }
        // In the v2 layout the bottom margins are deferred to a layout listener. Otherwise only
        // dark locked-app activities get the full-screen adjustment.
        setupBottomLayout(biometricView, useV2Layout);
    }

    /**
     * @return Always true.
     */
    @Override
    public final boolean isShowing() {
        return true;
    }

    /**
     * Updates the "use fingerprint" text, keeping it disabled.
     */
    @Override
    public final void onStart() {
        super.onStart();
        // Kept disabled here; updateFingerprintViews is what enables it.
        setUseFingerprintVisibility(isVisible(), false);
    }

    @Override
    public final int getAuthState() {
        return 260;
    }

    /**
     * Disables the fingerprint icon and hides it from accessibility.
     */
    @Override
    public final void onShow() {
        super.onShow();
        if (!isBound()) {
            return;
        }
        // Disabled until setFingerprintEnabled turns the icon and its accessibility back on.
        fingerprintIcon.setEnabled(false);
        fingerprintIcon.setImportantForAccessibility(
                View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        setUseFingerprintVisibility(isVisible(), false);
    }

    /**
     * Shows the face view and updates the icon visibility.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (!isBound()) {
            return;
        }
        imageResultView.setVisibility(View.INVISIBLE);
        faceView.setVisibility(View.VISIBLE);

        // Icon visibility is always the inverse of isVisible.
        setIconVisibility(!isVisible(), true);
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

    /**
     * Returns the fingerprint error plural resource.
     *
     * @param errorCount Not used by this controller.
     * @return The plural string resource for fingerprint error.
     */
    @PluralsRes
    @Override
    public final int getFingerprintErrorPlural(int errorCount) {
        return R.plurals.applock_fingerprint_error_try_more;
    }

    /**
     * Updates the in-screen fingerprint views after a configuration change.
     *
     * @param newConfig      The new configuration for applock.
     * @param configChanges  The new window mode.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig, int configChanges) {
        super.onConfigurationChanged(newConfig, configChanges);
        if (!isBound()) {
            return;
        }
        // Updated first, so the branch below has the last word on the icon outside column layout.
        boolean showFingerprintIcon = isVisible();
        updateFingerprintViews(showFingerprintIcon);
        if (!isColumnLayout) {
            // The icon shows only when neither a landscape orientation is requested nor
            // supportsOrientation is true. The centre position is read again before the margins
            // are recomputed.
            if (!isLandscapeOrientation() && !ScreenUtilsKt.supportsOrientation()) {
                setIconVisibility(true, true);
                int[] position = AuthViewController.getInScreenCenterPosition();
                screenWidthPx = position[0];
                screenHeightPx = position[1];
                updateElementMargins();
            } else {
                setIconVisibility(false, false);
            }
        }
        if (isColumnLayout) {
            applyTitleMargin(R.id.applock_usepassword_bottom_layout, biometricView);
        }
    }

    /**
     * Binds the listeners and updates the in-screen icon visibility.
     *
     * @param callingClassName The name of the calling class.
     * @param listener            The listener for the jump button.
     * @param cancelBtnListener   The listener for the cancel button.
     */
    @Override
    public final void showAuthView(@Nullable String callingClassName,
            @NonNull AuthClickListener listener, @NonNull View.OnClickListener cancelBtnListener) {
        super.showAuthView(callingClassName, listener, cancelBtnListener);
        if (!isBound()) {
            return;
        }
        if (!isColumnLayout) {
            final boolean portrait = (!isLandscapeOrientation()
                    && !ScreenUtilsKt.supportsOrientation()) ? true : false;
            // Margins are computed only when the icon is shown.
            if (portrait) {
                setIconVisibility(true, true);
                updateElementMargins();
            } else {
                setIconVisibility(false, false);
            }
        }
    }

    /**
     * Sets whether the in-screen hint is clickable.
     *
     * @param enabled Clickable state
     */
    @Override
    public final void setViewsClickable(boolean enabled) {
        super.setViewsClickable(enabled);
        if (!isBound()) {
            return;
        }
        inScreenHintText.setClickable(enabled);
    }

    /**
     * The icon and the in-screen hint always share visibility and use GONE when hidden. The bottom
     * layout is set on its own.
     */
    public final void setIconVisibility(boolean show, boolean isBottomLayoutVisible) {
        if (show) {
            fingerprintIcon.setVisibility(View.VISIBLE);
            inScreenHintText.setVisibility(View.VISIBLE);
        } else {
            fingerprintIcon.setVisibility(View.GONE);
            inScreenHintText.setVisibility(View.GONE);
        }
        final int bottomVisibility = isBottomLayoutVisible ? View.VISIBLE : View.GONE;
        bottomLayout.setVisibility(bottomVisibility);
    }

    /**
     * Shows the failure icon and reposts the delayed reset task.
     */
    @Override
    public final void onHide() {
        super.onHide();
        if (!isBound()) {
            return;
        }
        fingerprintIcon.setImageResource(R.drawable.ic_fingerprint_inscreen_fail_icon);
        // Removing a pending reset first restarts the 1000 ms delay on repeated failures, so only
        // one reset stays queued.
        fingerprintIcon.removeCallbacks(failedIconReset);
        fingerprintIcon.postDelayed(failedIconReset, 1000L);
    }

    public final void updateElementMargins() {
        int statusBarHeight = this.statusBarHeight;
        // Action bar and status bar heights are summed and passed as statusBarHeight, so the top
        // margin is measured below both. Example: 168 + 100 = 268.
        int barHeight = ScreenUtils2.getActionBarHeight(appContext) + statusBarHeight;
        AppLockLogger.logInfo(
                "FaceInScreenFingerViewController",
                "updateBaseElementMargins barHeight=", barHeight);
        int[] margins = AbstractViewController.computeLogoMargins(barHeight, iconSize, screenWidthPx,
                        screenHeightPx, scaleFactor);
        // Applied only when the icon has margin layout params.
        AbstractViewController.findMarginParams(fingerprintIcon)
                        .ifPresent(new ActionDispatcher(10, this, margins));
    }

    /**
     * Gets the screen logo view.
     *
     * @return The screen logo view.
     */
    @Override
    public final View getLogoView() {
        return fingerprintIcon;
    }

    public final void updateFingerprintViews(boolean visible) {
        // The icon and the "use fingerprint" text are exclusive. The text's bottom margin changes
        // only in column layout, and a missing dimen gives 0.
        setIconVisibility(!visible, true);
        setUseFingerprintVisibility(visible, true);
        final int marginBottom = getDimensionSafely(R.dimen.use_fingerprint_button_margin_bottom);
        if (isColumnLayout) {
            AbstractViewController.findMarginParams(useFingerprintText)
                            .ifPresent(new MultiActionConsumer(marginBottom, 1, this));
        }
    }

    /**
     * Sets the listener that will process the click events from the authentication view.
     * With a screen reader enabled, the in-screen hint uses the listener's own click listener.
     *
     * @param listener The listener for authentication view.
     */
    @Override
    public final void setListener(@NonNull FaceAuthClickListener listener) {
        super.setListener(listener);
        if (!isBound()) {
            return;
        }
        View.OnClickListener hintListener =
                AccessibilityHelper.getInstance(appContext).isScreenReaderEnabled()
                        ? listener.getClickListener() : listener;
        inScreenHintText.setOnClickListener(hintListener);
    }

    /**
     * Resets the face and fingerprint views to their default state.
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
        // Undoes what onShow disabled.
        fingerprintIcon.setEnabled(true);
        fingerprintIcon.setImportantForAccessibility(
                View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        updateIconResource(this);
        updateHintText(R.string.applock_face_hint_recognizing, null, false,
                isBiometricViewVisible());
        setIconVisibility(!isVisible(), true);

        int faceState = isAuthStart ? 4 : 1;
        faceView.startAnimation(faceState, null, true);
        faceAuthActive = isAuthStart;
        stateTracker.reset();
    }

    /**
     * Whether the "use fingerprint" text is shown in place of the in-screen icon.
     *
     * @return true in the column layout for auth type 1 while the PIN layout is hidden.
     */
    @Override
    public final boolean isVisible() {
        final boolean isVisible = isColumnLayout && (authType == 1)
                && !isPinAuthLayoutVisible();
        return isVisible;
    }
}
