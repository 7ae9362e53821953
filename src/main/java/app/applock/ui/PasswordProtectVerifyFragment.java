/*
 * Shows the stored protection question, checks the typed answer and, when it matches, posts a
 * ResetPasswordRunnable that opens the reset screen. Wrong answers go through an AttemptCounter
 * loaded from AnswerStore under _APPLOCK_ANSWER. While attempts remain, a failure shows the
 * remaining count; at zero the input is locked and startCountdown is called with this fragment as
 * observer. onTick updates the lockout text, and onPause and onFinished remove the observer.
 * onResume loads the counter if needed and calls refreshQuestion, which restores the lockout view
 * when time remains.
 */
package app.applock.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.hihonor.android.widget.EditText;
import com.hihonor.android.widget.ErrorTipTextLayout;
import applock.password.PasswordProtectFragment;
import app.accessibility.AccessibilityHelper;
import app.accessibility.AnswerReporter;
import app.crypto.AnswerStore;
import app.crypto.AppLockPwdUtils;
import app.lockout.AttemptCounter;
import app.lockout.LockoutObserver;
import app.lockout.TimeRemaining;
import app.ui.TextViewUtils;
import applock.util.DatabaseSharePrefUtils;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * 密码保护验证视图
 * 用于重置密码前验证密码保护问题,决定是否可以重置密码
 */
public final class PasswordProtectVerifyFragment extends PasswordProtectFragment implements LockoutObserver {

    public EditText answerInput = null;

    public ErrorTipTextLayout errorTip = null;

    public RelativeLayout lockoutLayout = null;

    public HwTextView questionView = null;

    public HwTextView lockoutText = null;

    /**
     * Null until onCreate or onResume loads it, and every use checks for null first.
     */
    public AttemptCounter lockoutState = null;

    /**
     * Reset in onFinished and passed every tick together with the formatted lockout text.
     */
    public AnswerReporter answerReporter = new AnswerReporter();

    /**
     * Returns the screen to an empty, editable answer field with the keyboard requested, hides the
     * lockout layout and stops observing the counter.
     */
    @Override
    public void onFinished() {
        if (errorTip != null) {
            errorTip.setVisibility(View.VISIBLE);
            errorTip.setError(null);
        }

        if (answerInput != null) {
            answerInput.setEnabled(true);
            answerInput.setText(null);
            answerInput.setFocusable(true);
            answerInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) appContext.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // The keyboard is requested only while the fragment is attached to an activity.
            if (imm != null && getActivity() != null) {
                imm.showSoftInput(answerInput, 0);
            }
        }

        if (lockoutLayout != null) {
            lockoutLayout.setVisibility(View.GONE);
        }

