/*
 * Holds the views and layout params of the lock screen's password, PIN and pattern input, and
 * rewrites their sizes, margins and relative rules for tablets, orientation and multi-window
 * modes. The constructor looks up every view under rootView and caches its params, and the update
 * methods edit those cached objects in place. The changes reach the views only through
 * applyLayoutParams, which updatePatternSize calls, or through adjustNumPadHeight. isPadLayout and
 * inputMode are public fields left false and null until the owner sets them, which disables
 * scaling and the pattern and number branches. adjustNumPadHeight reads measured view heights,
 * which are zero before layout, and ToolbarLayoutListener calls it once they are set.
 */
package app.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;

import app.callback.EnvironmentUtil;
import app.context.CommonUtils;
import applock.util.AppLockLogger;
import applock.util.SearchUiUtils;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import security.lock.LockType;
import ui.widget.UiUtils;

/**
 * Adaptation for Pad.
 * mainly change layout params
 */
public final class PadUiAdapter {
    private static final String TAG = "PadUiAdapter";

    /**
     * Read by shouldScale and updateHintLayout; while false, no 1.25 scaling happens.
     */
    public boolean isPadLayout;

    public LockType inputMode;

    public Context context;

    public View patternInput;

    public View rootView;

    public Fragment fragment;

    public LinearLayout passwordView;

    public LinearLayout numPad;

    public LinearLayout numPadWrapper;

    public HwTextView forgetPasswordText;

    public LinearLayout numPadButtonsLayout;

    public HwTextView pinHintText;

    public HwTextView pinErrorText;

    public RelativeLayout toolbarContainer;

    public RelativeLayout pinAuthLayout;

    public RelativeLayout passwordDisplayLayout;

    /**
     * Action bar height plus status bar height, fixed at construction; updateVerticalSpacing adds
     * it to its height estimate.
     */
    public int contentHeight;

    /**
     * Half of contentHeight inside the locked-app activity and the full value elsewhere, e.g. 200
     * becomes 100 there; updateVerticalSpacing subtracts it when sharing out leftover space.
     */
    public int baseHeight;

    public PadUiAdapter(@NonNull Context context, @NonNull Fragment fragment, @NonNull View rootView) {
        this.context = context;
        this.rootView = rootView;
        this.fragment = fragment;
        // 获取ActionBar高度
        int abHeight = EnvironmentUtil.getActionBarHeight(context);
        // 获取状态栏高度
        int statusBarHeight = ScreenUtils2.getStatusBarHeight(context);
        this.contentHeight = abHeight + statusBarHeight;
        this.baseHeight = CommonUtils.isInLockedAppActivity(fragment) ? contentHeight / 2 : contentHeight;

        // The layout must contain every id looked up here, because each result is dereferenced at
        // once for its params.
        this.passwordDisplayLayout = (RelativeLayout) rootView.findViewById(R.id.applock_password_display_layout);
        this.passwordDisplayParams = toRelativeParams(passwordDisplayLayout.getLayoutParams());
        this.numPadWrapper = rootView.findViewById(R.id.ll_app_lock_password_input_numPad);
        this.numPadWrapperParams = toRelativeParams(numPadWrapper.getLayoutParams());
        // pad 的numPad layout为ll
        this.numPad = rootView.findViewById(R.id.app_lock_password_input_numPad);
        // numPadParams and pinAuthMargins stay null when the params have another type, and
        // adjustNumPadHeight reads both, so the num pad needs a LinearLayout parent and the PIN
        // layout a margin-capable one.
        if (numPad.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            this.numPadParams = (LinearLayout.LayoutParams) numPad.getLayoutParams();
        }
        this.pinHintText = rootView.findViewById(R.id.app_lock_pin_auth_hint_text_view);
        this.pinHintParams = toRelativeParams(pinHintText.getLayoutParams());
        this.passwordView = rootView.findViewById(R.id.ll_app_lock_password_view);
        this.passwordViewParams = toRelativeParams(passwordView.getLayoutParams());
        this.forgetPasswordText = rootView.findViewById(R.id.password_forget);
        this.forgetPasswordParams = toRelativeParams(forgetPasswordText.getLayoutParams());
        this.pinErrorText = rootView.findViewById(R.id.app_lock_pin_auth_errorhint_text_view);
        this.pinErrorParams = toRelativeParams(pinErrorText.getLayoutParams());
        this.numPadButtonsLayout = rootView.findViewById(R.id.applock_lockscreen_numpad_buttons_layout);
        this.numPadButtonsParams = toRelativeParams(numPadButtonsLayout.getLayoutParams());
        this.toolbarContainer = rootView.findViewById(R.id.applock_toolbar_container);
        this.pinAuthLayout = rootView.findViewById(R.id.app_lock_pin_auth_layout);
        if (pinAuthLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            this.pinAuthMargins = (ViewGroup.MarginLayoutParams) pinAuthLayout.getLayoutParams();
        }
        this.patternInput = rootView.findViewById(R.id.applock_input_pwd_pattern);
        this.patternInputParams = toRelativeParams(patternInput.getLayoutParams());
    }

