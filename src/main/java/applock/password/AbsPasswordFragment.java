/*
 * Abstract base for the app lock password screens, and the host that input widgets report to.
 * onCreate reads the fragment arguments and the stored password type to fix lockType,
 * maxPasswordLength and clearOnInput. onCreateView inflates the subclass layout, sets up the
 * toolbar and, unless delay_loading_data is set, calls initPasswordData and then
 * refreshPasswordViews, which build the keypad, the input controller and PadUiAdapter. Input
 * results pass through callbackImpl to the abstract onPasswordSubmitted and onPasswordVerified
 * hooks; MIXED verification is delayed through PasswordHandler on the main looper. Configuration
 * changes re-run the layout adjustments, and most methods that use passwordController return early
 * while it is still null.
 */
package applock.password;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;

import applock.util.AppLockLogger;
import applock.util.SearchUiUtils;
import app.applock.LockPatternHelper;
import app.callback.EnvironmentUtil;
import app.context.CommonUtils;
import app.crypto.AppLockPwdUtils;
import app.dispatch2.DispatchTask;
import app.feature2.ScreenUtilsKt;
import app.hideicon.CallbackRouter;
import app.lock.input.PasswordInputController;
import app.lock.input.PasswordKeypad;
import app.stat.StatParams;
import app.ui.ColumnLayoutUtils;
import app.ui.FullScreenAdjuster;
import app.ui.MultiWindowUtils;
import app.ui.PadUiAdapter;
import app.ui.ScreenRecordGuard;
import app.ui.ScreenUtils2;
import app.ui.ToolbarLayoutListener;
import com.hihonor.android.util.HwPCUtilsEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.securitycenter.applock.password.AppLockLaunchLockedAppActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;

import security.lock.LockType;
import security.lock.PinLength;
import stat.client.NorleLor;
import ui.PasswordCallback;
import ui.PasswordHost;
import ui.widget.UiUtils;

public abstract class AbsPasswordFragment extends Fragment implements PasswordHost {
    private static final String TAG = "AbsPasswordFragment";
    public Context context;
    public String packageName;
    public String appName;
    /**
     * Taken from the arguments, then forced true in onCreate whenever the host activity is
     * AppLockLaunchLockedAppActivity.
     */
    public boolean supportKgAuth = false;
    /**
     * Chosen per PIN or lock type in onCreate. When true, updateSwitchButton leaves the delete
     * mode alone, and refreshPasswordState passes the flag on to clearInput.
     */
    public boolean clearOnInput = false;
    public View toolbarContainer;
    public View rootView;
    public HwToolbar toolbar;
    public boolean pcCastMode = false;
    public volatile boolean loading = false;
    public PasswordInputController passwordController;
    public PasswordKeypad passwordPanel;
    /**
     * From the "accessType" argument and copied to the controller's inputMode. A value of 1
     * suppresses showInputError for NUMBER on a blurred background and skips the NUMBER keypad
     * resize.
     */
    public int accessType = 0;
    public LockType lockType = LockType.NONE;
    /**
     * When true, onCreateView skips initPasswordData and refreshPasswordViews, so
     * passwordController and passwordPanel stay null until those public methods are called.
     */
    public boolean delayLoadingData = false;
    public int userId;
    /**
     * 4 or 6 for fixed PINs; Integer.MAX_VALUE stands for no fixed length.
     */
    public int maxPasswordLength;
    public boolean notFullScreenMode = false;
    /**
     * Stored password type code. 1 selects PIN handling through getDefaultPasswordType, 2 reads
     * lockType from LockPatternHelper, and any other value makes initPasswordViews finish the
     * activity.
     */
    public int passwordType;
    public boolean hideBar = false;
    public boolean blurBackground = false;
    /**
     * Holds the window mode from MultiWindowUtils.getWindowMode, not a Configuration orientation;
     * the layout code compares it with 1, 2 and 102.
     */
    public int screenOrientation;
    public PadUiAdapter layoutAdapter;
    public PasswordHandler handler;
    /**
     * Same code that PasswordHandler maps to onPasswordVerified.
     */
    private static final int MSG_COMPARE_SUCCESS = 2;
    /**
     * Callback for password input results.
     */
    public PasswordCallback callbackImpl = new PasswordCallbackImpl(this) {

        @Override
        public final void onPasswordVerified() {
            // Report the input event
            NorleLor.statEventValues(2622,
                    StatParams.constructParams("OP", "0"));

            // Hide the error hint and handle verification after a short delay.
            if (AbsPasswordFragment.this.lockType == LockType.MIXED) {
                // For MIXED, clearing any pending message before posting means repeated
                // verifications within 150 ms collapse into a single delayed onPasswordVerified
                // call.
                showErrorHint(false);
                if (handler != null) {
                    handler.removeMessages(MSG_COMPARE_SUCCESS);
                    handler.sendEmptyMessageDelayed(MSG_COMPARE_SUCCESS, 150);
                }
            } else {
                AbsPasswordFragment.this.onPasswordVerified();
            }
        }

        @Override
        public final void onPasswordSubmitted(String password) {
            // Same statistics event as verification, but with OP "1" marking a submission instead
            // of "0".
            NorleLor.statEventValues(2622,
                    StatParams.constructParams("OP", "1"));
            AbsPasswordFragment.this.onPasswordSubmitted(password);
        }
    };
    /**
     * Handed to the controller as pinListener in initPasswordData.
     */
    public CallbackRouter passwordCallback = new CallbackRouter(5, this);

