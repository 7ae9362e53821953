/*
 * Forwards each click on its view to the owning fragment's onFinishClicked, which subclasses
 * implement.
 */
package applock.password;

import android.view.View;

/**
 * Listener for the finish button click event.
 */
public final class FinishClickListener implements View.OnClickListener
{
    public final PasswordProtectFragment owner;

    public FinishClickListener(PasswordProtectFragment fragment)
    {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        owner.onFinishClicked();
    }
}
