/*
 * One click listener class serves three controls of a ListTrashSetFragment, chosen by the mode
 * given at construction. Mode 0 toggles the TrashItem tagged on the clicked view. Mode 1 sets
 * every adapter item to the opposite of the owner's all-checked flag. Any other mode runs the
 * owner's operation. Modes 0 and 1 then call updateCheckState so the owner recomputes its
 * selection state.
 */
package app.cynerix;

import android.view.View;

import app.feature2.CommonAdapter;
import app.checkable.Checkable2;
import app.log.HwLog2;
import evmelix.SelectListFragment;
import trash.TrashItem;

public final class ClickActionListener implements View.OnClickListener {

    public final int mode;

    public final ListTrashSetFragment owner;

    public ClickActionListener(ListTrashSetFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                SelectListFragment fragment = this.owner;
                Object tag = view.getTag();
                // Only a view tagged with a TrashItem is toggled; any other tag ends the click
                // without updating the check state.
                if (tag instanceof TrashItem) {
                    ((TrashItem) tag).toggle();
                    fragment.updateCheckState();
                    return;
                }
                return;
            case 1:
                boolean checked = owner.allChecked;
                // If everything is checked, every item becomes unchecked; otherwise every item
                // becomes checked.
                boolean setAll = !checked; // toggle
                if (setAll != checked) {
                    CommonAdapter<TrashItem> adapter = owner.adapter;
                    // Without an adapter there are no items to change, so the click only logs and
                    // returns.
                    if (adapter == null) {
                        HwLog2.infoLog("SelectListFragment", "onAllSelectButtonClick adapte is null");
                        return;
                    }
                    for (Checkable2 item : adapter.getItems()) {
                        item.setChecked(setAll);
                    }
                    owner.updateCheckState();
                }
                return;
            default:
                this.owner.onOperationClick();
                return;
        }
    }
}