    /**
     * When the types match these are the views' own params objects, so edits to them are live
     * before applyLayoutParams runs.
     */
    public RelativeLayout.LayoutParams passwordDisplayParams;

    public RelativeLayout.LayoutParams numPadWrapperParams;

    public RelativeLayout.LayoutParams pinHintParams;

    public RelativeLayout.LayoutParams passwordViewParams;

    public RelativeLayout.LayoutParams forgetPasswordParams;

    public RelativeLayout.LayoutParams pinErrorParams;

    public RelativeLayout.LayoutParams numPadButtonsParams;

    public RelativeLayout.LayoutParams patternInputParams;

    public LinearLayout.LayoutParams numPadParams;

    public ViewGroup.MarginLayoutParams pinAuthMargins;

    public static RelativeLayout.LayoutParams toRelativeParams(ViewGroup.LayoutParams params) {
        // A matching object is returned as is; any other type is logged and replaced by a detached
        // params of width and height 2, which reaches the view only when applyLayoutParams sets
        // it.
        if (params instanceof RelativeLayout.LayoutParams) {
            return (RelativeLayout.LayoutParams) params;
        }
        AppLockLogger.logError(TAG, "IllegalArgumentException");
        return new RelativeLayout.LayoutParams(2, 2);
    }

    /**
     * Picks a num pad height and caps it by the room left in the root view. It starts from the
     * port-height dimension, scaled by 1.25 when shouldScale holds. If that exceeds 60% of the
     * configuration's screen height, it becomes 45% of it in landscape or 42% otherwise, and above
     * 1200 px it becomes 42%. Both tests read the first value stored in numPadParams.height.
     * Example: 1000 px on a 1600 px portrait screen is 62.5%, so 672 px.
     */
    public static void adjustNumPadHeight(PadUiAdapter adapter, Configuration configuration) {
        int customHeight = adapter.scaleForPad(adapter.getDimenPixels(R.dimen.applock_numpad_port_height));
        adapter.numPadParams.height = customHeight;
        int screenHeight = EnvironmentUtil.dpToPx(configuration.screenHeightDp);
        if ((float) adapter.numPadParams.height / screenHeight > 0.6f) {
            customHeight = (int) (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? screenHeight * 0.45f : screenHeight * 0.42f);
        }
        if (adapter.numPadParams.height > 1200) {
            customHeight = (int) (screenHeight * 0.42f);
        }
        // navBarHeight first holds the num pad margin-top dimension. With the navigation bar
        // minimized, bottomSpace is the full root height and that margin is subtracted once.
        // Otherwise the margin comes off bottomSpace and navBarHeight becomes the system
        // navigation bar height, or the app fallback when the system id is missing.
        int navBarHeight = adapter.getDimenPixels(R.dimen.applock_numpad_margin_top);
        int bottomSpace;
        if (FullScreenAdjuster.isNavigationBarMinimized(adapter.context)) {
            bottomSpace = adapter.rootView.getRootView().getHeight();
        } else {
            bottomSpace = adapter.rootView.getRootView().getHeight() - navBarHeight;
            int navBarResId = adapter.context.getResources()
                .getIdentifier("navigation_bar_height", "dimen", "android");
            navBarHeight = adapter.context.getResources().getDimensionPixelSize(
                navBarResId > 0 ? navBarResId : R.dimen.navigationbar_height);
        }
        int availableHeight = bottomSpace - navBarHeight;
        int toolbarHeight = adapter.toolbarContainer.getHeight();
        int displayHeight = adapter.passwordDisplayLayout.getHeight();
        int numPadButtonsHeight = adapter.numPadButtonsLayout.getHeight();
        // The button row's height and margins are subtracted only while it is visible, and the
        // toolbar only while it is not GONE.
        int maxAllowedHeight = adapter.numPadButtonsLayout.getVisibility() == View.VISIBLE
            ? availableHeight
                - (adapter.toolbarContainer.getVisibility() != View.GONE ? toolbarHeight : 0)
                - (adapter.pinAuthMargins.topMargin + adapter.pinAuthMargins.bottomMargin)
                - displayHeight - numPadButtonsHeight
                - (adapter.passwordDisplayParams.topMargin + adapter.passwordDisplayParams.bottomMargin)
                - (adapter.numPadButtonsParams.topMargin + adapter.numPadButtonsParams.bottomMargin)
            : availableHeight
                - (adapter.toolbarContainer.getVisibility() != View.GONE ? toolbarHeight : 0)
                - (adapter.pinAuthMargins.topMargin + adapter.pinAuthMargins.bottomMargin)
                - displayHeight
                - (adapter.passwordDisplayParams.topMargin + adapter.passwordDisplayParams.bottomMargin);
        int maxNumPadHeight = maxAllowedHeight
            - (adapter.numPadWrapperParams.topMargin + adapter.numPadWrapperParams.bottomMargin);
        // The cap wins over the chosen height, e.g. a choice of 672 against a cap of 500 gives
        // 500.
        if (customHeight > maxNumPadHeight) {
            adapter.numPadParams.height = maxNumPadHeight;
        } else {
            adapter.numPadParams.height = customHeight;
        }
        adapter.numPad.setLayoutParams(adapter.numPadParams);
    }

