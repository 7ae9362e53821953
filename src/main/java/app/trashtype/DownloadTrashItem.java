/*
 * Supplies a factory, keyed by 128, that wraps each Trash node in a DownloadTrashItem row.
 */
package app.trashtype;

import app.trash2.Trash;

/**
 * A row for recent files (RecentFileTrash, type 128).
 */
public final class DownloadTrashItem extends DefaultTrashItem<Trash> {
    public static final DefaultTrashItem.Factory FACTORY = new DefaultTrashItem.Factory(128L) {
        @Override
        public DefaultTrashItem apply(Trash origin) {
            // A null node yields null, so callers get no empty row.
            return origin == null ? null : new DownloadTrashItem(origin);
        }
    };

    public DownloadTrashItem(Trash node) {
        super(node);
    }
}
