/*
 * Clears the static no-support dialog reference on dismiss, so showNoSupportDialog can show the
 * dialog again.
 */
package app.privacy;

import android.content.DialogInterface;

public final class NoSupportDialogDismissListener implements DialogInterface.OnDismissListener
{
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        PrivacyMomentDialogs.noSupportDialog = null;
    }
}