    /**
     * Only pattern input on isWgrDevice is touched. The password view gets a height of 357 dp in
     * landscape or 338 dp in portrait through dpScaledPx. Its landscape bottom margin is 0 in
     * floating mode, otherwise 85 dp above density 2.0 or 100 dp. In portrait it is 110 dp when
     * layout optimisation applies and density exceeds 2.0, and 150 dp otherwise.
     */
    public final void updatePatternLayout(boolean isLandscape) {
        if (!UiUtils.isWgrDevice || this.inputMode != LockType.PATTERN) {
            return;
        }
        int marginBottom;
        int headerHeightDp;
        if (isLandscape) {
            marginBottom = MultiWindowUtils.isFloatingMode(fragment.getActivity()) ? 0
                : EnvironmentUtil.dpToPx(context.getResources().getDisplayMetrics().density > 2.0f
                    ? 85.0f : 100.0f);
            headerHeightDp = 357;
        } else {
            marginBottom = MultiWindowUtils.shouldOptimizeLayout(fragment.getActivity())
                    && (context.getResources().getDisplayMetrics().density > 2.0f)
                ? EnvironmentUtil.dpToPx(110.0f) : EnvironmentUtil.dpToPx(150.0f);
            headerHeightDp = 338;
        }
        int headerHeightPx = dpScaledPx(headerHeightDp);
        this.passwordViewParams.bottomMargin = marginBottom;
        this.passwordViewParams.height = headerHeightPx;
        // Scales the current value, so each call while shouldScale holds multiplies it again, e.g.
        // 40 becomes 50, then 62.
        this.pinErrorParams.bottomMargin = scaleForPad(this.pinErrorParams.bottomMargin);
    }

    public final int scaleForPad(int originalValue) {
        if (!shouldScale()) {
            return originalValue;
        }
        return (int) (originalValue * 1.25f);
    }

    /**
     * The density is multiplied by 1.25 and capped at 2.5, then rounded half up. Example: density
     * 3.0 gives 3.75, capped to 2.5, so 338 dp is 845 px; density 1.5 gives 1.875, so 634 px.
     */
    public final int dpScaledPx(float dp) {
        float densityDpi = 1.25f;
        float densityScale = densityDpi * context.getResources().getDisplayMetrics().density;
        return (int) (Math.min(2.5f, densityScale) * dp + 0.5f);
    }