    /**
     * Landscape keypad width in dp; adjustScreenOrientation caps it at
     * PAD_PIN_LEFT_MIN_WIDTH_RATIO of the screen width.
     */
    private static final float PAD_PIN_LEFT_WIDTH = 357f;
    private static final float PAD_PIN_LEFT_MIN_WIDTH_RATIO = 0.4f;
    /**
     * Portrait keypad width in dp, capped at 0.75 of the screen width.
     */
    private static final float PAD_PIN_HEIGHT = 338f;

    /**
     * Window attributes captured in onCreate and passed to ScreenRecordGuard in both onStart and
     * onStop.
     */
    public WindowManager.LayoutParams mWindowAttr;

    /**
     * Only NUMBER and MIXED screens configure the column layout. rootView must already be
     * inflated, because the method dereferences it.
     */
    public final void adjustLockScreenLayout() {
        if (this.lockType == LockType.NUMBER || this.lockType == LockType.MIXED) {
            HwColumnLinearLayout hwColumnLayout = (HwColumnLinearLayout) rootView.findViewById(R.id.column_lock_screen_layout);
            ColumnLayoutUtils.configureColumnLayout(getActivity(), hwColumnLayout);
        }
    }

    /**
     * NumPad control
     */
    public final void setNumPadVisible(boolean shouldVisible) {
        if (passwordPanel == null)
            return;
        int visibility = shouldVisible ? View.VISIBLE : View.GONE;
        // The numpad is looked up inside the keypad's own root, which may be null, and not inside
        // the fragment's rootView.
        View keyView = (passwordPanel.rootView == null) ? null : passwordPanel.rootView.findViewById(R.id.app_lock_password_input_numPad);
        if (keyView != null) {
            keyView.setVisibility(visibility);
        }
    }

