package app.trashtype;

import app.trash2.Trash;
import trash.CommonTrashItem;

/**
 * A row for one trash node of any type: the node's name, its path as the hint and its selection
 * as the check. Factory serves a type that has no row of its own; the rows of the file types
 * extend it.
 */
public class DefaultTrashItem<T extends Trash> extends CommonTrashItem<T> {
    public DefaultTrashItem(T node) {
        super(node);
    }

    @Override
    public String getName() {
        return node.getName();
    }

    @Override
    public String getHint() {
        return node.getPath();
    }

    @Override
    public boolean isChecked() {
        return node.isSelected();
    }

    @Override
    public void setChecked(boolean checked) {
        node.setSelected(checked);
    }

    /** Makes a row for every node of its trash type; null for a null node. */
    public static class Factory extends CommonTrashItem.CommonTrashItemFactory<DefaultTrashItem> {
        private final long trashType;

        public Factory(long trashType) {
            this.trashType = trashType;
        }

        @Override
        public long getMinSize() {
            return trashType;
        }

        @Override
        public DefaultTrashItem apply(Trash origin) {
            return origin == null ? null : new DefaultTrashItem<>(origin);
        }
    }
}
