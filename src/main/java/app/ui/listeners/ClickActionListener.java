/*
 * Sends a click on a list row or grid cell to the handler for the row kind chosen at construction.
 * The row position captured at that time is passed along. Permission rows forward to the item's
 * own click listener. Recycle-bin cells toggle the tagged trash item, report a selection change
 * and refresh the cell. Every other kind calls an item-action listener with the clicked view.
 */
package app.ui.listeners;

import android.view.View;

import app.permission.item.PermissionItem;
import trash.TrashItem;
import app.permissionui.OnItemActionListener;

import com.hihonor.systemmanager.appfeature.spacecleaner.recyclebin.ui.RecycleGridSubAdapter;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.SelectListTrashBaseAdapter;

/**
 * One click listener for three row kinds. Kind decides the cast of target: 0 is PermissionItem, 1
 * is RecycleGridItemHolder, and any other value is view.listener.OnItemActionListener.
 */
public final class ClickActionListener implements View.OnClickListener {

    /**
     * Must agree with the runtime type of target; a mismatch throws ClassCastException only when
     * the row is clicked.
     */
    private final int kind;
    private final Object target;
    /**
     * Reported as is on every click, so a listener kept on a reused view reports the position it
     * was built with, not the view's current one.
     */
    private final int position;

    public ClickActionListener(int position, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        switch (kind) {
            case 0:
                final PermissionItem pItem = (PermissionItem) target;
                final int itemPosition = position;
                // A permission item with no click listener makes the click a no-op.
                final OnItemActionListener listener = pItem.getClickListener();
                if (listener != null) {
                    listener.onItemAction(pItem, itemPosition);
                }
                return;
            case 1:
                final RecycleGridSubAdapter.RecycleGridItemHolder holder =
                        (RecycleGridSubAdapter.RecycleGridItemHolder) target;
                final int holderPosition = position;
                final Object tag = v.getTag();
                // A null or non-TrashItem tag fails this check, so nothing is toggled or reported,
                // yet the cell below is still refreshed.
                if (tag instanceof TrashItem) {
                    ((TrashItem) tag).toggle();
                    final SelectListTrashBaseAdapter.SelectionListener selectionListener =
                            holder.adapter.selectionListener;
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(true);
                    }
                }
                // Runs in every kind-1 click, passing the string as the change payload for the
                // captured position.
                holder.adapter.notifyItemChanged(holderPosition, "notify_flag");
                return;
            default:
                // Fully qualified because the imported app.permissionui.OnItemActionListener takes
                // (item, position), while this one takes (position, view).
                final view.listener.OnItemActionListener itemListener = (view.listener.OnItemActionListener) target;
                final int listenerPosition = position;
                itemListener.onItemAction(listenerPosition, v);
        }
    }
}