    /**
     * Errors:  Vibrate
     */
    public final void vibrate() {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // A 35 ms one-shot pulse, used as the error feedback in onPasswordError.
            vibrator.vibrate(VibrationEffect.createOneShot(35, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    /**
     * isPasswordInputReady
     *
     * @return boolean
     */
    public abstract boolean isPasswordInputReady();

    /**
     * onPasswordError
     */
    public final void onPasswordError() {
        if (passwordController == null)
            return;
        // The input error is skipped only when all three hold: NUMBER lock, accessType 1 and a
        // blurred background. Vibration and the delete-button update happen in every case.
        if (this.lockType != LockType.NUMBER || this.accessType != 1 || !this.blurBackground) {
            passwordController.showInputError();
        }
        vibrate();
        updateSwitchButton();
    }

    /**
     * showErrorHint
     *
     * @param isShow boolean
     */
    public final void showErrorHint(boolean isShow) {
        if (passwordController == null)
            return;
        // The keyboard is requested only when the caller asks for it and the auth layout is
        // visible; otherwise false is passed.
        passwordController.showKeyboard(isShow && isPasswordLayoutVisible());
    }

    /**
     * Updates the delete button state of the keypad from the current input.
     */
    public final void updateSwitchButton() {
        if (this.clearOnInput || this.lockType == LockType.PATTERN) {
            return;
        }
        if (passwordController == null || passwordPanel == null) {
            return;
        }
        boolean isInputEmpty = passwordController.isInputEmpty();
        // Delete mode follows the input. After one digit is typed, for example, isInputEmpty is
        // false and setDeleteMode(true) is called.
        passwordPanel.setDeleteMode(!isInputEmpty);
    }

    /**
     * showPasswordResult
     *
     * @param text String
     * @param isSucceed boolean
     * @param persistent boolean
     */
    public final void showPasswordResult(String text, boolean isSucceed, boolean persistent) {
        if (passwordController == null)
            return;
        if (isSucceed) {
            passwordController.setHintVisible(false);
        } else {
            // On failure, NUMBER and MIXED show the hint only when persistent is set. Other lock types
            // always show it.
            if (this.lockType == LockType.NUMBER || this.lockType == LockType.MIXED) {
                passwordController.setHintVisible(persistent);
            } else {
                passwordController.setHintVisible(true);
            }
        }
        // The message is always forwarded, after the hint visibility has been set for the result.
        passwordController.showErrorMessage(text, isSucceed, persistent);
    }

    /**
     * setTitleText
     *
     * @param text String
     */
    public final void setTitleText(String text) {
        if (passwordController == null)
        {
            return;
        }
        // The controller's auth hint view serves as the title.
        TextView tv_title = passwordController.authHintView;
        if (tv_title != null) {
            tv_title.setText(text);
        }
    }

    /**
     * adjustPasswordLayout
     *
     * @param configuration Configuration
     */
    public final void adjustPasswordLayout(Configuration configuration) {
        // Runs only for hideBar screens; with the bar shown, the layout is left as inflated.
        if (!hideBar) {
            return;
        }
        int screenWidthDp = configuration.screenWidthDp;
        int screenHeightDp = configuration.screenHeightDp;
        AppLockLogger.logInfo(TAG, "screenWidth=", screenWidthDp, " screenHeight=", screenHeightDp);
        boolean justForAdjust = false;
        // A zero width or height skips the ratio, which avoids dividing by zero, and leaves the
        // layout in its non-compact form.
        if (!(screenHeightDp * screenWidthDp == 0)) {
            boolean isLandscapeOrientation = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            boolean isNotPortraitScreen = this.screenOrientation != 1;

            // Example: 800 dp wide and 1280 dp high gives 1.6, which is not below 1.6, so PATTERN
            // is not compact. A non-pattern screen is then compact only in landscape with window
            // mode not 1. At 1280 by 800 the ratio is 0.625, which is compact for both.
            float ratio = (float) screenHeightDp / (float) screenWidthDp;
            boolean isFloating;
            if (this.lockType == LockType.PATTERN) {
                isFloating = ratio < 1.6f;
            } else {
                // The double negation reduces to: ratio below 4/3, or landscape with window mode
                // other than 1.
                isFloating = !(!(ratio < 1.3333334f) && !(isLandscapeOrientation && isNotPortraitScreen));
            }
            justForAdjust = isFloating;
        }
        // Compact layouts drop the toolbar space entirely (GONE), while the others keep it as
        // blank space (INVISIBLE).
        toolbarContainer.setVisibility((justForAdjust) ? View.GONE : View.INVISIBLE);


        View authLayout = rootView.findViewById(R.id.app_lock_pin_auth_layout);
        ViewGroup.LayoutParams params = authLayout.getLayoutParams();
        // This initial inset survives only in compact mode without landscape blur. The branch
        // below zeroes it for non-compact layouts and replaces it with the landscape dimen when
        // blurBackground is set.
        int topInset = SearchUiUtils.isTablet() ? getDimenPixelSize(R.dimen.applock_margin_top_to_toolbar_min) : 0;
        if (this.screenOrientation != 102) {
            topInset = ScreenUtils2.getActionBarHeight(context);
        }
        if (params instanceof ViewGroup.MarginLayoutParams) {
            if (justForAdjust) {
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && blurBackground) {
                    topInset = getDimenPixelSize(R.dimen.applock_margin_top_to_toolbar_land);
                }
            } else {
                topInset = 0;
            }

            ((ViewGroup.MarginLayoutParams) params).topMargin = topInset;
            authLayout.setLayoutParams(params);
        }
        if (this.lockType == LockType.NUMBER || this.lockType == LockType.MIXED || this.lockType == LockType.PATTERN) {
            View passwordView = rootView.findViewById(R.id.ll_app_lock_password_view);
            ViewGroup.LayoutParams password_params = passwordView.getLayoutParams();
            if (password_params instanceof ViewGroup.MarginLayoutParams) {
                if (layoutAdapter != null) {
                    // The toolbar-relative margin is set only when an adapter exists and is not
                    // scaling. The compact PATTERN override below applies even without an adapter.
                    if (!layoutAdapter.shouldScale()) {
                        int margin_top_px = getDimenPixelSize(justForAdjust
                                ? R.dimen.applock_password_margintop_toolbar_multi_window
                                : R.dimen.applock_margin_top_to_toolbar);
                        ((ViewGroup.MarginLayoutParams) password_params).topMargin = margin_top_px;
                    }
                }
                if (justForAdjust && this.lockType == LockType.PATTERN) {
                    ((ViewGroup.MarginLayoutParams) password_params).topMargin = getDimenPixelSize(R.dimen.pattern_margin_top_title_min);
                }
                passwordView.setLayoutParams(password_params);
            }
            if (hideBar && this.lockType == LockType.PATTERN) {
                View hintView = rootView.findViewById(R.id.app_lock_pin_auth_errorhint_text_view);
                ViewGroup.LayoutParams hintViewParams = hintView.getLayoutParams();
                if (hintViewParams instanceof ViewGroup.MarginLayoutParams) {
                    int margin = getDimenPixelSize(justForAdjust ? R.dimen.hint_margin_top_pattern_min : R.dimen.hint_margin_top);
                    // On a tablet in floating landscape, the hint gets no top margin.
                    if (SearchUiUtils.isTablet() && MultiWindowUtils.isFloatingMode(getActivity()) && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        margin = 0;
                    }
                    ((ViewGroup.MarginLayoutParams) hintViewParams).topMargin = margin;
                    hintView.setLayoutParams(hintViewParams);
                }
                // Phones in floating mode defer pattern sizing to a task posted on rootView. Every
                // other case computes the size ratio right away.
                if (MultiWindowUtils.isFloatingMode(getActivity()) && !SearchUiUtils.isTablet()) {
                    if (getActivity() != null && rootView != null) {
                        rootView.post(new DispatchTask(14, this, configuration));
                    } else {
                        AppLockLogger.logError(TAG, "setPatternSizeForSplitMode: something is null");
                    }
                } else if (layoutAdapter != null) {
                    int screenWidthPx = EnvironmentUtil.dpToPx(configuration.screenWidthDp);
                    int screenHeightPx = EnvironmentUtil.dpToPx(configuration.screenHeightDp);
                    float adjustedHeightRatio;
                    if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // Example at one density: 357 dp over a 400 dp screen height is about
                        // 0.89, capped to 0.6 unless shouldOptimizeLayout holds. In portrait, 338
                        // dp over 900 dp is about 0.38, under the 0.4 cap, so it is kept.
                        adjustedHeightRatio = ((float) EnvironmentUtil.dpToPx(357.0f)) / ((float) screenHeightPx);
                        if (!MultiWindowUtils.shouldOptimizeLayout(getActivity()) && adjustedHeightRatio > 0.6f) {
                            adjustedHeightRatio = 0.6f;
                        }
                    } else {
                        adjustedHeightRatio = ((float) EnvironmentUtil.dpToPx(338.0f)) / ((float) screenHeightPx);
                        if (!MultiWindowUtils.shouldOptimizeLayout(getActivity()) && adjustedHeightRatio > 0.4f) {
                            adjustedHeightRatio = 0.4f;
                        }
                    }
                    layoutAdapter.updatePatternSize(adjustedHeightRatio, screenWidthPx, screenHeightPx);
                }
            }
        }
        if (layoutAdapter != null) {
            // Tablets only: the password header gets a 32 dp top margin, or none when the window
            // layout is optimized.
            if (SearchUiUtils.isTablet()) {
                RelativeLayout.LayoutParams headerParams = layoutAdapter.passwordDisplayParams;
                headerParams.topMargin = MultiWindowUtils.shouldOptimizeLayout(layoutAdapter.fragment.getActivity())
                        ? 0 : EnvironmentUtil.dpToPx(32.0f);
                layoutAdapter.applyLayoutParams();
            }
        }
    }

    /**
     * Runs on every resume; it clears the input according to clearOnInput and resyncs the delete
     * button.
     */
    public final void refreshPasswordState() {
        if (passwordController == null)
            return;
        passwordController.clearInput(clearOnInput);
        updateSwitchButton();
    }

    /**
     * getDefaultPasswordType
     *
     * @return PinLength
     */
    public PinLength getDefaultPasswordType() {
        // PIN_SIX for a six-digit PIN, PIN_FOUR for any other PIN, otherwise NONE.
        if (AppLockPwdUtils.isPin6PasswordSet(context)) {
            return PinLength.PIN_SIX;
        }
        // Here a stored type of 1 means a PIN without the six-digit flag; any other type maps to
        // NONE.
        return AppLockPwdUtils.getPasswordType(context) == 1 ? PinLength.PIN_FOUR : PinLength.NONE;
    }

    /**
     * A missing dimension logs the problem and yields 0 px, so callers get a zero margin instead
     * of an exception.
     */
    public final int getDimenPixelSize(@DimenRes int dimenResId) {
        try {
            return context.getResources().getDimensionPixelSize(dimenResId);
        } catch (Resources.NotFoundException e) {
            AppLockLogger.logError(TAG, "dimenResId not found");
        }
        return 0;
    }

    /**
     * Title.
     *
     * @return String
     */
    public abstract String getTitleText();

    /**
     * getPasswordLength
     *
     * @return int
     */
    public int getPasswordLength() {
        // Returns the stored password type code, not a digit count; onCreate stores it as
        // passwordType.
        return AppLockPwdUtils.getPasswordType(context);
    }

    /**
     * Bind layout ID to fragment.
     *
     * @return int
     */
    public abstract int getLayoutResId();

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        MultiWindowUtils.applyToolbarTopMargin(getActivity(), toolbar, this.pcCastMode);

        // The window mode is refreshed first because adjustPasswordLayout and the hideBar branch
        // below read it.
        screenOrientation = MultiWindowUtils.getWindowMode(getActivity());
        adjustLockScreenLayout();

        adjustScreenOrientation(configuration);
        if (isPasswordLayoutVisible()) {
            adjustPasswordLayout(configuration);
        } else if (this.hideBar && screenOrientation != 2) {
            toolbarContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Activity activity = getActivity();
        // The application context is kept for resources and system services.
        this.context = activity.getApplicationContext();
        screenOrientation = MultiWindowUtils.getWindowMode(activity);
        notFullScreenMode = MultiWindowUtils.isNotFullScreenMode(screenOrientation);

        Bundle arguments = getArguments();
        if (arguments != null) {
            delayLoadingData = arguments.getBoolean("delay_loading_data", false);
            hideBar = arguments.getBoolean("hideBar", false);
            blurBackground = arguments.getBoolean("blurBackground", false);
            userId = arguments.getInt("userId", 0);
            packageName = arguments.getString("packageName", "");
            // The default title string is used only when the argument has no "appName" entry.
            appName = arguments.getString("appName", context.getResources().getString(R.string.ActionBar_EnterAppLock_Title));
            supportKgAuth = arguments.getBoolean("supportKgAuth", false);
            accessType = arguments.getInt("accessType", 0);
        }
        boolean lockedAppCheck = (activity instanceof AppLockLaunchLockedAppActivity);
        supportKgAuth = supportKgAuth || lockedAppCheck;
        passwordType = getPasswordLength();

        // Example: type 2 with MIXED gives clearOnInput true and no length limit. Type 1 with a
        // six-digit PIN gives length 6, and clearOnInput is true unless blurBackground is set. For
        // type 1, lockType stays NONE.
        switch (passwordType) {
            case 1:
                PinLength pinLength = getDefaultPasswordType();
                switch (pinLength) {
                    case PIN_FOUR:
                        clearOnInput = !blurBackground;
                        maxPasswordLength = 4;
                        break;
                    case PIN_SIX:
                        clearOnInput = !blurBackground;
                        maxPasswordLength = 6;
                        break;
                    default:
                        clearOnInput = false;
                        maxPasswordLength = Integer.MAX_VALUE;
                        break;
                }
                break;
            case 2:
                lockType = LockPatternHelper.getInstance(context).getPasswordType();
                switch (lockType) {
                    case PIN_SIX:
                        clearOnInput = !blurBackground;
                        maxPasswordLength = 6;
                        break;
                    case PIN_FOUR:
                        clearOnInput = !blurBackground;
                        maxPasswordLength = 4;
                        break;
                    case NUMBER:
                        clearOnInput = !blurBackground;
                        maxPasswordLength = Integer.MAX_VALUE;
                        break;
                    case MIXED:
                        clearOnInput = true;
                        maxPasswordLength = Integer.MAX_VALUE;
                        break;
                    default:
                        clearOnInput = false;
                        maxPasswordLength = Integer.MAX_VALUE;
                        break;
                }
                break;
            default:
                maxPasswordLength = Integer.MAX_VALUE;
                clearOnInput = false;
        }
        // Bound to the main looper so that delayed compare messages run on the UI thread.
        handler = new PasswordHandler(this, Looper.getMainLooper());
        mWindowAttr = activity.getWindow().getAttributes();
        pcCastMode = HwPCUtilsEx.isPcCastMode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to container; the fragment manager adds the returned view.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        Activity activity = getActivity();

        this.toolbarContainer = rootView.findViewById(R.id.applock_toolbar_container);
        this.toolbarContainer.setVisibility(this.hideBar ? View.INVISIBLE : View.VISIBLE);
        this.toolbar = (HwToolbar) rootView.findViewById(R.id.app_lock_passwd_hwtoolbar);

        Drawable drawable = this.toolbar.getBackground();
        // The status bar takes the toolbar colour only when the background is a plain
        // ColorDrawable; in a locked-app activity it becomes transparent.
        if (drawable instanceof ColorDrawable) {
            int fillColor = ((ColorDrawable) drawable.mutate()).getColor();
            int transparentColor = context.getColor(android.R.color.transparent);
            boolean isFullScreen = CommonUtils.isInLockedAppActivity(this);
            activity.getWindow().setStatusBarColor(isFullScreen ? transparentColor : fillColor);
        }
        MultiWindowUtils.applyToolbarTopMargin(activity, toolbar, this.pcCastMode);
        activity.setActionBar(this.toolbar);

        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getToolbarTitleResId());
            actionBar.setDisplayHomeAsUpEnabled(true);
            // In PC cast mode on a tablet inside the locked-app activity, the action bar is hidden
            // right after it is configured.
            if (isPcModeHideActionBar()) {
                AppLockLogger.logInfo(TAG, " initHwToolbar actionBar not show");
                actionBar.hide();
            }
        }
        activity.setTitle(getToolbarTitleResId());
        if (!delayLoadingData) {
            initPasswordData();
            refreshPasswordViews();
        }
        adjustLockScreenLayout();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (passwordController != null) {
            // Rebind the input views once with the current maximum length
            if (passwordController.forgetRequested) {
                passwordController.pinLength = maxPasswordLength;
                passwordController.initViews(rootView);
                passwordController.forgetRequested = false;
            }
        }
        // Title and input state are refreshed on every resume, after any rebind of the views.
        setTitleText(getTitleText());
        refreshPasswordState();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Secure window flags apply only between onStart and onStop.
        ScreenRecordGuard.setSecureFlags(getActivity(), mWindowAttr);
        if (this.passwordType == 1) {
            // Each start recomputes the type 1 limit: 6 when a six-digit PIN is set, otherwise 4.
            this.maxPasswordLength = getDefaultPasswordType() == PinLength.PIN_SIX ? 6 : 4;
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        ScreenRecordGuard.clearSecureFlags(getActivity(), mWindowAttr);
    }
    public abstract int getToolbarTitleResId();

