/*
 * Handles a dialog button press for the lock-screen settings. It refreshes the status text for the
 * given flag and level, disables the list, icon and stack style radios, and stores 2 under
 * value_of_main_lock_screen.
 */
package app.notification.ui;

import android.content.DialogInterface;

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.applist.SharedPreferencesUtils;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final LockScreenPreference owner;
    public final int flag;
    public final HwTextView textView;
    public final int level;

    public ConfirmClickListener(LockScreenPreference owner, int flag, HwTextView textView, int level) {
        this.owner = owner;
        this.flag = flag;
        this.textView = textView;
        this.level = level;
    }

    /**
     * which is not read, so every button using this listener applies the same change.
     */
    public final void onClick(DialogInterface dialogInterface, int which) {
        LockScreenPreference owner = this.owner;
        owner.updateStatusText(flag, textView, level);
        owner.listStyleRadio.setEnabled(false);
        owner.iconStyleRadio.setEnabled(false);
        owner.stackStyleRadio.setEnabled(false);
        SharedPreferencesUtils.setDefaultValue(owner.context, "value_of_main_lock_screen", 2);
    }

}
