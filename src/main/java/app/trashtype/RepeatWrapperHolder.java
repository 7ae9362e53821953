package app.trashtype;

import app.trash2.Trash;

/**
 * A row for one of a set of repeat files (FileTrash, type 536870912): FACTORY wraps each file of
 * a repeat group.
 */
public final class RepeatWrapperHolder extends DefaultTrashItem<Trash> {
    public static final Factory FACTORY = new Factory();

    public RepeatWrapperHolder(Trash node) {
        super(node);
    }

    public static final class Factory extends DefaultTrashItem.Factory {
        public Factory() {
            super(536870912L);
        }

        public RepeatWrapperHolder wrap(Trash trash) {
            return new RepeatWrapperHolder(trash);
        }

        @Override
        public DefaultTrashItem apply(Trash origin) {
            return origin == null ? null : wrap(origin);
        }
    }
}
