/*
 * Forwards each click on its view to the owning fragment's onCancelClicked, which subclasses
 * implement.
 */
package applock.password;

import android.view.View;

/**
 * Listener for the cancel button click event.
 */
public final class CancelClickListener implements View.OnClickListener
{
    public final PasswordProtectFragment owner;

    public CancelClickListener(PasswordProtectFragment fragment)
    {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        owner.onCancelClicked();
    }
}
