package app.cynerix;

import android.widget.CompoundButton;

import com.hihonor.systemmanager.appfeature.cynolin.ui.secondaryui.AppListTrashAdapter;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.ListTrashBaseAdapter;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.SelectListTrashBaseAdapter;
import com.hihonor.systemmanager.appfeature.spacecleaner.ui.secondaryui.UninstallManagerAdapter;

import trash.TrashItem;

/**
 * One listener class serves two adapters, chosen by kind: 0 for app trash detail rows, any other
 * value for uninstall rows. The holder passed in must match the kind, or the cast throws
 * ClassCastException.
 */
public final class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final ListTrashBaseAdapter.ItemHolder holder;
    public final TrashItem item;
    public final int position;

    public ItemCheckListener(ListTrashBaseAdapter.ItemHolder holder, TrashItem item, int position, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton p1, boolean p2) {
        switch (this.kind) {
            case 0: {
                AppListTrashAdapter.TrashDetailHolder detailHolder = (AppListTrashAdapter.TrashDetailHolder) this.holder;
                this.item.setChecked(p2);
                SelectListTrashBaseAdapter.OnSelectChangeListener listener = detailHolder.this$0.selectListener;
                if (listener != null) {
                    listener.onSelectChanged(false);
                }
                // Redraws the row at the position captured when this listener was created.
                detailHolder.this$0.notifyItemChanged(this.position);
                return;
            }
            default: {
                UninstallManagerAdapter.UninstallItemHolder uninstallHolder = (UninstallManagerAdapter.UninstallItemHolder) this.holder;
                this.item.setChecked(p2);
                // Only uninstall rows refresh the item after its check state changes.
                this.item.refresh();
                SelectListTrashBaseAdapter.OnSelectChangeListener listener = uninstallHolder.this$0.selectListener;
                if (listener != null) {
                    listener.onSelectChanged(false);
                }
                uninstallHolder.this$0.notifyItemChanged(this.position);
                return;
            }
        }
    }
}
