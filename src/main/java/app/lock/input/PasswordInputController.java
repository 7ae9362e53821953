/*
 * Drives the input area of a lock screen for PIN, number, mixed-text and pattern passwords.
 * initViews binds views from the given layout according to lockType and passwordType, and the
 * remaining methods then clear, enable, focus, fill or mark as wrong whichever input it bound.
 * Text changes flow through textWatcher or the PIN watcher to pinListener, and entered passwords
 * reach callback.onPasswordSubmitted from the watcher, the editor action or submitInput.
 * patternDetectListener and inputMode are read in initViews, so they must be set before it. Error
 * text goes to errorHintView and, for a non-blur text entry, to errorTipLayout, which a
 * main-looper task clears after 3 s.
 */
package app.lock.input;

import applock.util.AppLockLogger;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.accessibility.AccessibilityHelper;
import app.hideicon.CallbackRouter;
import app.dispatch3.TaskRunnable;
import app.ui.MultiWindowUtils;
import app.ui.TextViewUtils;
import security.lock.LockType;
import ui.PasswordCallback;
import ui.widget.UiUtils;

import com.hihonor.android.widget.EditText;
import com.hihonor.android.widget.ErrorTipTextLayout;
import com.hihonor.android.widget.HwLockPatternViewEx;
import com.hihonor.securitycenter.applock.view.LockPatternView;
import com.hihonor.securitycenter.applock.view.PinEditText;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;

public final class PasswordInputController {
    /**
     * The activity passed to the constructor; window, IME and floating-mode calls are made only
     * after an instanceof Activity check.
     */
    public Context context;
    public InputMethodManager inputMethodManager;
    public HwTextView forgetPasswordView = null;
    public HwTextView authHintView = null;
    public HwTextView errorHintView = null;
    public Button startButton = null;
    public Button endButton = null;
    public EditText passwordEntry = null;
    public LockPatternView patternView = null;
    public LinearLayout numpadLayout = null;
    public ErrorTipTextLayout errorTipLayout = null;
    /**
     * Main-looper handler used only to schedule and cancel clearErrorTask.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Animation shakeAnimation = null;
    /**
     * Records the last setHintVisible call; showErrorMessage reads it to choose between INVISIBLE
     * and the floating-mode rule when clearing.
     */
    public boolean hintVisible = true;
    public boolean isNumberPassword;
    public boolean blurMode;
    public boolean isShortPin;
    /**
     * Not assigned in this class and defaults to 0; value 1, together with blurMode and a number
     * password, hides the numpad in initViews and makes every text change submit.
     */
    public int inputMode;
    /**
     * Set to true by PasswordForgetClickListener just before the verify activity starts; within
     * this class only the constructor resets it.
     */
    public boolean forgetRequested;
    /**
     * 1 selects the PIN view and 2 selects the view by passwordType; any other value sets up only
     * the forget and hint views.
     */
    public int lockType;
    public LockType passwordType;
    public int pinLength;
    public PasswordCallback callback;
    public HwLockPatternViewEx.OnPatternDetectListener patternDetectListener;
    public CallbackRouter pinListener;

    /**
     * Posted by showErrorMessage 3000 ms after an error tip appears and removed before every
     * repost or clear, so at most one is pending.
     */
    public final ActionRunnable clearErrorTask = new ActionRunnable(this, 0);
    public EditorActionListener editorActionListener = new EditorActionListener(0, this);

