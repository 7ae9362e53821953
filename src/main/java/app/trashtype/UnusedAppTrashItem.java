package app.trashtype;

import app.trash2.CacheItem;
import app.trash2.Trash;
import app.trash2.UnusedAppInfo;

/**
 * A row for an app not used for a long time (UnusedAppInfo, type 2): the app's label and package.
 */
public final class UnusedAppTrashItem extends DefaultTrashItem<UnusedAppInfo> {
    public static final DefaultTrashItem.Factory FACTORY_ALT = new DefaultTrashItem.Factory(2L) {
        @Override
        public DefaultTrashItem apply(Trash origin) {
            return origin instanceof UnusedAppInfo ? new UnusedAppTrashItem((UnusedAppInfo) origin) : null;
        }
    };

    public final CacheItem cacheItem;

    public UnusedAppTrashItem(UnusedAppInfo node) {
        super(node);
        this.cacheItem = node;
    }

    @Override
    public String getHint() {
        return node.getPackageName();
    }
}
