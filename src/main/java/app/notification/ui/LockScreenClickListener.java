package app.notification.ui;

import android.view.View;

import app.applist.LockScreenUserManager;
import app.log.HwLog2;

/**
 * Type 0 selects the clicked row through its ViewHolder and notifies the owner. Any other type
 * opens settings for the owner's package.
 */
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
                    if (tag instanceof LockScreenAdapter.ViewHolder) {
                        LockScreenAdapter.ViewHolder holder = (LockScreenAdapter.ViewHolder) tag;
                        // The position is stored before notifyDataSetChanged, so the redrawn rows
                        // already show the new selection.
                        this.owner.selectedPosition = holder.position;
                        this.owner.notifyDataSetChanged();
                        this.owner.onItemSelected(holder.position);
                        return;
                    }
                    // Reached when the view's tag is not a ViewHolder. Only a warning is logged,
                    // and the selection is left unchanged.
                    message = "mClickListener: viewHolder is null";
                }
                HwLog2.warnLog("LockScreenAdapter", message);
                return;
            }
            default: {
                LockScreenUserManager.startSettings(this.owner.context, this.owner.packageName);
                return;
            }
        }
    }
}
