/*
 * Builds the question-and-answer step from bindContent, which wires the question text and answer
 * field and keeps the finish button in step with them. Tapping the question opens a chooser: a
 * preset sets questionIndex directly, while the last item opens a second dialog for an own
 * question. That dialog's state (dialog, inputField, errorView) lives in fields that the static
 * getters, checkPassword and finishVerification reach through a fragment argument, and
 * onDialogDismissed clears it. onFlowDone stores the chosen index and the trimmed answer.
 */
package applock.password;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.hihonor.android.widget.EditText;
import com.hihonor.android.widget.ErrorTipTextLayout;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.accessibility.AccessibilityHelper;
import app.crypto.AppLockPwdUtils;

import java.util.Timer;

/**
 * Base of the screens that set the password-protection question and its answer (after a new
 * password, and when the protection is reset). The user picks one of the preset questions or
 * writes an own one in a dialog (2 to 16 characters), then types the answer; onFlowDone keeps both,
 * the answer only as a salted hash.
 */
public abstract class BaseVerifyFragment extends PasswordProtectFragment {
    /** Question indices as stored in "encrypt_password_protection_question"; -1 is an own question. */
    public static final int[] QUESTION_INDICES = {0, 1, 2, 3, 4, 6, 7, 8, 9, 10};
    /**
     * Parallel to QUESTION_INDICES: position i shows the string stored as QUESTION_INDICES[i], so
     * position 5 is Q6 and stores 6. Both arrays must keep the same length and order.
     */
    public static final int[] QUESTION_RES_IDS = {
            R.string.TextField_SettingsPasswordProtectionQuestion_Q1,
            R.string.TextField_SettingsPasswordProtectionQuestion_Q2,
            R.string.TextField_SettingsPasswordProtectionQuestion_Q3,
            R.string.TextField_SettingsPasswordProtectionQuestion_Q4,
            R.string.TextField_SettingsPasswordProtectionQuestion_Q5,
            R.string.applock_protect_question_Q6,
            R.string.applock_protect_question_Q7,
            R.string.applock_protect_question_Q8,
            R.string.applock_protect_question_Q9,
            R.string.applock_protect_question_Q10
    };

    public HwTextView questionView;
    public EditText answerInput;
    public ErrorTipTextLayout answerErrorTip;
    /**
     * The first preset, index 0, is shown until the user picks another question.
     */
    public int questionIndex = QUESTION_INDICES[0];
    /**
     * Read only while questionIndex is -1.
     */
    public String customQuestion;

    /** The own-question dialog while it shows. */
    public AlertDialog dialog;
    /**
     * The own-question field and its error wrapper exist only while that dialog is open;
     * onDialogDismissed sets both back to null.
     */
    public EditText inputField;
    public ErrorTipTextLayout errorView;

    @Override
    public EditText getInputView() {
        return answerInput;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_lock_protection_verify_layout;
    }

    @Override
    public int getTitleResId() {
        return R.string.applock_protect_set_title;
    }

    @Override
    public void setupStartButton() {
    }

    @Override
    public void setupEndButton() {
    }

