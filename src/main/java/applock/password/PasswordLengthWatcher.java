/*
 * Reacts to each edit of the password field. The dialog's positive button is enabled only for text
 * of 2 to 16 characters, and an error tip is shown once the text exceeds 16 characters. Text that
 * is null or blank after trimming leaves both the button and the error as they were.
 */
package applock.password;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;

import com.hihonor.systemmanager.R;

/**
 * TextWatcher that validates password length and toggles
 * the positive button enabled state accordingly.
 */
public final class PasswordLengthWatcher implements TextWatcher
{
    public final BaseVerifyFragment owner;

    public PasswordLengthWatcher(BaseVerifyFragment fragment)
    {
        this.owner = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
        int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // The length checks below use the untrimmed text, so spaces count. For example, "a " is 2
        // characters long and enables the button.
        if (s != null && !"".equals(s.toString().trim()))
        {
            boolean enable = false;
            if (s.length() >= 2 && s.length() <= 16)
            {
                enable = true;
                BaseVerifyFragment.getDialog(owner)
                    .getButton(DialogInterface.BUTTON_POSITIVE)
                    .setEnabled(enable);
            }
            else
            {
                BaseVerifyFragment.getDialog(owner)
                    .getButton(DialogInterface.BUTTON_POSITIVE)
                    .setEnabled(enable);
            }

            // A 17-character text disables the button and shows the tip. A 1-character text
            // disables the button but clears the error.
            if (s.length() > 16)
            {
                String tips = owner.getResources().getString(
                    R.string.password_customise_input);
                BaseVerifyFragment.getErrorView(owner).setError(tips);
            }
            else
            {
                BaseVerifyFragment.getErrorView(owner).setError(null);
            }
        }
    }
}
