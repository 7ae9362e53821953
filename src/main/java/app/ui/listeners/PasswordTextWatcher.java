/*
 * Watches the random-password field of VerifyRandomPasswordFragment and acts only after each edit.
 * Once the entry holds four or more characters, verification runs. At a length of exactly one, the
 * underline is reset and the error text is cleared.
 */
package app.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.hihonor.securitycenter.permission.ui.activity.fragment.VerifyRandomPasswordFragment;
import com.hihonor.systemmanager.R;

public final class PasswordTextWatcher implements TextWatcher {

    private final VerifyRandomPasswordFragment fragment;

    public PasswordTextWatcher(VerifyRandomPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }

    @Override
    public void afterTextChanged(Editable s) {
        EditText entry = fragment.passwordEntry;
        // With no entry, nothing is checked or reset.
        if (entry == null) {
            return;
        }
        // Example: typing "123" does nothing here, while the fourth character or a pasted "12345"
        // calls verifyInput on each edit at that length.
        if (entry.getText().toString().length() >= 4) {
            fragment.verifyInput(fragment.passwordEntry);
        }
        // Example: after a failed attempt, clearing the field and typing "7" restores the black
        // underline and blanks the error message; deleting from "72" back to "7" does the same.
        if (fragment.passwordEntry.getText().toString().length() == 1) {
            fragment.passwordEntry.setBackgroundResource(R.drawable.underline_black);
            fragment.errorText.setText("");
        }

    }
}
