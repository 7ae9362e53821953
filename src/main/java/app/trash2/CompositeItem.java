/*
 * Base group for app trash whose path and name come from AppCacheGroup's packageName and label; it
 * counts as deleted once no child is active.
 */
package app.trash2;

public abstract class CompositeItem extends TrashGroup implements CacheItem {
    private static final long serialVersionUID = -5185713275044042888L;

    public CompositeItem() {}

    public CompositeItem(int checkResult) {
        super(2048L, false);
    }

    @Override
    public final String getPath() {
        // The cast means any subclass other than AppCacheGroup throws ClassCastException here and
        // in getName.
        AppCacheGroup appCacheGroup = (AppCacheGroup) this;
        return appCacheGroup.packageName;
    }

    @Override
    public boolean isDeleted() {
        return getActiveChildren().size() <= 0;
    }

    public long getDataSize() {
        return 0;
    }

    @Override
    public String getName() {
        AppCacheGroup it = (AppCacheGroup) this;
        return it.label;
    }
}