    /**
     * Attached only to the number or text entry in initViews; PIN entries get their own, simpler
     * watcher in initPinView.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
            if (PasswordInputController.this.passwordEntry == null || sequence == null) {
                AppLockLogger.logError("NumTextController", "onTextChanged mPasswordEntry is null");
                return;
            }
            if (PasswordInputController.this.endButton != null) {
                // The end button is enabled only while the entry holds at least one character.
                PasswordInputController.this.endButton.setEnabled(sequence.length() != 0);
            }
            if (PasswordInputController.this.errorTipLayout != null) {
                PasswordInputController.this.errorTipLayout.setError(null);
            }
            // In blur mode with a number password and inputMode 1, every keystroke is submitted,
            // so the callback sees each prefix, e.g. "1", "12", "123".
            if (PasswordInputController.this.callback != null && PasswordInputController.this.isNumberPassword &&
                    PasswordInputController.this.inputMode == 1 && PasswordInputController.this.blurMode) {
                PasswordInputController.this.callback.onPasswordSubmitted(sequence.toString());
            }
            if (PasswordInputController.this.pinListener != null) {
                PasswordInputController.this.pinListener.onPinChanged();
            }
            // A trailing CAN character (0x18) is stripped and reported to the callback
            if (sequence.length() > 0 && sequence.charAt(sequence.length() - 1) == '\u0018') {
                // setText re-enters this watcher with the shortened text, so the steps above run a
                // second time for it.
                PasswordInputController.this.passwordEntry.setText(sequence.subSequence(0, sequence.length() - 1));
                if (PasswordInputController.this.callback != null) {
                    PasswordInputController.this.callback.onCancelInput();
                    return;
                }
                return;
            }
            // Keeps the cursor at the end after each change, e.g. a 4-character entry gets
            // selection 4.
            if (sequence.length() > 0 && !TextUtils.isEmpty(PasswordInputController.this.passwordEntry.getText())) {
                PasswordInputController.this.passwordEntry.setSelection(sequence.length());
            }
        }

        @Override
        public final void afterTextChanged(Editable editable) {
        }
    };

    /**
     * mode becomes lockType and flag becomes blurMode; isShortPin is true for lengths up to 6, so
     * 4 and 6 count as short and 8 does not.
     */
    public PasswordInputController(@NonNull Activity activity, int mode, int length, @NonNull LockType type, boolean flag) {
        context = activity;
        blurMode = flag;
        lockType = mode;
        passwordType = type;
        pinLength = length;
        isShortPin = length <= 6;
        forgetRequested = false;
        shakeAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.pwd_input_wrong_shake);
    }

    /**
     * When hidden, a pattern lock in floating mode uses INVISIBLE so the hint keeps its layout
     * space; all other cases, including a non-Activity context, use GONE.
     */
    public void setHintVisible(boolean flag) {
        if (errorHintView == null) {
            return;
        }
        if (flag) {
            errorHintView.setVisibility(View.VISIBLE);
            hintVisible = true;
        } else {
            errorHintView.setVisibility(context instanceof Activity && MultiWindowUtils.isFloatingMode((Activity) context)
                    && passwordType == LockType.PATTERN ? View.INVISIBLE : View.GONE);
            hintVisible = false;
        }
    }

    /**
     * With flag set, the entry is emptied and refocused for any password type. Without it, a
     * pattern lock clears the pattern view and other types empty the entry. The warning is logged
     * only when the entry needed for the chosen path is null.
     */
    public void clearInput(boolean flag) {
        if (!flag) {
            if (passwordType == LockType.PATTERN) {
                clearPatternView(patternView);
                return;
            } else if (passwordEntry != null) {
                passwordEntry.setText("");
                return;
            }
        } else if (passwordEntry != null) {
            passwordEntry.setText(null);
            passwordEntry.requestFocus();
            return;
        }
        AppLockLogger.logWarn("NumTextController", "invalid password entry");
    }

    public void requestInputFocus() {
        if (passwordEntry != null) {
            passwordEntry.requestFocus();
        }
    }

    /**
     * Does nothing unless the context is an Activity and initViews has already fetched the input
     * method manager.
     */
    public void hideKeyboard() {
        if (context != null && passwordEntry != null && inputMethodManager != null
                && (context instanceof Activity)) {
            inputMethodManager.hideSoftInputFromWindow(passwordEntry.getWindowToken(), 0);
        }
    }

    /**
     * Must run before the other view methods. The layout is expected to contain the views looked
     * up for the chosen type and the forget view, because those results are dereferenced without
     * null checks.
     */
    public void initViews(View view) {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        patternView = view.findViewById(R.id.applock_input_pwd_pattern);
        // Hidden up front; only the PATTERN branch makes it visible again.
        patternView.setVisibility(View.GONE);

        if (lockType != 1) {
            if (lockType == 2) {
                if (passwordType == null) {
                    AppLockLogger.logWarn("NumTextController", "mLockScreenPwdType null");
                } else {
                    switch (passwordType) {
                        case MIXED:
                        case NUMBER:
                            // MIXED leaves isNumber false, which gives a text password input type
                            // and keyboard path below.
                            boolean isNumber = false;
                            if (passwordType == LockType.NUMBER) {
                                isNumber = true;
                            }
                            AppLockLogger.logInfo("NumTextController", "onInitFixedEditText isNumber:", isNumber);
                            isNumberPassword = isNumber;
                            startButton = (Button) view.findViewById(R.id.app_lock_lockscreen_password_start);
                            endButton = (Button) view.findViewById(R.id.app_lock_lockscreen_password_end);
                            numpadLayout = (LinearLayout) view.findViewById(R.id.applock_lockscreen_numpad_buttons_layout);
                            // Blur mode uses its own entry and leaves errorTipLayout null, so
                            // showErrorMessage reports errors through errorHintView alone.
                            if (blurMode) {
                                passwordEntry = (EditText) view.findViewById(R.id.password_blur_entry);
                            } else {
                                passwordEntry = (EditText) view.findViewById(R.id.password_entry);
                                errorTipLayout = view.findViewById(R.id.error_tip_text_layout);
                                errorTipLayout.setVisibility(View.VISIBLE);
                            }
                            AccessibilityHelper.getInstance(context).applySecureDelegate(passwordEntry);
                            TextViewUtils.disableTextSelection(passwordEntry);
                            if ((context instanceof Activity) && MultiWindowUtils.shouldOptimizeLayout((Activity) context)) {
                                // Clear IME_FLAG_NO_EXTRACT_UI and IME_FLAG_NO_FULLSCREEN
                                int imeOptions = passwordEntry.getImeOptions() & 0xedffffff;
                                passwordEntry.setImeOptions(imeOptions);
                            }
                            passwordEntry.setVisibility(View.VISIBLE);
                            // Starts unfocusable and without focus; showKeyboard makes it
                            // focusable when input is wanted.
                            passwordEntry.setFocusable(false);
                            passwordEntry.clearFocus();
                            // A number password with inputMode 1 in blur mode hides the on-screen
                            // numpad; every other combination shows it.
                            if (isNumber && inputMode == 1 && blurMode) {
                                numpadLayout.setVisibility(View.GONE);
                            } else {
                                numpadLayout.setVisibility(View.VISIBLE);
                            }
                            // 16777345 is the text password type, 129, with one extra flag bit,
                            // 0x1000000.
                            passwordEntry.setInputType(isNumber
                                    ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                                    : blurMode ? 16777345 : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            endButton.setOnClickListener(new ButtonClickListener(this, 0));
                            startButton.setOnClickListener(new ButtonClickListener(this, 1));
                            passwordEntry.addTextChangedListener(textWatcher);
                            // The soft input state is always hidden, and the entry is neither
                            // clickable nor shows a cursor, so the system keyboard is not used
                            // here.
                            if (isNumber && blurMode) {
                                if (context instanceof Activity) {
                                    ((Activity) this.context)
                                            .getWindow()
                                            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                }
                                passwordEntry.setCursorVisible(false);
                                passwordEntry.setClickable(false);
                                passwordEntry.setOnTouchListener(new TouchFeedbackListener(0));
                                break;
                            } else {
                                // The text path masks characters and hands IME actions to
                                // editorActionListener, which leads to onEditorAction.
                                passwordEntry.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                passwordEntry.setOnEditorActionListener(editorActionListener);
                                break;
                            }
                        case PATTERN:
                            AppLockLogger.logInfo("NumTextController", "onInitPatternView");
                            AccessibilityHelper.getInstance(context).setImportantForAccessibilityIfOpened(patternView);
                            patternView.setVisibility(View.VISIBLE);
                            LockPatternView patternView = this.patternView;
                            int color;
                            // White strokes are used in blur mode or on a dark background, the
                            // default pattern colour otherwise; getColor turns the resource id
                            // into a colour value.
                            if (blurMode || UiUtils.isDarkBackground(context)) {
                                color = android.R.color.white;
                                color = context.getColor(color);
                            } else {
                                color = R.color.lockpattern_default_color;
                                color = context.getColor(color);
                            }
                            patternView.setColor(true, color);
                            // The detect listener is applied only if the field was set before
                            // initViews; a later assignment does not reach the view.
                            if (patternDetectListener != null) {
                                patternView.setOnPatterDetectListener(patternDetectListener);
                                break;
                            }
                            break;
                        case PIN_SIX:
                        case PIN_FOUR:
                            // PIN_SIX and PIN_FOUR under lockType 2 share the same PIN setup that
                            // lockType 1 uses.
                            initPinView(view);
                            break;
                        default:
                            break;
                    }
                }
            }
        } else {
            initPinView(view);
        }
        // Runs for every lockType, including values other than 1 and 2.
        forgetPasswordView = (HwTextView) view.findViewById(R.id.password_forget);
        AccessibilityHelper.getInstance(context).setImportantForAccessibilityIfOpened(forgetPasswordView);
        TextViewUtils.enableScrolling(context, forgetPasswordView);
        forgetPasswordView.setOnClickListener(new PasswordForgetClickListener(this));
        authHintView = view.findViewById(R.id.app_lock_pin_auth_hint_text_view);
        errorHintView = view.findViewById(R.id.app_lock_pin_auth_errorhint_text_view);
        TextViewUtils.enableScrolling(context, authHintView);
        TextViewUtils.enableScrolling(context, errorHintView);
    }

    /**
     * Returns false when there is no entry, so a missing entry never counts as empty.
     */
    public boolean isInputEmpty() {
        return (passwordEntry != null) && TextUtils.isEmpty(passwordEntry.getText());
    }

    /**
     * Skips setText when the entry is already empty, so textWatcher does not fire for an unchanged
     * value.
     */
    public void clearText() {
        if (passwordEntry != null && !TextUtils.isEmpty(passwordEntry.getText())) {
            passwordEntry.setText("");
        }
    }

    /**
     * pinLength 4 selects four boxes and any other value six, e.g. 5 gives six. The entry cannot
     * take focus by navigation but can take focus on touch unless in blur mode.
     */
    public void initPinView(View view) {
        passwordEntry = view.findViewById(R.id.applock_input_pwd_pin);
        AccessibilityHelper.getInstance(context).applySecureDelegate(passwordEntry);
        passwordEntry.setVisibility(View.VISIBLE);
        PinEditText pinEditText = (PinEditText) passwordEntry;
        PinEditText.PinType pinType;
        if (pinLength == 4) {
            pinType = PinEditText.PinType.PIN_TYPE_FOUR;
        } else {
            pinType = PinEditText.PinType.PIN_TYPE_SIX;
        }
        pinEditText.setPinType(pinType);
        pinEditText.setEnabled(true);
        pinEditText.setCursorVisible(false);
        pinEditText.setFocusable(false);
        pinEditText.setFocusableInTouchMode(!blurMode);
        pinEditText.setClickable(true);
        pinEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pinEditText.setPinEnteredListener(new CallbackRouter(6, this));
        // Only notifies pinListener; unlike textWatcher it neither submits nor strips characters.
        pinEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
                if (pinListener != null) {
                    pinListener.onPinChanged();
                }
            }

            @Override
            public final void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Works in blur mode only: values outside 0..9, non-blur mode, a missing entry, or a PIN entry
     * that is disabled or already full are all ignored.
     */
    public void appendDigit(int digit) {
        if (digit < 0 || digit > 9 || !blurMode || passwordEntry == null) {
            return;
        }
        if (passwordEntry instanceof PinEditText) {
            PinEditText pinEditText = (PinEditText) passwordEntry;
            if (!pinEditText.isInputEnabled() || !pinEditText.isEnabled() || pinEditText.isInputFull()) {
                return;
            }
        }
        if (passwordEntry instanceof PinEditText) {
            String text = "";
            if (!TextUtils.isEmpty(passwordEntry.getText())) {
                text = passwordEntry.getText().toString();
            }
            // Appends to the current text, e.g. "12" and digit 3 give "123", which fires the PIN
            // watcher.
            String newText = text + digit;
            passwordEntry.setText(newText);
        } else {
            // KEYCODE_0 is 7, so digit 3 maps to key code 10, which is KEYCODE_3; the entry's own
            // key handling inserts the character.
            int keyCode = digit + KeyEvent.KEYCODE_0;
            // Only the down event is dispatched.
            passwordEntry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        }
        // A bullet, U+2022, is announced instead of the digit, so the screen reader does not speak
        // the entered value.
        char bullet = 8226;
        AccessibilityHelper.getInstance(context).sendAnnouncementEvent(String.valueOf(bullet));
    }

    /**
     * For a NUMBER password with a selection, such as the one showInputError makes with selectAll,
     * the whole entry is cleared without an announcement. Otherwise one character is removed, e.g.
     * "1234" becomes "123", and the delete string is announced.
     */
    public void deleteLastChar() {
        if (passwordEntry == null || TextUtils.isEmpty(passwordEntry.getText())) {
            return;
        }
        String text = passwordEntry.getText().toString();
        if (passwordType == LockType.NUMBER &&
                passwordEntry.getSelectionStart() != passwordEntry.getSelectionEnd()) {
            passwordEntry.setText("");
        } else {
            String newText = text.substring(0, text.length() - 1);
            passwordEntry.setText(newText);
            AccessibilityHelper.getInstance(context).sendAnnouncementEvent(context.getString(R.string.common_delete));
        }
    }

    /**
     * Enables or disables the text or PIN entry. For a pattern lock it also toggles input on the
     * wrapped framework pattern view and then clears the pattern, whether or not the toggle
     * succeeded.
     */
    public void setInputEnabled(boolean flag) {
        if (passwordEntry != null) {
            passwordEntry.setEnabled(flag);
            // Blur mode re-applies the entry background after each toggle.
            if (blurMode) {
                passwordEntry.setBackgroundResource(R.drawable.password_entry_bg);
            }
        }
        if (passwordType == LockType.PATTERN) {
            if (patternView != null) {
                LockPatternView patternView = this.patternView;
                // Toggle input on the framework pattern view wrapped by HwLockPatternViewEx
                String errorMessage = null;
                try {
                    Class<?> cls = Class.forName("com.android.internal.widget.LockPatternView");
                    Method method = cls.getDeclaredMethod(flag ? "enableInput" : "disableInput");
                    Class<?> viewClass = HwLockPatternViewEx.class;
                    Field field = viewClass.getDeclaredField("mLockPatternView");
                    EnablePatternFieldAction enablePatternFieldAction = new EnablePatternFieldAction(field);
                    // The field is private, so it is made accessible before field.get reads the
                    // wrapped view from patternView.
                    AccessController.doPrivileged(enablePatternFieldAction);
                    // Any reflection failure is caught and logged below, and the method still goes
                    // on to clear the pattern.
                    method.invoke(field.get(patternView));
                } catch (ClassNotFoundException classNotFoundException) {
                    errorMessage = "setPatternEnable()# no such class: com.android.internal.widget.LockPatternView";
                } catch (IllegalAccessException illegalAccessException) {
                    errorMessage = "setPatternEnable()# IllegalAccessException";
                } catch (NoSuchFieldException noSuchFieldException) {
                    errorMessage = "setPatternEnable()# no such field: mLockPatternView";
                } catch (NoSuchMethodException noSuchMethodException) {
                    errorMessage = "setPatternEnable()# no such construct: enableInput or disableInput";
                } catch (InvocationTargetException invocationTargetException) {
                    errorMessage = "LockPatternHelper()# InvocationTargetException";
                }
                if (errorMessage != null) {
                    AppLockLogger.logError("NumTextController", errorMessage);
                }
            }
            clearPatternView(patternView);
        }
    }

    /**
     * Applies only when the tip sits in a RelativeLayout; other layout params are left unchanged.
     */
    public void setErrorTipHeight(int height) {
        if (errorTipLayout != null && errorTipLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) errorTipLayout.getLayoutParams();
            layoutParams.height = height;
            errorTipLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * A short PIN takes precedence over passwordType: the PIN entry shows its error state, input
     * is disabled, and a task is posted 400 ms later. When the entry is not a PinEditText, this
     * branch does nothing.
     */
    public void showInputError() {
        if (isShortPin) {
            AppLockLogger.logWarn("NumTextController", "PinEditText error animation");
            if (passwordEntry instanceof PinEditText) {
                PinEditText pinEditText = (PinEditText) passwordEntry;
                pinEditText.setError(true);
                pinEditText.setInputEnabled(false);
                TaskRunnable taskRunnable = new TaskRunnable(17, pinEditText);
                ((View) pinEditText).postDelayed(taskRunnable, 400);
            }
            return;
        }
        switch (passwordType) {
            case MIXED:
                // Selecting all lets the next typed character replace the wrong password.
                passwordEntry.selectAll();
                return;
            case NUMBER:
                if (blurMode) {
                    passwordEntry.setText("");
                    return;
                } else {
                    passwordEntry.selectAll();
                    return;
                }
            case PATTERN:
                // The pattern view must be an HwLockPatternViewEx at this point, or the cast
                // throws.
                HwLockPatternViewEx patternView = (HwLockPatternViewEx) this.patternView;
                patternView.setDisplayModeEx(2);
                return;
            default:
                AppLockLogger.logWarn("NumTextController", "showInputErrorAction invalid password");
                return;
        }
    }

    /**
     * A blur-mode short PIN or number password never shows the system keyboard. Whatever flag is,
     * the soft input stays hidden, the entry becomes focusable without focus, and a task is posted
     * after 150 ms. All other cases follow flag.
     */
    public void showKeyboard(boolean flag) {
        if (inputMethodManager == null || passwordEntry == null) {
            return;
        }
        if (passwordEntry instanceof PinEditText) {
            PinEditText pinEditText = (PinEditText) passwordEntry;
            pinEditText.setShouldShowKeyboard(flag);
        }
        if (blurMode && (isShortPin || passwordType == LockType.NUMBER)) {
            if (context instanceof Activity) {
                ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
            passwordEntry.setFocusable(true);
            passwordEntry.setFocusableInTouchMode(true);
            passwordEntry.clearFocus();
            passwordEntry.postDelayed(new ActionRunnable(this, 1), 150);
            return;
        }
        AppLockLogger.logInfo("NumTextController", "showKeyboard=", flag);
        if (flag) {
            passwordEntry.setFocusable(true);
            passwordEntry.setFocusableInTouchMode(true);
            passwordEntry.requestFocus();
            if (context instanceof Activity) {
                // showSoftInput is called only from an Activity context; the entry still gains
                // focus otherwise.
                inputMethodManager.showSoftInput(passwordEntry, 0);
            }
        } else {
            passwordEntry.clearFocus();
            passwordEntry.setFocusable(false);
            passwordEntry.setFocusableInTouchMode(false);
            hideKeyboard();
        }
    }

    /**
     * persistent wins over clear. The message stays in errorHintView, the tip height is set to
     * edittext_min_height, and no timeout is scheduled.
     */
    public void showErrorMessage(String message, boolean clear, boolean persistent) {
        if (errorHintView == null) {
            return;
        }
        if (persistent) {
            setErrorTipHeight(context.getResources().getDimensionPixelSize(R.dimen.edittext_min_height));
            errorHintView.setVisibility(View.VISIBLE);
            errorHintView.setText(message);
            return;
        }
        // Clearing hides and empties the hint, cancels any pending clearErrorTask and removes the
        // tip error.
        if (clear) {
            if (hintVisible) {
                errorHintView.setVisibility(View.INVISIBLE);
            } else {
                errorHintView.setVisibility(context instanceof Activity
                        && MultiWindowUtils.isFloatingMode((Activity) context)
                        && passwordType == LockType.PATTERN ? View.INVISIBLE : View.GONE);
            }
            errorHintView.setText(null);
            if (errorTipLayout != null) {
                handler.removeCallbacks(clearErrorTask);
                errorTipLayout.setError(null);
            }
            return;
        }
        // Blur, short PIN and pattern screens show the message in errorHintView; other screens
        // rely on errorTipLayout alone.
        if (blurMode || isShortPin || passwordType == LockType.PATTERN) {
            errorHintView.setVisibility(View.VISIBLE);
            errorHintView.setText(message);
            AccessibilityHelper.getInstance(context).sendAnnouncementEvent(message);
        }
        if (errorTipLayout != null) {
            setErrorTipHeight(context.getResources().getDimensionPixelSize(R.dimen.error_tip_text_height));
            errorTipLayout.setError(message);
            AccessibilityHelper.getInstance(context).sendAnnouncementEvent(message);
            // Removing before posting restarts the 3000 ms timer, so a second error arriving 2 s
            // after the first still stays for a full 3 s.
            handler.removeCallbacks(clearErrorTask);
            handler.postDelayed(clearErrorTask, 3000);
        }
    }

    /**
     * Does nothing when errorTipLayout was never bound, as in blur mode or PIN and pattern setups.
     */
    public static void clearErrorTip(PasswordInputController ctrl) {
        if (ctrl.errorTipLayout != null) {
            ctrl.errorTipLayout.setError(null);
        }
    }

    /**
     * Requires passwordEntry to be non-null.
     */
    public static void focusForAccessibility(PasswordInputController ctrl) {
        ctrl.passwordEntry.requestFocus();
        AccessibilityHelper helper = AccessibilityHelper.getInstance(ctrl.context);
        // With a screen reader on, the polite live region and a hover-enter event direct the
        // reader to the entry.
        if (helper.isScreenReaderEnabled()) {
            ctrl.passwordEntry.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
            ctrl.passwordEntry.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
        }
    }

    /**
     * Handles IME_ACTION_UNSPECIFIED (0), IME_ACTION_NEXT (5) and IME_ACTION_DONE (6); other ids
     * are ignored, and an empty entry is not submitted.
     */
    public static void onEditorAction(PasswordInputController ctrl, int actionId) {
        if (actionId == 0 || actionId == 6 || actionId == 5) {
            if (ctrl.passwordEntry == null) {
                AppLockLogger.logError("NumTextController", "onEditorAction mPasswordEntry is null");
                return;
            }
            if (ctrl.callback != null && !TextUtils.isEmpty(ctrl.passwordEntry.getText())) {
                ctrl.callback.onPasswordSubmitted(ctrl.passwordEntry.getText().toString());
            }
        }
    }

    /**
     * passwordEntry must be non-null; unlike onEditorAction, an empty entry is still submitted as
     * "".
     */
    public static void submitInput(PasswordInputController ctrl) {
        if (ctrl.callback != null) {
            ctrl.callback.onPasswordSubmitted(ctrl.passwordEntry.getText().toString());
        }
    }

    /**
     * A null view is ignored. Otherwise it uses the same reflection as setInputEnabled to call
     * clearPattern on the wrapped framework view. A successful call returns before the log, and
     * each kind of failure logs its own message.
     */
    public static void clearPatternView(LockPatternView view) {
        if (view == null) {
            return;
        }
        // Clear the framework pattern view wrapped by HwLockPatternViewEx
        String errorMessage = "LockPatternHelper()# InvocationTargetException";
        try {
            Class<?> cls = Class.forName("com.android.internal.widget.LockPatternView");
            Method method = cls.getDeclaredMethod("clearPattern");
            Class<?> viewClass = HwLockPatternViewEx.class;
            Field field = viewClass.getDeclaredField("mLockPatternView");
            ClearPatternFieldAction clearPatternFieldAction = new ClearPatternFieldAction(field);
            AccessController.doPrivileged(clearPatternFieldAction);
            method.invoke(field.get(view));
            return;
        } catch (ClassNotFoundException classNotFoundException) {
            errorMessage = "clearPattern()# no such class: com.android.internal.widget.LockPatternView";
        } catch (IllegalAccessException illegalAccessException) {
            errorMessage = "clearPattern()# IllegalAccessException";
        } catch (NoSuchFieldException noSuchFieldException) {
            errorMessage = "clearPattern()# no such field: mLockPatternView";
        } catch (NoSuchMethodException noSuchMethodException) {
            errorMessage = "clearPattern()# no such construct: clearPattern()";
        } catch (InvocationTargetException invocationTargetException) {
            errorMessage = "LockPatternHelper()# InvocationTargetException";
        }
        AppLockLogger.logError("NumTextController", errorMessage);
    }
}
