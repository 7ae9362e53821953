/*
 * Static helpers that convert between trash nodes and display items. toNodes pulls the underlying
 * Trash nodes out of a list of items. buildGroup turns one TrashGroup taken from a map into an
 * ExpandItemGroup, looking it up by the factory's getMinSize value, which also serves as the new
 * group's type code and the key for its title.
 */
package trash;

import androidx.annotation.NonNull;

import app.trash2.Trash;
import app.trash2.TrashGroup;
import app.trash2.TrashTypeTitles;

import app.log.HwLog2;
import app.brain.util.BrainUtils;
import app.welledor.RootFolderTrashItem.RootFolderTrashItemFactory;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class TrashConvertor {

    @NonNull
    public static ArrayList<Trash> toNodes(AbstractList<TrashItem> items) {
        // A null or empty input gives a new empty list, never null.
        if (BrainUtils.isNullOrEmpty(items)) {
            return new ArrayList<>(0);
        }
        ArrayList<Trash> list = new ArrayList<>(items.size());
        for (TrashItem item : items) {
            if (item instanceof CommonTrashItem) {
                Trash node = item.getNode();
                // Null nodes and nodes with a negative size are skipped, as are entries that are
                // not CommonTrashItem.
                if (null != node && node.getSize() >= 0L) {
                    list.add(node);
                }
            } else {
                HwLog2.infoLog("Convertor", "ITrashItem can not convert CommonTrashItem");
            }
        }
        return list;
    }

    @NonNull
    public static ExpandItemGroup buildGroup(Map<Long, TrashGroup> groupMap, @NonNull RootFolderTrashItemFactory factory) {
        long type = factory.getMinSize();
        TrashGroup group = null;
        if (groupMap != null) {
            group = groupMap.get(type);
        }

        List<Trash> trashes = new ArrayList<>();
        // A null map or a missing group leaves the list empty, so the result is an empty group
        // that still carries the type's title.
        if (group != null) {
            trashes = group.getTrashList();
        }

        ArrayList<TrashItem> items = new ArrayList<>(trashes.size());
        TrashItem item;
        for (Trash trash : trashes) {
            // Uses the static fromItem rather than the passed factory; null results and items
            // already cleaned are dropped.
            item = RootFolderTrashItemFactory.fromItem(trash);
            if (item != null && !item.cleaned) {
                // A TrashGroup node counts as checked when any of its entries is selected; a plain
                // node uses its own selected flag.
                if (trash instanceof TrashGroup) {
                    item.checked = !((TrashGroup) trash).getSelectedList().isEmpty();
                } else {
                    item.checked = trash.isSelected();
                }
                items.add(item);
            }
        }

        String title = TrashTypeTitles.getTypeTitle(type);
        return new ExpandItemGroup(type, title, items);
    }

}
