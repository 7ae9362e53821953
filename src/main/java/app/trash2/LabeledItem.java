/*
 * Base for trash whose display name is its label; subclasses supply getLabel.
 */
package app.trash2;

public abstract class LabeledItem extends Trash.BaseTrash implements CacheItem {

    private static final long serialVersionUID = -4339620666789676838L;

    @Override
    public final String getName() {
        return getLabel();
    }

    public abstract String getLabel();
}
