package app.cynerix;

import androidx.annotation.NonNull;

import java.util.LinkedList;
import java.util.List;

import app.trash2.Trash;
import trash.CommonTrashItem;
import trash.TrashItem;

/**
 * A trash list page whose rows take their check from their trash (bindCheckBox) and whose action
 * button the subclass handles: it confirms and cleans the checked rows (getTrashList) through
 * cleanTrashes, which deletes the nodes on the work thread like ListTrashSetFragment's confirmed
 * delete.
 */
public abstract class BaseCheckFragment extends ListTrashSetFragment {
    @Override
    public abstract void bindCheckBox(int position, @NonNull Trash item, @NonNull CommonTrashItem holder);

    /** The checked rows. */
    public final LinkedList<TrashItem> getTrashList() {
        return getSelectedTrashes();
    }

    /** Deletes the nodes on the work thread; regular tells whether they are regular (scan type 256) trash. */
    public final void cleanTrashes(List<Trash> nodes, boolean regular) {
        updateList(nodes, regular);
    }
}
