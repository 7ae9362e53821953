package applock.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.securitycenter.applock.password.AuthLaunchLockedAppActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import applock.util.AppLockLogger;
import applock.util.BiometricIdBindUtils;
import applock.util.RingAdjustUtils;
import app.accessibility.AccessibilityHelper;
import app.accessibility.AnswerReporter;
import app.applock3.AuthClickListener;
import app.authview.AuthViewController;
import app.callback.EnvironmentUtil;
import app.ui.ColumnLayoutUtils;
import app.ui.FullScreenAdjuster;
import app.ui.MultiWindowUtils;
import app.ui.ScreenUtils2;
import auth.AuthEvent;
import auth.AuthenticatorClient;

import java.util.Locale;
import java.util.Optional;

/**
 * Base class for authenticator view controllers.
 *
 * <p>Provides shared layout, configuration and resource handling logic for different
 * biometric types (face, finger, front/back-side variants).</p>
 */
public abstract class AbstractViewController implements AuthViewController {
    /**
     * Shared log tag for this base class; subclasses log under their own tags.
     */
    private static final String TAG = "AbstractViewController";

    /** Indicates whether front fingerprint navigation is supported. */
    public static final boolean frontFingerNavi =
            SystemPropertiesEx.getBoolean("msc.config.front_fp_navi", false);

    /**
     * Subclasses reset this tracker whenever they return the biometric view to its default state.
     */
    public final AnswerReporter stateTracker = new AnswerReporter();

    /** Power fingerprint type (from system properties). */
    public static String powerFpType = "0";

    /** Host activity context. */
    public final Activity activity;

    /** Application context. */
    public final Context appContext;

    /** Authentication type (e.g., face or finger). */
    public final int authType;

    /** Root view of the current authenticator. */
    public View rootView;

    /** Container for PIN authentication UI. */
    public View pinAuthLayout;

    /** Container for biometric authentication UI. */
    public View biometricView;

    /** Authenticator client. */
    public final AuthenticatorClient lockManager;

    /** Title TextView for the current authenticator view. */
    public HwTextView titleText;

    /** Cancel button in the authenticator UI. */
    public Button cancelButton;

    /** Button to switch to PIN authentication. */
    public Button changeToPinButton;

    /** Bottom layout container. */
    public LinearLayout bottomLayout;

    /** Toolbar container. */
    public View toolbarContainer;

    /** Status bar height in pixels. */
    public final int statusBarHeight;

    /**
     * Sizes in pixels, set only by updateScreenSize. They fall back to 2880 by 2880 when the
     * configuration reports a zero dimension.
     */
    public int screenHeight;
    public int screenWidth;

    /** Whether dark background theme is used. */
    public boolean isDarkBackground;

    /** If true, the column layout is never used. */
    public boolean useAlternateLayout = false;

    /** True if the controller is bound to views and initialized. */
    public boolean isBound = false;

    /**
     * Recomputed in applyLayout and onConfigurationChanged: false when useAlternateLayout is set
     * or the window mode is 1, true otherwise.
     */
    public boolean isColumnLayout = false;
    /**
     * Set only by updateScreenSize, which needs isColumnLayout to be current first.
     */
    public boolean isFoldedMode = false;
    public int orientation;

    /** Flag indicating if the host activity is a LockedAppActivity. */
    public final boolean isLockedAppActivity;

    /**
     * Always the same object as activity.
     */
    public final Activity hostActivity;

    /**
     * Caps the margin passed on by applyTitleMargin.
     */
    public int toolbarHeight = 0;
    public int bindMode;

    public HwTextView fingerScanHint;
    public HwTextView errorHint;
    public HwTextView useFingerprintText;

