/*
 * Provides a shared factory, keyed by 256, that turns Trash nodes into SystemCacheTrashItem rows
 * holding the node.
 */
package app.trashtype;

import app.trash2.Trash;

/**
 * A row for system cache files (SystemCacheItem, type 256).
 */
public final class SystemCacheTrashItem extends DefaultTrashItem<Trash> {
    public static final DefaultTrashItem.Factory FACTORY = new DefaultTrashItem.Factory(256L) {
        @Override
        public DefaultTrashItem apply(Trash origin) {
            // Given null, the factory returns null, not a row.
            return origin == null ? null : new SystemCacheTrashItem(origin);
        }
    };

    public SystemCacheTrashItem(Trash node) {
        super(node);
    }
}
