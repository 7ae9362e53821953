/*
 * Clears the static exit dialog reference on dismiss, so showExitDialogWithCallback can create the
 * dialog again.
 */
package app.privacy;

import android.content.DialogInterface;

public final class ExitDialogDismissListener implements DialogInterface.OnDismissListener
{
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        PrivacyMomentDialogs.exitDialog = null;
    }
}