        // The isRegistered check keeps unregisterObserver from being called for an observer that
        // was never added.
        if (lockoutState != null && lockoutState.observable.isRegistered(this)) {
            Log.d("TimeKeeper", "unregisterObserver");
            lockoutState.observable.unregisterObserver(this);
        }
        answerReporter.reset();
    }

    @Override
    public void setupStartButton() {
    }

    @Override
    public void setupEndButton() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_lock_protection_verify_layout;
    }

    @Override
    public int getTitleResId() {
        return R.string.applock_protect_verify_title;
    }

    @Override
    public void bindContent(View view) {
        questionView = view.findViewById(R.id.app_lock_protect_verify_question);
        answerInput = view.findViewById(R.id.app_lock_protect_verify_answer);
        AccessibilityHelper.getInstance(appContext).applySecureDelegate(answerInput);
        errorTip = view.findViewById(R.id.error_tip_text_layout);
        TextViewUtils.disableTextSelection(answerInput);

        // Each edit clears the error and, unless a lockout is running, enables submit only for
        // non-blank text; for example "  " trims to length 0 and keeps submit disabled.
        answerInput.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                            int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        errorTip.setError(null);
                        if (!isLockedOut(PasswordProtectVerifyFragment.this)) {
                            getSubmitButton(PasswordProtectVerifyFragment.this)
                                    .setEnabled(s.toString().trim().length() != 0);
                        }
                    }


                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

        lockoutLayout = view.findViewById(R.id.app_lock_protect_verify_lockout_layout);
        lockoutText = view.findViewById(R.id.app_lock_protect_verify_lockout_textview);
    }

    @Override
    public EditText getInputView() {
        return answerInput;
    }

    @Override
    public void onFinishClicked() {
        // Returns without effect until bindContent has set both views.
        if (answerInput == null || errorTip == null) {
            return;
        }
        String answer = answerInput.getText().toString();
        if (AppLockPwdUtils.verifyProtectionAnswer(appContext, answer)) {
            // 验证成功，清除输入并准备重设密码
            answerInput.setText("");
            showSoftInput();
            uiHandler.postDelayed(new ResetPasswordRunnable(this, 1), 150);
        } else {
            // With no counter loaded, a wrong answer changes nothing on screen.
            if (lockoutState == null) {
                return;
            }

            // Zero remaining attempts locks the screen. With 2 left, for example, the plural
            // message is formatted with 2, and the text is selected so the next try replaces it.
            int remainingAttempts = lockoutState.getRemainingAttempts();
            if (remainingAttempts == 0) {
                setLockedOut(true);
                // The registration check stops a second countdown from starting while this
                // fragment is already observing one.
                if (lockoutState != null && !lockoutState.observable.isRegistered(this)) {
                    lockoutState.startCountdown(this);
                }
            } else {
                // 选择全部内容
                answerInput.selectAll();
                // 错误提示条，提供错误原因
                String errorMessage = appContext.getResources()
                        .getQuantityString(
                                R.plurals.applock_verify_answer_failed,
                                remainingAttempts,
                                remainingAttempts);
                errorTip.setError(errorMessage);
                // 发送通告事件，用于使用无障碍服务的朗读响应
                AccessibilityHelper.getInstance(appContext).sendAnnouncementEvent(errorMessage);
            }
        }
    }

    @Override
    public void onCancelClicked() {
        showSoftInput();
        uiHandler.postDelayed(new ResetPasswordRunnable(this, 0), 150);
    }

    /**
     * A stored index of -1 selects the question text saved as a string. Indexes 0 to 4 and 6 to 10
     * map to built-in strings, and any other value, including 5, leaves the text empty.
     */
    public void refreshQuestion() {
        Context context = appContext;
        String questionText = "";
        int securityQuestion = DatabaseSharePrefUtils.getIntPreference(
                -1, context,
                "encrypt_password_protection_question", false);
        if (securityQuestion == -1) {
            questionText = DatabaseSharePrefUtils.getStringPreference(
                    context,
                    "password_protection_question");
        } else {
            switch (securityQuestion) {
                case 0:
                    questionText = context.getString(
                            R.string.TextField_SettingsPasswordProtectionQuestion_Q1);
                    break;
                case 1:
                    questionText = context.getString(
                            R.string.TextField_SettingsPasswordProtectionQuestion_Q2);
                    break;
                case 2:
                    questionText = context.getString(
                            R.string.TextField_SettingsPasswordProtectionQuestion_Q3);
                    break;
                case 3:
                    questionText = context.getString(
                            R.string.TextField_SettingsPasswordProtectionQuestion_Q4);
                    break;
                case 4:
                    questionText = context.getString(
                            R.string.TextField_SettingsPasswordProtectionQuestion_Q5);
                    break;
                case 6:
                    questionText = context.getString(R.string.applock_protect_question_Q6);
                    break;
                case 7:
                    questionText = context.getString(R.string.applock_protect_question_Q7);
                    break;
                case 8:
                    questionText = context.getString(R.string.applock_protect_question_Q8);
                    break;
                case 9:
                    questionText = context.getString(R.string.applock_protect_question_Q9);
                    break;
                case 10:
                    questionText = context.getString(R.string.applock_protect_question_Q10);
                    break;
            }
        }
        questionView.setText(questionText);
        // Lockout is recomputed from the counter's remaining time on each refresh, so the lockout
        // view and countdown come back whenever time remains on resume.
        boolean lockedOut = lockoutState != null && lockoutState.getRemainingLockoutTime() > 0;
        setLockedOut(lockedOut);
        if (lockedOut && lockoutState != null && !lockoutState.observable.isRegistered(this)) {
            lockoutState.startCountdown(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here, and again in onResume if still null. Both loads use the _APPLOCK_ANSWER key
        // that ResetPasswordRunnable clears after a correct answer.
        if (lockoutState == null) {
            lockoutState = AnswerStore.loadAttemptCounter(appContext, "_APPLOCK_ANSWER");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lockoutState == null) {
            lockoutState = AnswerStore.loadAttemptCounter(appContext, "_APPLOCK_ANSWER");
        }
        // Runs after the counter load so its lockout check can see the counter.
        refreshQuestion();
    }

    @Override
    public void onPause() {
        // Stops tick callbacks while paused; refreshQuestion starts the countdown again on resume
        // if time remains.
        if (lockoutState != null && lockoutState.observable.isRegistered(this)) {
            Log.d("TimeKeeper", "unregisterObserver");
            lockoutState.observable.unregisterObserver(this);
        }
        super.onPause();
    }

    @Override
    public void onTick(TimeRemaining timeRemaining) {
        // Ticks that arrive before bindContent has found the lockout text view are dropped.
        if (lockoutText == null) {
            return;
        }
        String lockoutTxt = AnswerStore.formatLockoutText(appContext, timeRemaining);
        lockoutText.setText(lockoutTxt);
        answerReporter.announce(appContext, timeRemaining, lockoutTxt);
    }

    /**
     * Locked out means the counter exists and reports lockout time above 0; the text watcher uses
     * this to keep submit disabled.
     */
    public static boolean isLockedOut(
            PasswordProtectVerifyFragment verifyFragment) {
        return verifyFragment.lockoutState != null
                && verifyFragment.lockoutState.getRemainingLockoutTime() > 0;
    }

    public static HwButton getSubmitButton(
            PasswordProtectVerifyFragment verifyFragment) {
        return verifyFragment.finishButton;
    }

    /**
     * Dereferences the views from bindContent without null checks, so it needs them set. Locking
     * disables and clears the input, shows the lockout layout, clears the error and disables
     * submit. Unlocking only re-enables the input and hides the layout, leaving submit to the text
     * watcher.
     */
    public void setLockedOut(boolean lockedOut) {
        answerInput.setEnabled(!lockedOut);
        lockoutLayout.setVisibility(lockedOut ? View.VISIBLE : View.GONE);
        if (lockedOut) {
            errorTip.setError(null);
            finishButton.setEnabled(false);
            answerInput.setText("");
        }
    }

    public static ErrorTipTextLayout getErrorTip(
            PasswordProtectVerifyFragment verifyFragment) {
        return verifyFragment.errorTip;
    }
}