    /**
     * Order matters: adjustScreenOrientation returns early without layoutAdapter, and
     * initPasswordViews does nothing without passwordController.
     */
    public final void initPasswordData() {
        Activity activity = getActivity();
        if (activity == null || rootView == null) {
            AppLockLogger.logError(TAG, " initData activity or mView is null !");
            return;
        }
        this.passwordPanel = new PasswordKeypad(activity, rootView, this, blurBackground);
        this.passwordController = new PasswordInputController(activity, passwordType, maxPasswordLength, lockType, blurBackground);
        this.passwordController.inputMode = this.accessType;
        this.passwordController.pinListener = this.passwordCallback;

        this.layoutAdapter = new PadUiAdapter(context, this, rootView);
        // The adapter treats a blurred background as the pad layout.
        this.layoutAdapter.isPadLayout = this.blurBackground;
        this.layoutAdapter.inputMode = this.lockType;

        initPasswordViews(rootView);
        adjustScreenOrientation(activity.getResources().getConfiguration());
    }


    /**
     * Dispatches on passwordType and lockType. callbackImpl is attached at the end, or earlier for
     * NUMBER before its early returns. An unknown lock type returns without a callback, and an
     * unknown password type finishes the activity.
     */
    public void initPasswordViews(View view) {
        if (passwordController == null)
            return;
        switch (this.passwordType) {
            case 1:
                initNumPadLayout(view);
                break;
            case 2:
                switch (this.lockType) {
                    case PIN_SIX:
                    case PIN_FOUR:
                        initNumPadLayout(view);
                        break;
                    case NUMBER:
                        initNumPadLayout(view);
                        this.passwordController.callback = this.callbackImpl;
                        if (!this.blurBackground || passwordPanel == null || this.accessType == 1) {
                            return;
                        }
                        View numPadView = (passwordPanel.rootView == null) ? null : passwordPanel.rootView.findViewById(R.id.app_lock_password_input_numPad);
                        if (numPadView == null || !(numPadView.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
                            return;
                        }
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) numPadView.getLayoutParams();
                        // Example: on a 2400 px high screen the keypad becomes 1008 px tall.
                        lp.height = (int) (EnvironmentUtil.getScreenHeight() * 0.42f);
                        numPadView.setLayoutParams(lp);
                        numPadView.requestLayout();
                        return;
                    case MIXED:
                        // MIXED passes its buttons layout to FullScreenAdjuster only inside the
                        // locked-app activity on a blurred background; otherwise no views are
                        // passed.
                        if (!CommonUtils.isInLockedAppActivity(this) || !this.blurBackground) {
                            new FullScreenAdjuster(getActivity(), null, null, false);
                            break;
                        } else {
                            LinearLayout buttonsLayout = (LinearLayout) view.findViewById(R.id.applock_lockscreen_numpad_buttons_layout);
                            ViewGroup root = (ViewGroup) view.findViewById(R.id.app_lock_pin_auth_layout);
                            new FullScreenAdjuster(getActivity(), buttonsLayout, root, true);
                            break;
                        }
                    case PATTERN:
                        // Pattern results go to onPatternDetected, and the listener is attached to
                        // the view when one exists.
                        passwordController.patternDetectListener = this::onPatternDetected;
                        if (this.passwordController.patternView != null) {
                            this.passwordController.patternView.setOnPatterDetectListener(this.passwordController.patternDetectListener);
                        }
                        break;
                    default:
                        return;
                }
                break;
            default:
                getActivity().finish();
                AppLockLogger.logWarn(TAG, "invalid password type finish");
                return;
        }
        this.passwordController.callback = this.callbackImpl;
    }