    /**
     * In the locked-app activity with optimisation on, a showing action bar is hidden in mode 102
     * and never shown again here. The pattern ratio is 357 dp in landscape or 338 dp in portrait
     * over the new height, capped at 0.6 or 0.4. Example: 1014 px over 2000 px gives 0.507, capped
     * to 0.4. A height of 0 gives infinity, which the cap also catches.
     */
    public final void onScreenChanged(Configuration newConfig, int width, int height) {
        boolean isAppLock = CommonUtils.isInLockedAppActivity(fragment) && MultiWindowUtils.isOptimizationEnabled();
        Activity activity = fragment.getActivity();
        if (isAppLock && activity != null) {
            int windowMode = MultiWindowUtils.getWindowMode(activity);
            ActionBar actionBar = activity.getActionBar();
            boolean shouldHideActionBar = windowMode == 102;
            if (shouldHideActionBar && actionBar != null && actionBar.isShowing()) {
                actionBar.hide();
            }
        }
        float factor = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
            ? (float) EnvironmentUtil.dpToPx(357.0f) / height
            : (float) EnvironmentUtil.dpToPx(338.0f) / height;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            factor = factor <= 0.6f ? factor : 0.6f;
        } else {
            factor = factor <= 0.4f ? factor : 0.4f;
        }
        updatePatternSize(factor, width, height);
    }

    /**
     * numPadButtonsParams and pinAuthMargins are not pushed here.
     */
    public final void applyLayoutParams() {
        this.passwordDisplayLayout.setLayoutParams(passwordDisplayParams);
        this.numPadWrapper.setLayoutParams(numPadWrapperParams);
        this.numPad.setLayoutParams(numPadParams);
        this.pinHintText.setLayoutParams(pinHintParams);
        this.passwordView.setLayoutParams(passwordViewParams);
        this.forgetPasswordText.setLayoutParams(forgetPasswordParams);
        this.pinErrorText.setLayoutParams(pinErrorParams);
        this.patternInput.setLayoutParams(patternInputParams);
    }

    /**
     * Logs and returns 0 for an unknown id, so a missing dimension adds nothing instead of
     * throwing.
     */
    public final int getDimenPixels(@DimenRes int dimenResId) {
        int statusBarHeight = 0;

        try {
            statusBarHeight = context.getResources().getDimensionPixelSize(dimenResId);
        } catch (Resources.NotFoundException ignored) {
            AppLockLogger.logError(TAG, "dimenResId not found");
        }

        return statusBarHeight;
    }

    /**
     * Gates both the 1.25 factor in scaleForPad and the extra 8 dp and 24 dp spacing in
     * updateVerticalSpacing.
     */
    public final boolean shouldScale() {
        return UiUtils.isWgrDevice && !MultiWindowUtils.shouldOptimizeLayout(fragment.getActivity()) && isPadLayout;
    }

    /**
     * Tablets only. Landscape floating mode stacks the password view at the top with the error
     * text below it and no bottom margins. Every other case hides the num pad, fills the display
     * layout and pins both views to the parent bottom, with 126 and 71.2 dp margins in portrait or
     * 76 and 57.2 dp in landscape. Each branch adds its rules and removes the other's, so repeated
     * calls switch cleanly.
     */
    public final void updateHintLayout(boolean isLandscape) {
        if (!SearchUiUtils.isTablet()) {
            return;
        }
        int marginBottom = EnvironmentUtil.dpToPx(isLandscape ? 76.0f : 126.0f);
        int marginBottomPin = EnvironmentUtil.dpToPx(isLandscape ? 57.2f : 71.2f);
        if (isLandscape && MultiWindowUtils.isFloatingMode(fragment.getActivity())) {
            marginBottom = 0;
            marginBottomPin = 0;
            this.passwordDisplayParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.passwordViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            this.passwordViewParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            this.pinErrorParams.addRule(RelativeLayout.BELOW, passwordView.getId());
            this.pinErrorParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            this.numPad.setVisibility(View.GONE);
            this.passwordDisplayParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            this.passwordViewParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            this.passwordViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            this.pinErrorParams.removeRule(RelativeLayout.BELOW);
            this.pinErrorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        this.passwordViewParams.bottomMargin = marginBottom;
        this.pinErrorParams.bottomMargin = marginBottomPin;
        // updateVerticalSpacing also writes this margin, so the call order decides which value
        // stays.
        if (!isPadLayout && isLandscape) {
            this.passwordViewParams.topMargin = 0;
        }
    }

    /**
     * It first sets default margins from dimensions, and drops the error-text margin for landscape
     * pattern input on isWgrDevice. It then estimates the stacked height of header, input, hint,
     * forgotten-password link, num pad area and paddings. The num pad area is 45% or 42% of the
     * screen height plus the navigation bar.
     */
    public final void updateVerticalSpacing(int dotCount, boolean hasHint, Configuration configuration) {
        this.passwordDisplayParams.topMargin = getDimenPixels(R.dimen.hint_text_margin_top);
        int spacingMedium = getDimenPixels(R.dimen.hint_margin_top);
        int spacingLarge = getDimenPixels(R.dimen.applock_password_margintop_toolbar);
        int spacingHint = spacingMedium;
        int spacingToolbar = spacingLarge;
        if (shouldScale()) {
            spacingHint = spacingMedium + EnvironmentUtil.dpToPx(8.0f);
            spacingToolbar = spacingLarge + EnvironmentUtil.dpToPx(24.0f);
        }
        int hintSpacing = spacingHint;
        if (UiUtils.isWgrDevice && this.inputMode == LockType.PATTERN
            && configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hintSpacing = 0;
        }
        this.passwordViewParams.topMargin = spacingToolbar;
        this.pinErrorParams.topMargin = hintSpacing;
        this.forgetPasswordParams.topMargin = getDimenPixels(R.dimen.hint_margin_top);
        // Without a configuration, the defaults just set are kept and the overflow pass is
        // skipped.
        if (configuration == null) {
            AppLockLogger.logError(TAG, "Invalid configuration");
            return;
        }
        boolean isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        int screenHeight = EnvironmentUtil.getDisplayMetrics().heightPixels;
        int padding = getDimenPixels(34472222);
        int hintSpacingPx = 2 * getDimenPixels(34472234);
        int numPadTopMargin = getDimenPixels(R.dimen.applock_password_margintop_toolbar);
        int textHeight = getDimenPixels(R.dimen.edittext_min_height);
        int forgetMarginTop = getDimenPixels(R.dimen.hint_margin_top);
        int paddingBottom = getDimenPixels(34472236);
        int hintMarginTop = getDimenPixels(R.dimen.hint_margin_top);
        int hintErrorSpacing = getDimenPixels(34472236);
        int numPadTotalHeight = (int) (screenHeight * (isLandscape ? 0.45f : 0.42f));
        int totalHeight = this.contentHeight + padding + numPadTopMargin + textHeight
            + (hasHint ? hintMarginTop + hintErrorSpacing : 0) + forgetMarginTop + paddingBottom;
        int navBarResId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int navBarHeight = context.getResources().getDimensionPixelSize(
            navBarResId > 0 ? navBarResId : R.dimen.navigationbar_height);
        int numPadAreaHeight = navBarHeight + numPadTotalHeight;
        totalHeight += numPadAreaHeight;
        // -1 means no adjustment. A remainder smaller than its divisor gives 0, which also leaves
        // the defaults.
        int spaceAvailable = -1;
        // With more than six dots only number or mixed input is adjusted, splitting the leftover
        // three ways. Six or fewer split it four ways with a hint, after also subtracting the hint
        // spacing, or three without one. Example: 400 px left with a hint gives 100 px each.
        if (dotCount > 6) {
            if (this.inputMode == LockType.NUMBER || this.inputMode == LockType.MIXED) {
                if (totalHeight > screenHeight) {
                    int remaining = screenHeight - numPadAreaHeight - baseHeight - hintSpacingPx
                        - textHeight - paddingBottom;
                    if (remaining > 0) {
                        spaceAvailable = remaining / 3;
                    }
                }
            }
        } else {
            if (totalHeight > screenHeight) {
                int remaining = screenHeight - numPadAreaHeight - baseHeight - hintSpacingPx
                    - textHeight - paddingBottom - (hasHint ? hintErrorSpacing : 0);
                if (remaining > 0) {
                    spaceAvailable = remaining / (hasHint ? 4 : 3);
                }
            }
        }
        int spacingHintPx = 2 * getDimenPixels(34472234);
        // Off isWgrDevice, the password view's top margin is also replaced, by twice one dimension
        // plus another.
        if (spaceAvailable > 0) {
            if (!UiUtils.isWgrDevice) {
                this.passwordViewParams.topMargin = spacingHintPx + getDimenPixels(34472223);
            }
            this.forgetPasswordParams.topMargin = spaceAvailable;
            this.pinErrorParams.topMargin = spaceAvailable;
        }
    }

    /**
     * The limit is width minus the two theme dimensions from calculateAvailableHeight, and 0 stops
     * before anything is applied. Pattern input on isWgrDevice only gets the width. Otherwise the
     * height is the smaller of the limit and height times ratio. Outside layout optimisation on
     * non-tablets, the pattern view becomes a square of that size.
     */
    public final void updatePatternSize(float ratio, int width, int height) {
        int viewWidth = MultiWindowUtils.calculateAvailableHeight(width, context);
        if (viewWidth == 0) {
            AppLockLogger.logError(TAG, "getViewWidth is 0");
            return;
        }
        if (UiUtils.isWgrDevice && this.inputMode == LockType.PATTERN) {
            this.passwordViewParams.width = width;
            applyLayoutParams();
            return;
        }
        // Example: height 2000 and ratio 0.4 give 800, which against a limit of 900 stays 800.
        int heightW = (int) (height * ratio);
        this.passwordViewParams.height = viewWidth > heightW ? heightW : viewWidth;
        if (!MultiWindowUtils.shouldOptimizeLayout(fragment.getActivity()) && !SearchUiUtils.isTablet()) {
            this.patternInputParams.height = viewWidth > heightW ? heightW : viewWidth;
            this.patternInputParams.width = patternInputParams.height;
        }
        this.passwordViewParams.width = width;
        applyLayoutParams();
    }
}
