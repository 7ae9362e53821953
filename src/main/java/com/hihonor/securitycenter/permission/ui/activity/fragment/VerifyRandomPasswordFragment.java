/*
 * Shows a secure dialog in which the user must retype a randomly drawn number, then reports pass
 * or fail to PermissionVerificationActivity. onCreate builds and shows the dialog, wires the
 * refresh button and the input listeners, and draws the first code. verifyInput compares an entry
 * with randomCode, and either finishes or clears the field and draws a new code. remainingAttempts
 * starts at 1, so one wrong entry is tolerated and the next one fails. finishVerification
 * dismisses the dialog and passes 0 for success or 2 for failure.
 */
package com.hihonor.securitycenter.permission.ui.activity.fragment;

import android.app.AlertDialog;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hihonor.harassmentinterception.ui.DialogClickListener;
import com.hihonor.harassmentinterception.ui.ViewClickDispatcher;
import com.hihonor.securitycenter.permission.ui.activity.smsauth.PermissionVerificationActivity;
import com.hihonor.systemmanager.R;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.lock.input.EditorActionListener;
import app.ui.listeners.DialogCancelListener;
import app.ui.listeners.PasswordTextWatcher;
import app.log2.Logger2;
import app.dispatch3.TaskRunnable;

import java.security.SecureRandom;
import java.util.Locale;

public class VerifyRandomPasswordFragment extends Fragment {
    private static final String TAG = "VerifyRandomPasswordFragment";

    public static final int DEFAULT_STATE = 0;

    public HwEditText passwordEntry;

    public HwTextView errorText;

    /**
     * Number of wrong entries still tolerated; verifyInput only ever lowers it from 1 to 0.
     */
    public int remainingAttempts = 1;

    public HwTextView numberText;

    public HwImageView refreshButton;

    public AlertDialog dialog;

    public String title;

    public String randomCode;

    public FragmentActivity activity;

    public EditorActionListener editorActionListener = new EditorActionListener(1, this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String targetApkName = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If the arguments cannot be unparcelled, the error is logged and the name in the
            // title stays empty. Without arguments the title is never formatted and stays null.
            try {
                targetApkName = bundle.getString("application_name");
            } catch (BadParcelableException e) {
                Logger2.logError(TAG, "onCreate: BadParcelableException.");
            }
            title = String.format(Locale.ROOT,
                    getResources().getString(R.string.pwd_random_verify_title), targetApkName);
        }
        activity = getActivity();
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View mContentView = layoutInflater
                .inflate(R.layout.fragment_verify_random_password, null);
        HwTextView titleTextView = mContentView.findViewById(R.id.title_text);
        titleTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        titleTextView.setText(title);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(mContentView);
        builder.setNegativeButton(R.string.cancel, new DialogClickListener(7, this));
        dialog = builder.create();
        dialog.setOnCancelListener(new DialogCancelListener(0, this));
        Window window = dialog.getWindow();
        // The window resizes for the soft keyboard, sits at bottom centre, and sets FLAG_SECURE so
        // its content is kept out of screenshots and non-secure displays.
        if (null != window) {
            window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.setGravity(Gravity.CENTER | Gravity.BOTTOM);
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        dialog.show();

        // The dialog is already showing, but these views come from the inflated mContentView, so
        // they can be looked up afterwards.
        passwordEntry = mContentView.findViewById(R.id.random_password_entry);
        errorText = mContentView.findViewById(R.id.random_error_text);
        errorText.setMovementMethod(ScrollingMovementMethod.getInstance());
        refreshButton = mContentView.findViewById(R.id.refresh_password);
        numberText = mContentView.findViewById(R.id.random_number);

        passwordEntry.setEnabled(true);
        passwordEntry.setFocusable(true);
        passwordEntry.setFocusableInTouchMode(true);
        passwordEntry.requestFocus();
        activity.getWindow().getDecorView().postDelayed(new TaskRunnable(24, this), 100L);
        if (passwordEntry != null) {
            passwordEntry.setBackgroundResource(R.drawable.underline_black);
            passwordEntry.setFocusable(true);
            passwordEntry.setFocusableInTouchMode(true);
            refreshButton.setOnClickListener(new ViewClickDispatcher(15, this));

            passwordEntry
                    .setOnEditorActionListener(editorActionListener);
            passwordEntry.addTextChangedListener(new PasswordTextWatcher(this));
            // Draws the first code; verifyInput draws a new one after each wrong entry.
            generateRandomCode();
        }
    }

    /**
     * A match succeeds whatever the attempt count. From the initial 1, a first wrong entry shows
     * the error with 1, clears the field, lowers the count to 0 and draws a new code. A second
     * wrong entry reaches the zero branch, shows a toast and finishes with false.
     */
    public void verifyInput(HwEditText pwdEntry) {
        if (randomCode.equals(pwdEntry.getText().toString())) {
            Logger2.logInfo(TAG, "authInput: It is ok.");
            finishVerification(true);
        } else if (remainingAttempts <= 0) {
            Logger2.logInfo(TAG, "authInput: It is locked.");
            if (getContext() != null) {
                Toast.makeText(getContext(), R.string.toast_verification_fail, Toast.LENGTH_SHORT)
                .show();
            }
            finishVerification(false);
        } else {
            errorText.setText(
                    String.format(Locale.ROOT,
                            getResources().getString(R.string.random_code_error_text),
                            remainingAttempts));
            passwordEntry.setBackgroundResource(R.drawable.underline_red);
            passwordEntry.setText("");
            if (remainingAttempts > 0 && remainingAttempts <= 1) {
                remainingAttempts--;
            }
            generateRandomCode();
        }
    }

    /**
     * Nulls dialog after dismissing it, so onDestroy finds nothing left to dismiss. Maps true to 0
     * and false to 2; nothing is reported when the host is another activity.
     */
    public void finishVerification(boolean result) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof PermissionVerificationActivity) {
            ((PermissionVerificationActivity)activity)
                    .finishWithResult(result ? 0 : 2);
        }
    }

    /**
     * Each call replaces both randomCode and the shown number with a fresh draw. For example, a
     * draw of 9500 becomes 9500 % 9001 = 499, and adding 999 gives the code 1498.
     */
    public void generateRandomCode() {
        SecureRandom random = new SecureRandom();
        // random code in the range from 999 to 9999
        randomCode = String.valueOf((random.nextInt(9999) % 9001) + 999);
        numberText.setText(randomCode);
    }

    @Override
    public void onDestroy() {
        // Clears the activity reference and dismisses any dialog still showing before the
        // superclass teardown.
        activity = null;
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
        super.onDestroy();
    }
}