    /**
     * Too many wrong passwords: input is closed until onPasswordLockoutEnd. notify is for
     * subclasses that also tell other screens.
     */
    public void onPasswordLockout(boolean notify) {
        // Clears the input, disables it and hides the keyboard; notify is not used at this level.
        if (passwordController != null) {
            passwordController.clearInput(false);
            passwordController.setInputEnabled(false);
            passwordController.hideKeyboard();
        }
    }

    /**
     * The lockout ran out: input opens again, without the old error.
     */
    public void onPasswordLockoutEnd() {
        if (passwordController != null) {
            passwordController.setInputEnabled(true);
            // A null message reported as a success clears the lockout error text.
            passwordController.showErrorMessage(null, true, false);
        }
    }

    public final void hideSoftInput(boolean clearInput) {
        if (passwordController != null) {
            // When clearInput is false, the typed input is kept and only the keyboard goes away.
            if (clearInput) {
                passwordController.clearInput(false);
            }
            passwordController.hideKeyboard();
        }
    }

    public final void showSoftInput() {
        if (passwordController != null) {
            passwordController.showKeyboard(true);
        }
    }

    /**
     * Rebinds the controller views and shows the forget-password view only when the subclass
     * reports the input as ready. Delete mode is reset, since the input starts empty.
     */
    public final void refreshPasswordViews() {
        if (passwordController == null || passwordPanel == null) {
            return;
        }
        passwordController.initViews(rootView);
        if (passwordController != null) {
            boolean ready = isPasswordInputReady();
            View forgetPasswordView = passwordController.forgetPasswordView;
            if (forgetPasswordView != null) {
                forgetPasswordView.setVisibility(ready ? View.VISIBLE : View.GONE);
            }
        }
        passwordPanel.setDeleteMode(false);
    }


