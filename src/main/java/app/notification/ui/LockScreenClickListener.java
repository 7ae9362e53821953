/*
 * Handles clicks for a lock-screen adapter, with the behaviour picked by type. Type 0 reads the
 * row's view holder from the clicked view's tag, stores its position as the owner's current value,
 * redraws the list and then selects that position. Any other type applies the lock-screen
 * restriction using the owner's context and user preferences.
 */
package app.notification.ui;

import android.view.View;

import app.applist.LockScreenUserManager;
import app.log.HwLog2;

public final class LockScreenClickListener implements View.OnClickListener {
    public final int type;

    public final LockScreenAdapter owner;

    public LockScreenClickListener(final LockScreenAdapter owner, final int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.type) {
            case 0: {
                String message;
                if (view == null) {
                    message = "mClickListener: view is null";
                } else {
                    Object tag = view.getTag();
                    // A null view, or a view without a holder tag, only logs a warning and changes
                    // nothing.
                    if (tag instanceof LockScreenAdapter.LockScreenViewHolder) {
                        LockScreenAdapter.LockScreenViewHolder holder = (LockScreenAdapter.LockScreenViewHolder) tag;
                        this.owner.currentValue = holder.position;
                        this.owner.notifyDataSetChanged();
                        this.owner.selectPosition(holder.position);
                        return;
                    }
                    message = "mClickListener: viewHolder is null";
                }
                HwLog2.warnLog("LockScreenAdapter", message);
                return;
            }
            default: {
                LockScreenUserManager.applyRestriction(this.owner.context, this.owner.userPrefs);
                return;
            }
        }
    }
}