    /**
     * Constructs an AbstractViewController for the given host activity.
     *
     * @param activity      The host activity
     * @param authType      The type of authentication (e.g., face, finger)
     * @param isDarkBackground Whether the UI should use a dark background
     */
    public AbstractViewController(@NonNull Activity activity, int authType,
            boolean isDarkBackground) {
        this.activity = activity;
        this.hostActivity = activity;
        this.authType = authType;
        this.isDarkBackground = isDarkBackground;
        this.isLockedAppActivity = activity instanceof AuthLaunchLockedAppActivity;
        this.appContext = activity.getApplicationContext();
        this.lockManager = AuthenticatorClient.InstanceHolder.instance;

        // Toolbar height is resolved once here from a theme attribute and is not refreshed on
        // configuration changes.
        statusBarHeight = ScreenUtils2.getStatusBarHeight(activity);
        TypedValue typedValue = new TypedValue();
        // resolves a theme dimension attribute
        appContext.getTheme().resolveAttribute(33620173, typedValue, true);
        // If the attribute does not resolve, typedValue.data stays 0 and toolbarHeight ends up 0.
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        toolbarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, displayMetrics);
    }

    /**
     * Computes left/top margins for a logo.
     *
     * @param statusBarHeight Status bar height
     * @param logoSize        Logo size
     * @param xPos            X position
     * @param yPos            Y position
     * @param scale           Scale factor
     * @return margin array [left, top]
     */
    public static int[] computeLogoMargins(int statusBarHeight, int logoSize, int xPos,
            int yPos, float scale) {
        AppLockLogger.logInfo(TAG, "screenLogoSize= ", logoSize);
        int halfSize = logoSize / 2;
        // Scaled coordinates are rounded by adding 0.5 before truncation. The logo is then centred
        // on the point and moved up by the status bar height, since the margin is measured below
        // it. Example: yPos 2000, scale 1.0, logoSize 200 and statusBarHeight 100 give 2000 - 100
        // - 100 = 1800.
        int marginTop = (int) (yPos * scale + 0.5F) - halfSize
                - statusBarHeight;

        int leftOffset;
        int marginLeft;

        // On curved-side displays the scaled left safe inset is removed, so the margin is measured
        // from the inset edge.
        if (RingAdjustUtils.curvedSideEnabled) {
            leftOffset = RingAdjustUtils.getDisplaySafeInsets().left;
            AppLockLogger.logInfo(TAG, "is Ring and safety margin :", leftOffset);
            int adjustedX = (int) (xPos * scale + 0.5F);
            int safePx = (int) (leftOffset * scale + 0.5F);
            marginLeft = adjustedX - halfSize - safePx;
        } else {
            marginLeft = (int) (xPos * scale + 0.5F) - halfSize;
            leftOffset = 0;
        }

        Locale currentLocale = Locale.getDefault();
        if (TextUtils.getLayoutDirectionFromLocale(currentLocale) == View.LAYOUT_DIRECTION_RTL) {
            // In RTL the margin is mirrored against the screen width minus both scaled insets.
            // Example: width 1080, no inset, marginLeft 400 and logoSize 200 give 1080 - 400 - 200
            // = 480.
            marginLeft = EnvironmentUtil.getScreenWidth()
                    - (int) (leftOffset * 2 * scale) - marginLeft - logoSize;
        }

        AppLockLogger.logInfo(TAG, "marginTop=", marginTop, " marginLeft=", marginLeft);
        return new int[]{marginLeft, marginTop};
    }

    /**
     * Checks whether power fingerprint is supported.
     *
     * @return true if power fingerprint is supported
     */
    public static boolean isPowerFpSupported() {
        // "0" means not read yet. The property is read again on every call while the value stays
        // "0". Only a value with exactly four comma-separated fields is taken, and its first field
        // is kept.
        if (("0".equals(powerFpType))) {
            String hwFpType = SystemPropertiesEx.get("msc.config.fp_type", "");
            if (hwFpType != null && hwFpType.length() > 0) {
                String[] hwFpTypeArray = hwFpType.split(",");
                if (hwFpTypeArray.length == 4) {
                    powerFpType = hwFpTypeArray[0];
                    AppLockLogger.logInfo(TAG, "hw_fp_type power_fp=", powerFpType);
                }
            }
        }
        try {
            // Bit value 2 of the first field marks power fingerprint: "2" or "3" give true, "1"
            // gives false. A non-numeric value is kept, so every later call returns false without
            // reading the property again.
            return (Integer.parseInt(powerFpType) & 2) != 0;
        } catch (NumberFormatException e) {
            AppLockLogger.logError(TAG, "number format catch exception");
            return false;
        }
    }

    /**
     * Finds ViewGroup.MarginLayoutParams from a view's LayoutParams.
     *
     * @param view View to check
     * @return Optional containing MarginLayoutParams if available, empty otherwise
     */
    public static Optional<ViewGroup.MarginLayoutParams> findMarginParams(View view) {
        if (view == null) {
            return Optional.empty();
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return Optional.of((ViewGroup.MarginLayoutParams) lp);
        }
        return Optional.empty();
    }

    /**
     * Gets a dimension safely. Returns 0 if resource is not found.
     *
     * @param viewId Resource ID of the dimension
     * @return dimension in pixels
     */
    public final int getDimensionSafely(@DimenRes int viewId) {
        try {
            return getAppResources().getDimensionPixelSize(viewId);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    /**
     * Sets visibility and enabled state for "use fingerprint" hint.
     *
     * @param isVisible Visibility state
     * @param isEnable  Enabled state
     */
    @Override
    public void setUseFingerprintVisibility(boolean isVisible, boolean isEnable) {
        if (useFingerprintText != null) {
            useFingerprintText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            useFingerprintText.setEnabled(isEnable);
            // The disabled state is also shown by dimming the text to 38% opacity.
            useFingerprintText.setAlpha(isEnable ? 1f : 0.38f);
        }
    }

    public final boolean isBiometricViewVisible() {
        return biometricView != null && biometricView.getVisibility() == View.VISIBLE;
    }

    /**
     * True when the finger position lies in the lowest quarter of the height. A zero height falls
     * back to the aps_init_height setting, default 2880. If that is also 0 the result is false,
     * which avoids dividing by zero. Example: 2200 / 2880 is about 0.76, so true.
     */
    public final boolean isFingerPosCloseToBottom(int fingerPositionY, int screenHeightPx) {
        if (screenHeightPx == 0) {
            AppLockLogger.logWarn(TAG, "isFingerPosCloseToBottom defaultDisplayHeight = 0");
            screenHeightPx = Settings.Global.getInt(appContext.getContentResolver(),
                    "aps_init_height", 2880);
            if (screenHeightPx == 0) {
                AppLockLogger.logWarn(TAG, "isFingerPosCloseToBottom displayHeight = 0");
                return false;
            }
        }

        float positionRatio = fingerPositionY * 1.0f / screenHeightPx;
        return positionRatio >= 0.75f;
    }

    /**
     * Only the exact SCREEN_ORIENTATION_LANDSCAPE request counts. Sensor or reverse landscape
     * requests return false.
     */
    public final boolean isLandscapeOrientation() {
        return activity.getRequestedOrientation()
                == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * Returns true if the layout is in folded mode.
     *
     * @return true if folded
     */
    public boolean isFoldedLayout() {
        return isFoldedMode;
    }

    public final boolean isPinAuthLayoutVisible() {
        return pinAuthLayout != null && pinAuthLayout.getVisibility() == View.VISIBLE;
    }

    public final boolean isBound() {
        return isBound;
    }

    /**
     * Checks if the controller is currently bound.
     *
     * @param tag    Tag for logging
     * @param action Description of action
     * @return true if bound, false otherwise
     */
    public final boolean checkBound(String tag, String action) {
        if (!isBound()) {
            AppLockLogger.logError(tag, action + ":view unbind!");
            return false;
        }
        return true;
    }

    /**
     * Apply layout adjustments based on the window mode.
     */
    public void applyLayout() {
        // The window mode is stored in orientation, and later title layout checks compare it.
        orientation = MultiWindowUtils.getWindowMode(activity);
        isColumnLayout = !useAlternateLayout && orientation != 1;

        final Activity activity = hostActivity;
        View bioView = biometricView;
        // Optional views are looked up again before the bottom column layout is configured.
        initOptionalViews();

        if (bioView != null && activity != null) {
            HwColumnLinearLayout columnLayout =
                    bioView.findViewById(R.id.applock_usepassword_bottom_layout);
            if (columnLayout != null) {
                columnLayout.setColumnType(2);
                ColumnLayoutUtils.configureColumnLayout(activity, columnLayout);
            }
        }
        if (fingerScanHint != null) {
            fingerScanHint.setAlpha(isDarkBackground ? 0.5f : 1f);
        }

        // Screen size must be updated before updateTitleLayout, which reads the isFoldedMode it
        // sets.
        Resources resources = getActivityResources();
        Configuration config = resources.getConfiguration();
        updateScreenSize(config);
        updateTitleLayout();
    }

    public final void updateScreenSize(Configuration config) {
        // A null configuration or a zero width or height falls back to 2880 by 2880 and clears
        // folded mode.
        if (config != null && config.screenWidthDp * config.screenHeightDp != 0) {
            screenHeight = EnvironmentUtil.dpToPx(config.screenHeightDp);
            screenWidth = EnvironmentUtil.dpToPx(config.screenWidthDp);

            // Orientation is read from the application resources, not the activity's.
            boolean isLandscape = getAppResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE;

            // Folded only for auth type 1 with a height-to-width ratio under 1.6, in column layout
            // or landscape. Example: 2200 by 1800 px gives about 1.22, so folded. 2400 by 1080
            // gives about 2.22, so not folded.
            boolean isFolded = authType == 1
                    && (screenHeight * 1.0f / screenWidth) < 1.6f
                    && (isColumnLayout || isLandscape);

            isFoldedMode = isFolded;
        } else {
            screenHeight = 2880;
            screenWidth = 2880;
            isFoldedMode = false;
        }
    }

    /**
     * Binds view references and initializes common UI elements.
     *
     * @param rootView    The root view inflated by subclass
     * @param bindMode    Binding mode
     * @param usePinFirst When true, the column layout is not used
     */
    public final void bindAndInitViews(@NonNull View rootView, int bindMode, boolean usePinFirst) {
        // Binding happens once; a second call keeps the first views and ignores the new arguments.
        if (isBound) {
            AppLockLogger.logWarn(TAG, "bindAndInitViews: already bind");
            return;
        }
        this.rootView = rootView;
        this.bindMode = bindMode;
        this.useAlternateLayout = usePinFirst;

        // Hooks run in the order initRootViews, initTitleViews, initHintViews, initOptionalViews,
        // initExtraViews. isBound is still false during all of them, so methods that check it do
        // nothing when called from a hook.
        initRootViews();

        pinAuthLayout = rootView.findViewById(R.id.app_lock_pin_auth_layout);

        final @IdRes int viewId = getAuthLayoutId();
        View biometricView;
        try {
            View biometricViewBgFinger = rootView.findViewById(viewId);
            // A ViewStub is inflated on first bind and replaced by the inflated view.
            if (biometricViewBgFinger instanceof ViewStub) {
                biometricViewBgFinger = ((ViewStub) biometricViewBgFinger).inflate();
            }
            biometricView = biometricViewBgFinger;
        } catch (IllegalStateException e) {
            biometricView = rootView.findViewById(viewId);
        }
        this.biometricView = biometricView;

        initTitleViews();
        // Title, hint and button views are searched only inside biometricView, which must be
        // non-null here.
        titleText = biometricView.findViewById(R.id.app_lock_finger_scan_title);
        // Find the common hint views
        fingerScanHint = this.biometricView.findViewById(getFingerScanHintId());

        initHintViews();
        errorHint = this.biometricView.findViewById(R.id.app_lock_finger_scan_error_hint);
        initOptionalViews();

        bottomLayout = this.biometricView.findViewById(R.id.applock_usepassword_bottom_layout);
        changeToPinButton = this.biometricView.findViewById(R.id.app_lock_change_to_pin_btn);
        cancelButton = this.biometricView.findViewById(R.id.app_lock_cancel_btn);
        // Taken from the PIN layout; a subclass may replace it in initExtraViews.
        useFingerprintText = pinAuthLayout.findViewById(R.id.applock_click_use_fingerprint);
        toolbarContainer = this.rootView.findViewById(R.id.applock_toolbar_container);

        initExtraViews(rootView);
        // Must be set before applyLayout, whose updateTitleLayout returns early while unbound.
        isBound = true;
        applyLayout();
    }

    @IdRes
    public abstract void initHintViews();

    /**
     * Returns the inner hint ID (must be implemented by subclasses).
     *
     * @return hint view ID
     */
    @IdRes
    public abstract int getFingerScanHintId();

    /**
     * Initializes title views.
     */
    @IdRes
    public abstract void initTitleViews();

    /**
     * Returns the inner biometric layout ID (must be implemented by subclasses).
     *
     * @return layout ID
    */
    @IdRes
    public abstract int getAuthLayoutId();

    /**
     * Returns configured Activity resources.
     *
     * @return activity resources
     */
    public final Resources getActivityResources() {
        return activity.getResources();
    }

    /**
     * Returns configured Application resources.
     *
     * @return application resources
     */
    public final Resources getAppResources() {
        return appContext.getResources();
    }

    /**
     * Initializes additional views after the common views are found.
     */
    public abstract void initExtraViews(View rootView);

    /**
     * Either adjusts the bottom layout margins on the next layout pass, or, in a locked app
     * activity with a dark background, sets up the bottom layout inside the given view.
     *
     * @param view           Container of the bottom layout
     * @param adjustOnLayout Whether to adjust the margins on layout
     */
    public final void setupBottomLayout(View view, boolean adjustOnLayout) {
        // The margins are read now and applied by a global layout listener on bottomLayout.
        // Nothing happens while unbound, and a missing dimen gives 0.
        if (adjustOnLayout) {
            if (isBound) {
                int defaultMargin = getDimensionSafely(R.dimen.usepassword_layout_bottom_margin_default);
                int bottomMargin = getDimensionSafely(R.dimen.usepassword_layout_bottom_margin);
                int bigTextMargin = getDimensionSafely(R.dimen.usepassword_layout_bottom_margin_bigtextmode);
                bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                        new BottomMarginLayoutListener(this, defaultMargin, bigTextMargin, bottomMargin));
            }
            return;
        }
        // Without adjustOnLayout, only a locked-app activity with a dark background and a
        // ViewGroup container is adjusted.
        if (this.activity instanceof AuthLaunchLockedAppActivity && isDarkBackground
                && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            LinearLayout layout = view.findViewById(R.id.applock_usepassword_bottom_layout);
            Activity activity = this.activity;
            new FullScreenAdjuster(activity, layout, group, true);
        }
    }

    /**
     * Shows the success hint if the fingerprint is bound to the app lock.
     *
     * @param info The fingerprint event info
     */
    public void onFingerprintSuccess(@NonNull AuthEvent.BiometricInfo info) {
        // The success hint appears only for a fingerprint id bound to app lock; any other id is
        // only logged.
        if (BiometricIdBindUtils.isBiometricIdBound(hostActivity, info.biometricId, 2)) {
            updateHintText(R.string.applock_fingerprint_scan_success, null, false, true);
        } else {
            AppLockLogger.logError(TAG, "The fingerprint id doesn't bind appLock");
        }
    }

    /**
     * The folded layout hides the toolbar and uses TopMarginConsumer mode 0; otherwise mode 1 is
     * used.
     */
    public final void updateTitleLayout() {
        if (!isBound()) {
            return;
        }
        if (isPinAuthLayoutVisible()) {
            // no need to adjust the logo position
            return;
        }
        if (isFoldedLayout()) {
            toolbarContainer.setVisibility(View.GONE);
            findMarginParams(titleText).ifPresent(new TopMarginConsumer(this, 0));
        } else {
            // When orientation equals ORIENTATION_LANDSCAPE the toolbar visibility is left
            // untouched. Otherwise a locked-app activity keeps the toolbar space as INVISIBLE.
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                toolbarContainer.setVisibility(
                        isLockedAppActivity
                                ? View.INVISIBLE
                                : View.VISIBLE
                );
            }
            findMarginParams(titleText).ifPresent(new TopMarginConsumer(this, 1));
        }
    }

    /**
     * The margin is the toolbar height capped at 5% of screenHeight. Example: toolbarHeight 168
     * with screenHeight 2880 gives min(168, 144) = 144.
     */
    public final void applyTitleMargin(@IdRes int layoutId, View rootView) {
        if (!isBound()) {
            return;
        }
        View bottomLayout = rootView.findViewById(layoutId);
        findMarginParams(bottomLayout).ifPresent(new MultiActionConsumer(
                (int) Math.min(toolbarHeight, screenHeight * 0.05f), bottomLayout));
    }

    @StringRes
    public abstract int getTitleRes();

    @StringRes
    public abstract int getSubtitleRes();

    /**
     * Exactly one hint view is shown: errorHint for small hints, fingerScanHint otherwise. A
     * non-zero stringId wins over hintText, and isSuggest announces the same text to
     * accessibility.
     */
    public final void updateHintText(@StringRes int stringId, String hintText,
            boolean isSmallHint, boolean isSuggest) {
        if (!checkBound(TAG, "updateHintText")) {
            return;
        }
        fingerScanHint.setVisibility(isSmallHint ? View.GONE : View.VISIBLE);
        errorHint.setVisibility(isSmallHint ? View.VISIBLE : View.GONE);
        TextView text2Set = isSmallHint ? errorHint : fingerScanHint;
        if (stringId != 0) {
            text2Set.setText(stringId);
        } else {
            text2Set.setText(hintText);
        }
        if (isSuggest) {
            String announcement = stringId != 0
                    ? getAppResources().getString(stringId) : hintText;
            AccessibilityHelper.getInstance(appContext).sendAnnouncementEvent(announcement);
        }
    }

    @IdRes
    public abstract void initOptionalViews();

    /**
     * Initializes root views of the controller.
     */
    @IdRes
    public abstract void initRootViews();

    @Override
    public void onResume() {
        if (!checkBound(TAG, "changeToBiometricView")) {
            return;
        }
        // Shows the biometric view over the PIN layout; dismiss does the reverse.
        pinAuthLayout.setVisibility(View.GONE);
        biometricView.setVisibility(View.VISIBLE);
    }

    /**
     * Called when screen configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig, int orientation) {
        if (!checkBound(TAG, "onConfigurationChanged")) {
            return;
        }
        // Mirrors applyLayout, but with the given window mode. Screen size and title layout are
        // updated before the optional views and the column layout.
        this.orientation = orientation;
        boolean columnLayout = false;
        if (!useAlternateLayout) {
            boolean multiWindowOptimization = MultiWindowUtils.multiWindowOptimization;
            columnLayout = orientation != 1;
        }
        isColumnLayout = columnLayout;
        updateScreenSize(newConfig);
        updateTitleLayout();
        final Activity activity = hostActivity;
        View bioView = biometricView;
        initOptionalViews();

        if (bioView != null && activity != null) {
            HwColumnLinearLayout columnLayoutView =
                    bioView.findViewById(R.id.applock_usepassword_bottom_layout);
            if (columnLayoutView != null) {
                columnLayoutView.setColumnType(2);
                ColumnLayoutUtils.configureColumnLayout(activity, columnLayoutView);
            }
        }
    }

    /**
     * Binds the button listeners and sets the title.
     */
    @Override
    public void showAuthView(@Nullable String jumpClass,
            @NonNull AuthClickListener authClick, @NonNull View.OnClickListener clickListener) {
        // All views used below are set during binding, so this returns early while unbound.
        if (!checkBound(TAG, "bindListeners")) {
            return;
        }
        changeToPinButton.setOnClickListener(authClick);
        cancelButton.setOnClickListener(clickListener);
        TextView tv = titleText;
        int titleId;
        // Auth type 1 formats the subtitle with jumpClass as the argument, even when jumpClass is
        // null. Other types use the plain title.
        if (authType == 1) {
            titleId = getSubtitleRes();
            tv.setText(activity.getResources().getString(titleId, jumpClass));
        } else {
            titleId = getTitleRes();
            tv.setText(activity.getResources().getString(titleId));
        }
    }

    /**
     * Returns false by default.
     */
    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean isCompactLayout() {
        return isColumnLayout;
    }

    /**
     * Back to the biometric view in place of the PIN view, as onResume does.
     */
    @Override
    public void reset() {
        onResume();
    }

    /**
     * Shows the biometric view in place of the PIN view, as onResume does.
     */
    @Override
    public void onShow() {
        onResume();
    }

    @Override
    public void onHide() {
        dismiss();
    }

    /**
     * A fingerprint authentication succeeded.
     */
    @Override
    public void setCallback(AuthEvent.BiometricInfo info) {
        onFingerprintSuccess(info);
    }

    @Override
    public void setVisible(boolean visible, boolean force) {
        if (visible) {
            onShow();
        } else {
            onHide();
        }
    }

    @Override
    public void dismiss() {
        if (!checkBound(TAG, "changeToPinView")) {
            return;
        }
        pinAuthLayout.setVisibility(View.VISIBLE);
        biometricView.setVisibility(View.GONE);
    }
}