    @Override
    public void bindContent(View root) {
        questionView = root.findViewById(R.id.app_lock_protect_verify_question);
        answerInput = root.findViewById(R.id.app_lock_protect_verify_answer);
        answerErrorTip = root.findViewById(R.id.error_tip_text_layout);
        RelativeLayout lockoutLayout = root.findViewById(R.id.app_lock_protect_verify_lockout_layout);
        // The shared layout's lockout area is hidden on this screen.
        if (lockoutLayout != null) {
            lockoutLayout.setVisibility(View.GONE);
        }
        AccessibilityHelper.getInstance(appContext).applySecureDelegate(answerInput);
        answerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit to the answer re-checks whether the finish button may be enabled.
                updateFinishButton();
            }
        });
        questionView.setOnClickListener(view -> showQuestionChooser());
        // Shows the current question and sets the finish state before anything is typed, so an
        // empty answer starts with finish disabled.
        refreshQuestionView();
        updateFinishButton();
    }

    public final void refreshQuestionView() {
        if (questionView == null) {
            return;
        }
        if (questionIndex == -1) {
            questionView.setText(customQuestion);
            return;
        }
        // Finds the position of the stored index, for example index 6 at position 5. An index
        // found in neither array leaves the text unchanged.
        for (int i = 0; i < QUESTION_INDICES.length; i++) {
            if (QUESTION_INDICES[i] == questionIndex) {
                questionView.setText(QUESTION_RES_IDS[i]);
            }
        }
    }

    public final void updateFinishButton() {
        if (finishButton != null && answerInput != null) {
            // Needs a non-blank answer and, for an own question, non-empty question text. An
            // answer of only spaces trims to empty and keeps the button disabled.
            finishButton.setEnabled(!TextUtils.isEmpty(answerInput.getText().toString().trim())
                    && (questionIndex != -1 || !TextUtils.isEmpty(customQuestion)));
        }
    }

    /**
     * The preset questions, then "own question", which opens the input dialog.
     */
    public final void showQuestionChooser() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // One slot more than the presets; the extra last slot is the own-question entry.
        String[] items = new String[QUESTION_RES_IDS.length + 1];
        for (int i = 0; i < QUESTION_RES_IDS.length; i++) {
            items[i] = getString(QUESTION_RES_IDS[i]);
        }
        items[QUESTION_RES_IDS.length] = getString(R.string.applock_protect_question_custom);
        new AlertDialog.Builder(activity)
                .setItems(items, (chooser, which) -> {
                    // Positions 0 to 9 are presets. Position 10, the own-question entry, is the
                    // only one that opens the input dialog.
                    if (which < QUESTION_INDICES.length) {
                        questionIndex = QUESTION_INDICES[which];
                        refreshQuestionView();
                        updateFinishButton();
                    } else {
                        showCustomQuestionDialog();
                    }
                })
                .setNegativeButton(R.string.common_cancel, null)
                .show();
    }

    public final void showCustomQuestionDialog() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        inputField = new EditText(activity);
        inputField.setHint(R.string.applock_protect_question_custom);
        errorView = new ErrorTipTextLayout(activity);
        errorView.addView(inputField);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.applock_protect_question_custom)
                .setView(errorView)
                .setPositiveButton(R.string.common_finish, new ConfirmClickListener(this))
                .setNegativeButton(R.string.common_cancel, null)
                .create();
        // The keyboard is requested 200 ms after the dialog shows, once the field has asked for
        // focus. The dismiss listener receives the same timer.
        Timer timer = new Timer();
        dialog.setOnDismissListener(new DismissListener(this, timer));
        inputField.addTextChangedListener(new PasswordLengthWatcher(this));
        dialog.show();
        // Nothing typed yet: the question can't be confirmed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        inputField.requestFocus();
        timer.schedule(new ShowKeyboardTask(this), 200L);
    }

    public static EditText getInputField(BaseVerifyFragment fragment) {
        return fragment.inputField;
    }

    public static AlertDialog getDialog(BaseVerifyFragment fragment) {
        return fragment.dialog;
    }

    public static ErrorTipTextLayout getErrorView(BaseVerifyFragment fragment) {
        return fragment.errorView;
    }

    /**
     * Takes the confirmed own question (already trimmed).
     */
    public static void checkPassword(BaseVerifyFragment fragment, String question) {
        // Accepts 2 to 16 characters inclusive. For example, "Pet?" (4) is taken, while a
        // one-letter question is ignored and leaves the earlier question and index as they were.
        if (TextUtils.isEmpty(question) || question.length() < 2 || question.length() > 16) {
            return;
        }
        fragment.customQuestion = question;
        fragment.questionIndex = -1;
        fragment.refreshQuestionView();
    }

    /**
     * Ends the own-question input: the dialog goes and the answer can be typed.
     */
    public static void finishVerification(BaseVerifyFragment fragment) {
        // Dismisses only a dialog that is still on screen. The finish button is then re-checked,
        // because the question may now be set.
        if (fragment.dialog != null && fragment.dialog.isShowing()) {
            fragment.dialog.dismiss();
        }
        fragment.updateFinishButton();
        if (fragment.answerInput != null) {
            fragment.answerInput.requestFocus();
        }
    }

    public void onDialogDismissed() {
        // Hides the keyboard opened for the dialog through the field's window token, before that
        // reference is cleared.
        if (inputField != null && appContext != null) {
            InputMethodManager inputManager = (InputMethodManager) appContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
            }
        }
        // Clearing these lets the next showCustomQuestionDialog start with new views.
        dialog = null;
        inputField = null;
        errorView = null;
    }

    /**
     * Keeps the chosen question and the answer.
     */
    public void onFlowDone() {
        // Without the answer view or a context nothing is stored, so the earlier question and
        // answer stay.
        if (answerInput == null || appContext == null) {
            return;
        }
        String answer = answerInput.getText().toString().trim();
        // The question text is stored only for an own question; a preset is known by its index
        // alone.
        if (questionIndex == -1) {
            AppLockPwdUtils.setPasswordProtectionQuestion(appContext, customQuestion);
        }
        // The index is always stored together with the trimmed answer, -1 for an own question.
        AppLockPwdUtils.setQuestionAndAnswer(appContext, questionIndex, answer);
    }
}
