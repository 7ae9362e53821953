package applock.password;

import android.content.DialogInterface;

import java.util.Timer;

/**
 * Cancels the timer and notifies the fragment when the dialog is dismissed.
 */
public final class DismissListener implements DialogInterface.OnDismissListener
{
    public final BaseVerifyFragment owner;
    public final Timer timer;

    public DismissListener(BaseVerifyFragment fragment, Timer timer)
    {
        this.owner = fragment;
        this.timer = timer;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        // Cancelling first discards any task still scheduled on this timer, so none runs after the
        // dialog is gone.
        timer.cancel();
        owner.onDialogDismissed();
    }
}