    public final void adjustScreenOrientation(Configuration configuration) {
        // Runs only on devices that support orientation handling or are Tah devices, and only
        // after initPasswordData has created layoutAdapter.
        if (!ScreenUtilsKt.supportsOrientation() && !UiUtils.isTahDevice) {
            return;
        }

        if (layoutAdapter == null) {
            return;
        }

        // The listener receives this configuration and acts on the next global layout pass.
        layoutAdapter.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ToolbarLayoutListener(layoutAdapter, configuration));

        boolean isPinMode = (this.passwordType == 1);

        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutAdapter.updateVerticalSpacing(this.maxPasswordLength, isPinMode, configuration);
            int width = EnvironmentUtil.dpToPx(configuration.screenWidthDp);
            float leftWidthRatio = EnvironmentUtil.dpToPx(PAD_PIN_LEFT_WIDTH) / (float) width;
            // Example at one density: at 1280 dp wide, 357/1280 is about 0.28, so the keypad keeps
            // 357 dp. At 800 dp, 0.45 exceeds 0.4, so it gets 320 dp.
            int newWidth = leftWidthRatio <= PAD_PIN_LEFT_MIN_WIDTH_RATIO ? EnvironmentUtil.dpToPx(PAD_PIN_LEFT_WIDTH) : (int) (PAD_PIN_LEFT_MIN_WIDTH_RATIO * width);

