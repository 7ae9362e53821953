package app.trashtype;

import app.trash2.Trash;

/**
 * A row for files an uninstalled app left behind (type 8192).
 */
public final class ResidualTrashItem extends DefaultTrashItem<Trash> {
    public static final DefaultTrashItem.Factory FACTORY = new DefaultTrashItem.Factory(8192L) {
        @Override
        public DefaultTrashItem apply(Trash origin) {
            return origin == null ? null : new ResidualTrashItem(origin);
        }
    };

    public ResidualTrashItem(Trash node) {
        super(node);
    }
}
