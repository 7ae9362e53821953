/*
 * On the dialog's confirm button, reads the trimmed input text, checks it as a password, then
 * finishes verification, all through static helpers on the owning fragment.
 */
package applock.password;

import android.content.DialogInterface;

/**
 * Listener for confirm button click.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener
{
    public final BaseVerifyFragment owner;

    public ConfirmClickListener(BaseVerifyFragment fragment)
    {
        this.owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        String password = BaseVerifyFragment.getInputField(owner).getText()
            .toString().trim();
        BaseVerifyFragment.checkPassword(owner, password);
        // The check's outcome is not read here, so verification is finished next in either case.
        BaseVerifyFragment.finishVerification(owner);
    }
}