            layoutAdapter.numPadWrapperParams.width = layoutAdapter.scaleForPad(newWidth);
            layoutAdapter.numPadWrapperParams.height = 0;

            if (SearchUiUtils.isTablet() && !UiUtils.isTahDevice) {
                layoutAdapter.numPadWrapperParams.bottomMargin = layoutAdapter.scaleForPad(EnvironmentUtil.dpToPx(28.0f));
            }
            if (layoutAdapter.isPadLayout) {
                // On the pad layout the password display takes 40 % of the width in landscape; the
                // portrait branch uses 60 %.
                layoutAdapter.passwordDisplayParams.width = (int) (width * PAD_PIN_LEFT_MIN_WIDTH_RATIO);
            }
            int hintMargin = layoutAdapter.getDimenPixels(R.dimen.hint_margin_top_land);
            // Scaled layouts get 8 dp more above the PIN hint.
            layoutAdapter.pinHintParams.topMargin = layoutAdapter.shouldScale() ? hintMargin + EnvironmentUtil.dpToPx(8.0f) : hintMargin;

            // Pattern screens also recompute the pattern and hint layouts; the boolean is true for
            // landscape and false in the portrait branch.
            if (layoutAdapter.inputMode == LockType.PATTERN) {
                layoutAdapter.onScreenChanged(configuration, width, EnvironmentUtil.dpToPx(configuration.screenHeightDp));
                layoutAdapter.updateHintLayout(true);
                layoutAdapter.updatePatternLayout(true);
            }
            layoutAdapter.applyLayoutParams();
        } else {
            layoutAdapter.updateVerticalSpacing(this.maxPasswordLength, isPinMode, configuration);
            int width = EnvironmentUtil.dpToPx(configuration.screenWidthDp);
            float leftWidthRatio = EnvironmentUtil.dpToPx(PAD_PIN_HEIGHT) / (float) width;
            // Example: at 400 dp wide, 338/400 is 0.845, above 0.75, so the keypad width becomes
            // 300 dp.
            int newWidth = leftWidthRatio <= 0.75f ? EnvironmentUtil.dpToPx(PAD_PIN_HEIGHT) : (int) (0.75f * width);

            layoutAdapter.numPadWrapperParams.width = layoutAdapter.scaleForPad(newWidth);
            layoutAdapter.numPadWrapperParams.height = 0;

            if (SearchUiUtils.isTablet() && !UiUtils.isTahDevice) {
                layoutAdapter.numPadWrapperParams.bottomMargin = layoutAdapter.scaleForPad(EnvironmentUtil.dpToPx(70.0f));
            }
            if (layoutAdapter.isPadLayout) {
                if (!UiUtils.isTahDevice || UiUtils.isFoldDisplayMode()) {
                    layoutAdapter.passwordDisplayParams.width = (int) (width * 0.6f);
                }
            }
            if (layoutAdapter.inputMode == LockType.PATTERN) {
                layoutAdapter.onScreenChanged(configuration, width, EnvironmentUtil.dpToPx(configuration.screenHeightDp));
                layoutAdapter.updateHintLayout(false);
                layoutAdapter.updatePatternLayout(false);
            }
            layoutAdapter.applyLayoutParams();
        }

        // The action bar is hidden again after relayout in PC cast mode.
        if (isPcModeHideActionBar()) {
            ActionBar actionBar = getActivity().getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            AppLockLogger.logInfo(TAG, "initScreenOrientation isNeedHideActionbar");
        }
    }

    /**
     * Logs on every call; true only for PC cast mode inside the locked-app activity on a tablet.
     */
    public final boolean isPcModeHideActionBar() {
        AppLockLogger.logInfo(TAG, "mIsPcMode :", this.pcCastMode);
        return this.pcCastMode && CommonUtils.isInLockedAppActivity(this) && SearchUiUtils.isTablet();
    }

    /**
     * Requires rootView. This result gates keyboard display and the password layout adjustment.
     */
    public final boolean isPasswordLayoutVisible() {
        View passwordParent = rootView.findViewById(R.id.app_lock_pin_auth_layout);
        int visibility = passwordParent.getVisibility();
        return visibility == View.VISIBLE;
    }

    public abstract void onPasswordSubmitted(String password);

    public abstract void onPatternDetected(String password);

    public abstract void onPasswordVerified();

    /**
     * On a blurred background FullScreenAdjuster gets the numpad and auth layout; otherwise it
     * gets no views.
     */
    public final void initNumPadLayout(View view) {
        if (this.blurBackground) {
            LinearLayout numPadLayout = (LinearLayout) view.findViewById(R.id.ll_app_lock_password_input_numPad);
            ViewGroup parent = (ViewGroup) view.findViewById(R.id.app_lock_pin_auth_layout);
            new FullScreenAdjuster(getActivity(), numPadLayout, parent, true);
            return;
        }
        new FullScreenAdjuster(getActivity(), null, null, false);
    }
}
