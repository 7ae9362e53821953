/*
 * Supplies a factory, keyed by 524288, that wraps a Trash node in a LogTrashItem row.
 */
package app.trashtype;

import app.trash2.Trash;

/**
 * A row for log files (type 524288).
 */
public final class LogTrashItem extends DefaultTrashItem<Trash> {
    public static final DefaultTrashItem.Factory FACTORY = new DefaultTrashItem.Factory(524288L) {
        @Override
        public DefaultTrashItem apply(Trash origin) {
            // Null input maps to null instead of a row.
            return origin == null ? null : new LogTrashItem(origin);
        }
    };

    public LogTrashItem(Trash node) {
        super(node);
    }
}
