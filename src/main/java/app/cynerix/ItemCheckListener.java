/*
 * Checkbox listener shared by two adapters, chosen by kind. Kind 0 treats the holder as an
 * app-list detail holder; any other kind treats it as an uninstall holder. On both paths the
 * item's checked flag is set, the adapter's selection listener, if present, is told with false,
 * and the row at the stored position is redrawn.
 */
package app.cynerix;

import android.widget.CompoundButton;

import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppListTrashAdapter;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashBaseAdapter;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.SelectListTrashBaseAdapter;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.UninstallManagerAdapter;

import trash.TrashItem;

public final class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final ListTrashBaseAdapter.ItemHolder holder;
    public final TrashItem item;
    /**
     * The adapter position captured when the listener was built; it is passed to
     * notifyItemChanged.
     */
    public final int position;

    public ItemCheckListener(ListTrashBaseAdapter.ItemHolder holder, TrashItem item, int position, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (this.kind) {
            case 0: {
                // The cast throws ClassCastException if kind and holder type do not match, so
                // callers must pair them.
                AppListTrashAdapter.TrashDetailHolder detailHolder = (AppListTrashAdapter.TrashDetailHolder) this.holder;
                this.item.setChecked(isChecked);
                AppListTrashAdapter detailAdapter = detailHolder.adapter();
                SelectListTrashBaseAdapter.SelectionListener listener = detailAdapter.selectionListener;
                if (listener != null) {
                    listener.onSelectionChanged(false);
                }
                detailAdapter.notifyItemChanged(this.position);
                return;
            }
            default: {
                UninstallManagerAdapter.UninstallItemHolder uninstallHolder = (UninstallManagerAdapter.UninstallItemHolder) this.holder;
                this.item.setChecked(isChecked);
                // Only the uninstall path refreshes the item after changing its check state.
                this.item.refresh();
                // The adapter is held weakly; when it is gone, the item stays updated, but there
                // is no listener call and no redraw.
                UninstallManagerAdapter uninstallAdapter = uninstallHolder.adapterRef == null ? null : uninstallHolder.adapterRef.get();
                if (uninstallAdapter == null) {
                    return;
                }
                SelectListTrashBaseAdapter.SelectionListener listener = uninstallAdapter.selectionListener;
                if (listener != null) {
                    listener.onSelectionChanged(false);
                }
                uninstallAdapter.notifyItemChanged(this.position);
                return;
            }
        }
    }
}
